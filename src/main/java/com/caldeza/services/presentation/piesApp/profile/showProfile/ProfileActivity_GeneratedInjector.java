/*
 * Declares the hook that injects dependencies into a ProfileActivity instance.
 */
package com.caldeza.services.presentation.piesApp.profile.showProfile;

public interface ProfileActivity_GeneratedInjector {
  void injectProfileActivity(ProfileActivity profileActivity);
}
