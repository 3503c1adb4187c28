/*
 * Holds lowercase string constants, one per handset brand plus an fcm entry, in one shared object.
 */
package com.symeren.international.saasapp.common

object BrandEnum {
    const val BRAND_HUAWEI = "huawei"
    const val BRAND_HONOR = "honor"
    const val BRAND_XIAOMI = "xiaomi"
    const val BRAND_MEIZU = "meizu"
    const val BRAND_RED_MI = "redmi"
    const val BRAND_VIVO = "vivo"
    const val BRAND_OPPO = "oppo"
    const val BRAND_FCM = "fcm"
}
