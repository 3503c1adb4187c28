// Stand-in for Firebase Cloud Messaging's RemoteMessage (its server can't be had here).
package com.google.firebase.messaging

import android.os.Bundle

/** A message that FCM delivered, read from its intent's extras. */
class RemoteMessage(private val bundle: Bundle) {
    /**
     * Firebase's class also offers data and notification; this one has only from.
     */
    val from: String?
        get() = bundle.getString("from")
}
