/*
 * Declares the hook Hilt calls to inject dependencies into an AllTasksSectionsActivity.
 */
package com.caldeza.services.presentation.piesApp.runner_screens.tasksList.mainTaskScreen;

public interface AllTasksSectionsActivity_GeneratedInjector {
  void injectAllTasksSectionsActivity(AllTasksSectionsActivity allTasksSectionsActivity);
}
