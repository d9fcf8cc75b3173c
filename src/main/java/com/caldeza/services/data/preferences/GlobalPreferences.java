package com.caldeza.services.data.preferences;

import android.content.Context;
import android.content.SharedPreferences;

import com.caldeza.services.domain.models.pies.loginResponse.UserDataObject;
import com.google.gson.Gson;

import javax.inject.Inject;
import javax.inject.Singleton;

import dagger.hilt.android.qualifiers.ApplicationContext;

/**
 * What the app keeps between runs: the signed-in user, the login status, the language and the push
 * token. Written in Java so that callers may write both lang and getLang() (likewise userData and
 * loginStatus).
 */
@Singleton
public class GlobalPreferences {
  private static final String USER_DATA = "USER_DATA";
  private static final String LANG = "LANG";
  private static final String LOGIN_STATUS = "LOGIN_STATUS";
  private static final String FIREBASE_TOKEN_UPDATED = "FIREBASE_TOKEN_UPDATED";
  private static final String FIREBASE_TOKEN = "FIREBASE_TOKEN";

  private final SharedPreferences preferences;
  private final Gson gson = new Gson();

  @Inject
  public GlobalPreferences(@ApplicationContext Context context) {
    // Every instance opens the same named file, so one built directly (as LocaleHelper does) sees
    // what the injected one writes.
    preferences = context.getSharedPreferences("global_preferences", Context.MODE_PRIVATE);
  }

  public UserDataObject getUserData() {
    String json = preferences.getString(USER_DATA, null);
    return json == null ? null : gson.fromJson(json, UserDataObject.class);
  }

  public void saveUserData(UserDataObject userData) {
    // Saving null removes the key, so getUserData() then returns null. apply() writes in the
    // background, but reads in this process see the new value at once.
    preferences.edit().putString(USER_DATA, userData == null ? null : gson.toJson(userData)).apply();
  }

  /** "ar" or "en"; null until a language is chosen. */
  public String getLang() {
    return preferences.getString(LANG, null);
  }

  public void saveLang(String lang) {
    preferences.edit().putString(LANG, lang).apply();
  }

  public boolean getLoginStatus() {
    // Defaults to false when never saved, so a fresh install counts as signed out.
    return preferences.getBoolean(LOGIN_STATUS, false);
  }

  public void saveLoginStatus(boolean status) {
    preferences.edit().putBoolean(LOGIN_STATUS, status).apply();
  }

  /** Sets whether the push token still has to be sent to the server. */
  public void isFireBaseTokenUpdate(boolean updated) {
    preferences.edit().putBoolean(FIREBASE_TOKEN_UPDATED, updated).apply();
  }

  public boolean getFireBaseTokenUpdated() {
    return preferences.getBoolean(FIREBASE_TOKEN_UPDATED, false);
  }

  public void saveFireBaseToken(String token) {
    preferences.edit().putString(FIREBASE_TOKEN, token).apply();
  }
}
