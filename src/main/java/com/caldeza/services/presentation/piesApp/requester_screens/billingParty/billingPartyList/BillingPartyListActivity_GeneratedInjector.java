/*
 * Declares the hook that injects dependencies into a BillingPartyListActivity instance.
 */
package com.caldeza.services.presentation.piesApp.requester_screens.billingParty.billingPartyList;

public interface BillingPartyListActivity_GeneratedInjector {
  void injectBillingPartyListActivity(BillingPartyListActivity billingPartyListActivity);
}
