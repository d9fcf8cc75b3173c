/*
 * Declares the hook Hilt calls to inject dependencies into an AssignTrucksTasksActivity.
 */
package com.caldeza.services.presentation.piesApp.runner_screens.tasksList.assignTruckTasks;

public interface AssignTrucksTasksActivity_GeneratedInjector {
  void injectAssignTrucksTasksActivity(AssignTrucksTasksActivity assignTrucksTasksActivity);
}
