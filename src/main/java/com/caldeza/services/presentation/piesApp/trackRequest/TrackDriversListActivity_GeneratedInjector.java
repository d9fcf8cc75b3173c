/*
 * Lets a Hilt component inject dependencies into a TrackDriversListActivity instance.
 */
package com.caldeza.services.presentation.piesApp.trackRequest;

public interface TrackDriversListActivity_GeneratedInjector {
  void injectTrackDriversListActivity(TrackDriversListActivity trackDriversListActivity);
}
