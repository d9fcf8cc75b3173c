/*
 * Declares the hook that injects dependencies into an AddRequestActivity instance.
 */
package com.caldeza.services.presentation.piesApp.requester_screens.addRequestScreen;

public interface AddRequestActivity_GeneratedInjector {
  void injectAddRequestActivity(AddRequestActivity addRequestActivity);
}
