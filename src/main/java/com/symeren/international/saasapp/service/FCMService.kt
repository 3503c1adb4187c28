/*
 * Receives Firebase Cloud Messaging callbacks and only writes debug log lines for new registration
 * tokens and incoming messages.
 */
package com.symeren.international.saasapp.service

import android.util.Log
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage

class FCMService : FirebaseMessagingService(){
    companion object{
        private const val TAG : String = "FCMService"
    }

    override fun onNewToken(token: String) {
        super.onNewToken(token)
        // Logs that a token arrived but never the token value itself.
        Log.d(TAG, "fcm==token received");
    }

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        // Only the sender is logged; the message payload is not read.
        Log.d(TAG, "From: --" + remoteMessage.from)
    }

}
