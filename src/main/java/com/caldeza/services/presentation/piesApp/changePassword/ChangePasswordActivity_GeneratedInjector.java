/*
 * Hilt entry point through which ChangePasswordActivity receives its injected members.
 */
package com.caldeza.services.presentation.piesApp.changePassword;

public interface ChangePasswordActivity_GeneratedInjector {
  void injectChangePasswordActivity(ChangePasswordActivity changePasswordActivity);
}
