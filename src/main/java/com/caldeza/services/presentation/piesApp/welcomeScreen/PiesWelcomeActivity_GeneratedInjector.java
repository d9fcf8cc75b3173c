/*
 * Interface with one method that takes a PiesWelcomeActivity instance to inject into.
 */
package com.caldeza.services.presentation.piesApp.welcomeScreen;

public interface PiesWelcomeActivity_GeneratedInjector {
  void injectPiesWelcomeActivity(PiesWelcomeActivity piesWelcomeActivity);
}
