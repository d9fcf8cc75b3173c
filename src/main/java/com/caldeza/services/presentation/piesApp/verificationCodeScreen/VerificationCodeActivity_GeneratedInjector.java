/*
 * Lets a Hilt component inject dependencies into a VerificationCodeActivity instance.
 */
package com.caldeza.services.presentation.piesApp.verificationCodeScreen;

public interface VerificationCodeActivity_GeneratedInjector {
  void injectVerificationCodeActivity(VerificationCodeActivity verificationCodeActivity);
}
