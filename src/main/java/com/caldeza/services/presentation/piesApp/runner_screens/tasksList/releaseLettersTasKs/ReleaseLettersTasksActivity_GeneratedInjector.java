/*
 * Declares the hook Hilt calls to inject dependencies into a ReleaseLettersTasksActivity.
 */
package com.caldeza.services.presentation.piesApp.runner_screens.tasksList.releaseLettersTasKs;

public interface ReleaseLettersTasksActivity_GeneratedInjector {
  void injectReleaseLettersTasksActivity(ReleaseLettersTasksActivity releaseLettersTasksActivity);
}
