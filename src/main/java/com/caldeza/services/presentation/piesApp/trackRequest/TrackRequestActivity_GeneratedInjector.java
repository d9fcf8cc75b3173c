/*
 * Lets a Hilt component inject dependencies into a TrackRequestActivity instance.
 */
package com.caldeza.services.presentation.piesApp.trackRequest;

public interface TrackRequestActivity_GeneratedInjector {
  void injectTrackRequestActivity(TrackRequestActivity trackRequestActivity);
}
