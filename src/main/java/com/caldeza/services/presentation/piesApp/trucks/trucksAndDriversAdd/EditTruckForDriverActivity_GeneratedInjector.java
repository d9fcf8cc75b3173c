/*
 * Lets a Hilt component inject dependencies into an EditTruckForDriverActivity instance.
 */
package com.caldeza.services.presentation.piesApp.trucks.trucksAndDriversAdd;

public interface EditTruckForDriverActivity_GeneratedInjector {
  void injectEditTruckForDriverActivity(EditTruckForDriverActivity editTruckForDriverActivity);
}
