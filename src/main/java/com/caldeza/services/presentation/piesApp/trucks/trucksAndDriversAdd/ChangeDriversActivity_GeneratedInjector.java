/*
 * Lets a Hilt component inject dependencies into a ChangeDriversActivity instance.
 */
package com.caldeza.services.presentation.piesApp.trucks.trucksAndDriversAdd;

public interface ChangeDriversActivity_GeneratedInjector {
  void injectChangeDriversActivity(ChangeDriversActivity changeDriversActivity);
}
