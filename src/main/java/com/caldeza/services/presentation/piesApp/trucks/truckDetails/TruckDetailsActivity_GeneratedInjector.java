/*
 * Lets a Hilt component inject dependencies into a TruckDetailsActivity instance.
 */
package com.caldeza.services.presentation.piesApp.trucks.truckDetails;

public interface TruckDetailsActivity_GeneratedInjector {
  void injectTruckDetailsActivity(TruckDetailsActivity truckDetailsActivity);
}
