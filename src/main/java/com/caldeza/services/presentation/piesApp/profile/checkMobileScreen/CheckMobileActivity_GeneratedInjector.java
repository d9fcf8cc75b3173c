/*
 * Declares the single method through which a Hilt component injects dependencies into a
 * CheckMobileActivity instance.
 */
package com.caldeza.services.presentation.piesApp.profile.checkMobileScreen;

public interface CheckMobileActivity_GeneratedInjector {
  void injectCheckMobileActivity(CheckMobileActivity checkMobileActivity);
}
