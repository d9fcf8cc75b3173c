/*
 * Hilt entry point through which ContactUsActivity receives its injected members.
 */
package com.caldeza.services.presentation.piesApp.contactUs;

public interface ContactUsActivity_GeneratedInjector {
  void injectContactUsActivity(ContactUsActivity contactUsActivity);
}
