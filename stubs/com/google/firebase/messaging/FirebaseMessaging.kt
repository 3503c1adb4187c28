// Stand-in for Firebase Cloud Messaging's client (its server and Google Play services can't be had
// here).
package com.google.firebase.messaging

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.FirebaseApp
import java.util.UUID

/** Issues each Firebase app one random registration token, the first time it is asked for. */
class FirebaseMessaging internal constructor() {
    private val issuedToken by lazy { UUID.randomUUID().toString() }

    /**
     * Completes at once with a random UUID, not a server token.
     */
    val token: Task<String>
        get() = Tasks.forResult(issuedToken)

    companion object {
        @JvmStatic
        fun getInstance(): FirebaseMessaging = FirebaseApp.getInstance().messaging
    }
}
