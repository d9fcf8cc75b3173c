// Stand-in for Play services' class of the same name (the Play services app is not on the test
// host): a failure the user can resolve by opening the PendingIntent in its status.
package com.google.android.gms.common.api

import android.app.PendingIntent

/**
 * Lacks Play services' startResolutionForResult; only the PendingIntent is offered.
 */
class ResolvableApiException(status: Status) : ApiException(status) {
    val resolution: PendingIntent
        get() = status.resolution!!
}
