/*
 * Interface with one method that takes a SplashActivity instance to inject into.
 */
package com.caldeza.services.presentation.splashScreen;

public interface SplashActivity_GeneratedInjector {
  void injectSplashActivity(SplashActivity splashActivity);
}
