// Stand-in for Firebase's FirebaseApp (Firebase Cloud Messaging's server and Google Play services
// can't be had here).
package com.google.firebase

import android.content.Context
import com.google.firebase.messaging.FirebaseMessaging
import java.util.WeakHashMap

/** The default Firebase app of an application: made by initializeApp, at most one each. */
class FirebaseApp private constructor() {
    internal val messaging = FirebaseMessaging()

    companion object {
        private val apps = WeakHashMap<Context, FirebaseApp>()
        private var default: FirebaseApp? = null

        @JvmStatic
        fun getApps(context: Context): List<FirebaseApp> = listOfNotNull(apps[context.applicationContext])

        // Never null here; Firebase gives null when no default options are found in resources.
        @JvmStatic
        fun initializeApp(context: Context): FirebaseApp? =
            apps.getOrPut(context.applicationContext) { FirebaseApp() }.also { default = it }

        @JvmStatic
        fun getInstance(): FirebaseApp =
            checkNotNull(default) { "Default FirebaseApp is not initialized: call FirebaseApp.initializeApp(Context) first" }
    }
}
