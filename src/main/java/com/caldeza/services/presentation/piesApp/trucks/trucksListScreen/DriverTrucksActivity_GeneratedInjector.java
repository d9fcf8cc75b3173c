/*
 * Lets a Hilt component inject dependencies into a DriverTrucksActivity instance.
 */
package com.caldeza.services.presentation.piesApp.trucks.trucksListScreen;

public interface DriverTrucksActivity_GeneratedInjector {
  void injectDriverTrucksActivity(DriverTrucksActivity driverTrucksActivity);
}
