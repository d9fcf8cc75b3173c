/*
 * Declares the single method through which a Hilt component injects dependencies into an
 * EditProfileActivity instance.
 */
package com.caldeza.services.presentation.piesApp.profile.editProfile;

public interface EditProfileActivity_GeneratedInjector {
  void injectEditProfileActivity(EditProfileActivity editProfileActivity);
}
