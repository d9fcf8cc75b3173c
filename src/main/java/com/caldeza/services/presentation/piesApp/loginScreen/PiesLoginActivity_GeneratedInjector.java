/*
 * Declares the single method through which a Hilt component injects dependencies into a
 * PiesLoginActivity instance.
 */
package com.caldeza.services.presentation.piesApp.loginScreen;

public interface PiesLoginActivity_GeneratedInjector {
  void injectPiesLoginActivity(PiesLoginActivity piesLoginActivity);
}
