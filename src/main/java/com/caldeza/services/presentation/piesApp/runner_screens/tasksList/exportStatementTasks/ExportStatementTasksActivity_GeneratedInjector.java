/*
 * Declares the hook Hilt calls to inject dependencies into an ExportStatementTasksActivity.
 */
package com.caldeza.services.presentation.piesApp.runner_screens.tasksList.exportStatementTasks;

public interface ExportStatementTasksActivity_GeneratedInjector {
  void injectExportStatementTasksActivity(
      ExportStatementTasksActivity exportStatementTasksActivity);
}
