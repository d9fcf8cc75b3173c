/*
 * Declares the single method through which a Hilt component injects dependencies into a
 * ForgetPasswordActivity instance.
 */
package com.caldeza.services.presentation.piesApp.forgetPassword;

public interface ForgetPasswordActivity_GeneratedInjector {
  void injectForgetPasswordActivity(ForgetPasswordActivity forgetPasswordActivity);
}
