/*
 * Hilt entry point through which AppInfoActivity receives its injected members.
 */
package com.caldeza.services.presentation.piesApp.appInfoScreens;

public interface AppInfoActivity_GeneratedInjector {
  void injectAppInfoActivity(AppInfoActivity appInfoActivity);
}
