/*
 * Declares the single method through which a Hilt component injects dependencies into a
 * DriversListActivity instance.
 */
package com.caldeza.services.presentation.piesApp.driver_screens.driversList;

public interface DriversListActivity_GeneratedInjector {
  void injectDriversListActivity(DriversListActivity driversListActivity);
}
