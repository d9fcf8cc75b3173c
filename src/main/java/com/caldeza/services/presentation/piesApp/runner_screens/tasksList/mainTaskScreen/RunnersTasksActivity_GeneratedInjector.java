/*
 * Declares the hook Hilt calls to inject dependencies into a RunnersTasksActivity.
 */
package com.caldeza.services.presentation.piesApp.runner_screens.tasksList.mainTaskScreen;

public interface RunnersTasksActivity_GeneratedInjector {
  void injectRunnersTasksActivity(RunnersTasksActivity runnersTasksActivity);
}
