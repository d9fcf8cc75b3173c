/*
 * Declares the hook that injects dependencies into an AddBillingPartyActivity instance.
 */
package com.caldeza.services.presentation.piesApp.requester_screens.billingParty.addBillingParty;

public interface AddBillingPartyActivity_GeneratedInjector {
  void injectAddBillingPartyActivity(AddBillingPartyActivity addBillingPartyActivity);
}
