// Stand-in for Firebase Cloud Messaging (Google's servers can't be reached from the test host):
// the same class name and the member the app calls; the push token is made on the device.
package com.google.firebase.messaging

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import java.util.UUID

class FirebaseMessaging private constructor() {
    /**
     * A random UUID for each process, where FCM issues its own registration token.
     */
    private val deviceToken = UUID.randomUUID().toString()

    /** This device's push token, the same for the life of the app. */
    val token: Task<String>
        get() = Tasks.forResult(deviceToken)

    companion object {
        private val instance = FirebaseMessaging()

        @JvmStatic
        fun getInstance() = instance
    }
}
