/*
 * Declares the single method through which a Hilt component injects dependencies into a
 * NotificationActivity instance.
 */
package com.caldeza.services.presentation.piesApp.notificationScreen;

public interface NotificationActivity_GeneratedInjector {
  void injectNotificationActivity(NotificationActivity notificationActivity);
}
