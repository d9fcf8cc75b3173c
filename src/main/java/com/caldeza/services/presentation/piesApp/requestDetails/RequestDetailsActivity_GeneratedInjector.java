/*
 * Declares the hook that injects dependencies into a RequestDetailsActivity instance.
 */
package com.caldeza.services.presentation.piesApp.requestDetails;

public interface RequestDetailsActivity_GeneratedInjector {
  void injectRequestDetailsActivity(RequestDetailsActivity requestDetailsActivity);
}
