/*
 * An empty class with no fields or behaviour of its own.
 */
package com.caldeza.services.domain.models.pies.trackRequestResponse

class DriversTrackDetailsExternalSyntheticBackport0
