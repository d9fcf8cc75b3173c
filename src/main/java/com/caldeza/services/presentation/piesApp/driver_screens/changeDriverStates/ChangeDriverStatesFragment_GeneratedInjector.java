/*
 * Hilt entry point through which ChangeDriverStatesFragment receives its injected members.
 */
package com.caldeza.services.presentation.piesApp.driver_screens.changeDriverStates;

public interface ChangeDriverStatesFragment_GeneratedInjector {
  void injectChangeDriverStatesFragment(ChangeDriverStatesFragment changeDriverStatesFragment);
}
