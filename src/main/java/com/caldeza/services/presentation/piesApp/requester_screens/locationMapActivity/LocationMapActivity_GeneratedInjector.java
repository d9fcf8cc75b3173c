/*
 * Declares the hook that injects dependencies into a LocationMapActivity instance.
 */
package com.caldeza.services.presentation.piesApp.requester_screens.locationMapActivity;

public interface LocationMapActivity_GeneratedInjector {
  void injectLocationMapActivity(LocationMapActivity locationMapActivity);
}
