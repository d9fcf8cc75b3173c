/*
 * Declares the hook Hilt calls to inject dependencies into a ContainerImagesTaskActivity.
 */
package com.caldeza.services.presentation.piesApp.runner_screens.tasksList.containerImagesTasks;

public interface ContainerImagesTaskActivity_GeneratedInjector {
  void injectContainerImagesTaskActivity(
      ContainerImagesTaskActivity containerImagesTaskActivity);
}
