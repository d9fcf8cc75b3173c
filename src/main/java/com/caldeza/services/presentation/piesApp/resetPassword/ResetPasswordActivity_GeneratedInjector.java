/*
 * Declares the hook Hilt calls to inject dependencies into a ResetPasswordActivity.
 */
package com.caldeza.services.presentation.piesApp.resetPassword;

public interface ResetPasswordActivity_GeneratedInjector {
  void injectResetPasswordActivity(ResetPasswordActivity resetPasswordActivity);
}
