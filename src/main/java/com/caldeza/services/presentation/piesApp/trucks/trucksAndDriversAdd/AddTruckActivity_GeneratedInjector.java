/*
 * Lets a Hilt component inject dependencies into an AddTruckActivity instance.
 */
package com.caldeza.services.presentation.piesApp.trucks.trucksAndDriversAdd;

public interface AddTruckActivity_GeneratedInjector {
  void injectAddTruckActivity(AddTruckActivity addTruckActivity);
}
