/*
 * Shows an unread count on the launcher icon by one of two routes, chosen on each call from
 * Build.BRAND. Huawei and Honor devices get the count from the launcher's content provider. All
 * other devices get a notification whose number is the count. setBadge turns any exception from
 * either route into a logged false. The notification route keeps one notification under a fixed
 * id, so each new count replaces the last.
 */
package com.symeren.international.saasapp

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.util.Log
import com.symeren.international.saasapp.common.BrandEnum

/**
 * Sets the number on the app's launcher icon in the way that the device's maker supports, and says
 * whether that was done. A count of 0 takes the badge away. It never throws.
 */
object UpdateBadge {
    private const val TAG = "UpdateBadge"
    private const val HUAWEI_BADGE_AUTHORITY = "com.huawei.android.launcher.settings"
    private const val CHANNEL_ID = "badge"
    /**
     * Reused on every call: notify with this id replaces the badge notification, and cancel
     * removes it.
     */
    private const val NOTIFICATION_ID = 1

    fun setBadge(context: Context, count: Int, iconResId: Int): Boolean {
        return try {
            when (Build.BRAND.lowercase()) {
                BrandEnum.BRAND_HUAWEI, BrandEnum.BRAND_HONOR -> setHuaweiBadge(context, count)
                else -> setNotificationBadge(context, count, iconResId)
            }
        } catch (e: Exception) {
            Log.e(TAG, "setBadge failed", e)
            false
        }
    }

    /**
     * Through the Huawei launcher's badge provider; false where the launcher has none.
     */
    private fun setHuaweiBadge(context: Context, count: Int): Boolean {
        // If the provider is missing, false is returned before any call is made, as on a launcher
        // with no badge support.
        context.packageManager.resolveContentProvider(HUAWEI_BADGE_AUTHORITY, 0) ?: return false
        val launcher = context.packageManager.getLaunchIntentForPackage(context.packageName)?.component
        val extras = Bundle()
        extras.putString("package", context.packageName)
        // className is null when the package has no launch intent; the bundle is still sent.
        extras.putString("class", launcher?.className)
        extras.putInt("badgenumber", count)
        context.contentResolver.call(
            Uri.parse("content://$HUAWEI_BADGE_AUTHORITY/badge/"), "change_badge", null, extras
        )
        return true
    }

    /**
     * Through a notification whose number is the count, on a channel of its own; false where
     * notifications are off.
     */
    private fun setNotificationBadge(context: Context, count: Int, iconResId: Int): Boolean {
        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // areNotificationsEnabled came in API 24, so below that the check is skipped and posting
        // goes ahead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && !manager.areNotificationsEnabled()) {
            return false
        }
        // Negative counts are treated as zero: the notification is cancelled and true is returned,
        // even if none was posted.
        if (count <= 0) {
            manager.cancel(NOTIFICATION_ID)
            return true
        }
        // API 26 and up need a channel; creating one again with the same id is allowed, so this
        // runs each time.
        val builder = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel(CHANNEL_ID, "Badge", NotificationManager.IMPORTANCE_DEFAULT)
            channel.setShowBadge(true)
            manager.createNotificationChannel(channel)
            Notification.Builder(context, CHANNEL_ID)
        } else {
            @Suppress("DEPRECATION")
            Notification.Builder(context)
        }
        val notification = builder
            .setSmallIcon(iconResId)
            .setContentTitle(context.applicationInfo.loadLabel(context.packageManager))
            .setContentText(count.toString())
            .setNumber(count)
            .build()
        manager.notify(NOTIFICATION_ID, notification)
        return true
    }
}
