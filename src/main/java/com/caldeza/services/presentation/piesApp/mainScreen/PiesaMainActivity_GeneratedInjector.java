/*
 * Declares the single method through which a Hilt component injects dependencies into a
 * PiesaMainActivity instance.
 */
package com.caldeza.services.presentation.piesApp.mainScreen;

public interface PiesaMainActivity_GeneratedInjector {
  void injectPiesaMainActivity(PiesaMainActivity piesaMainActivity);
}
