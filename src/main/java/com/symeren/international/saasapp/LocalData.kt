/*
 * Lazily created shared holder for an ApassApplication reference that callers set and read.
 */
package com.symeren.international.saasapp

class LocalData private constructor() {
    var apassApplication: ApassApplication? = null

    companion object {
        val instance: LocalData by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            LocalData()
        }
    }
}
