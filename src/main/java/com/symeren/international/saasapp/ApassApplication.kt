/*
 * Application subclass that, when the process is created, hands itself to LocalData and then sets
 * up push by making sure a FirebaseApp exists and requesting the FCM device token. That setup only
 * proceeds when the boolean stored under isFirstStart is true; the preference file and the key
 * share that name, and setFirstStart and isFirstStart write and read the same value. A non-empty
 * token is posted on the main looper to the LiveEventBus channel deviceToken, so subscribers get
 * it on the main thread; a failed request is only logged.
 */
package com.symeren.international.saasapp

import android.app.Application
import android.content.Context
import android.os.Handler
import android.os.Looper
import com.google.firebase.FirebaseApp
import com.google.firebase.messaging.FirebaseMessaging
import com.jeremyliao.liveeventbus.LiveEventBus

/************
 * 项目中的Application
 */
class ApassApplication : Application(){
    companion object {
        val TAG = "com.symeren.apaas"
        val XIAOMI_APP_ID = "YOUR_XIAOMI_APP_ID"
        val XIAOMI_APP_KEY = "YOUR_XIAOMI_APP_KEY"

        val MEIZU_APP_ID = "YOUR_MEIZU_APP_ID"
        val MEIZU_APP_KEY = "YOUR_MEIZU_APP_KEY"

        val OPPO_APP_KEY = "YOUR_OPPO_APP_KEY"
        val OPPO_APP_SECRET = "YOUR_OPPO_APP_SECRET"
    }

    private fun setFirstStart(){
        this.getSharedPreferences("isFirstStart",
            Context.MODE_PRIVATE)
            .edit()
            .apply {
                this.putBoolean("isFirstStart",true)
                // Inside the editor's apply scope block, this is the Editor, so this.apply() here
                // saves the change asynchronously.
                this.apply()
            }
    }

    private fun isFirstStart(): Boolean =
        this.getSharedPreferences("isFirstStart",
            Context.MODE_PRIVATE)
            .getBoolean("isFirstStart",false)

    override fun onCreate() {
        super.onCreate()
        LocalData.instance.apassApplication = this
           initPush()
    }

    /**
     * 推送
     */
    fun initPush() {
        // A missing key reads as false, so initPush does nothing until the flag has been written
        // as true.
        if (!isFirstStart()) return
        val apps = FirebaseApp.getApps(this)
        if (apps.isEmpty()) {
            android.util.Log.d("FCM", "初始化")
            FirebaseApp.initializeApp(this)
        }
        android.util.Log.d("FCM", "initFCM")
        FirebaseMessaging.getInstance().token.addOnCompleteListener { task ->
            if (task.isSuccessful) {
                val token = task.result
                android.util.Log.e("FCM", "设备Token: $token")
                if (token?.isNotEmpty() == true) {
                    Handler(Looper.getMainLooper()).post {
                        LiveEventBus.get<Any>("deviceToken").post(token)
                    }
                }
            } else {
                android.util.Log.e("FCM", "Token获取失败", task.exception)
            }
        }
    }

}
