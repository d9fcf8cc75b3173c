package com.caldeza.services.core;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.caldeza.services.R;
import com.caldeza.services.data.preferences.GlobalPreferences;
import com.caldeza.services.data.utlits.LocaleHelper;
import com.caldeza.services.presentation.piesApp.dialogs.LoadingDialog;

import javax.inject.Inject;

/**
 * Base of every screen: applies the stored language, shows the view that setViewBinding() returns,
 * then calls initialization(). Written in Java so that callers may write both globalPreferences
 * and getGlobalPreferences() (likewise loadingDialog, langApiID and activityLauncher).
 */
public abstract class BaseActivity extends AppCompatActivity {

  @Inject
  GlobalPreferences preferences;

  private LoadingDialog loadingDialog;

  /**
   * Built with the activity, so the result launcher is registered before the activity starts, as
   * registerForActivityResult requires.
   */
  private final ActivityLauncher activityLauncher = new ActivityLauncher(this);

  public abstract View setViewBinding();

  public abstract void initialization();

  /** True on the screens before sign-in, which keep a light status bar. */
  public abstract boolean setLoginTheme();

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Without a stored language the system's own is kept; the chosen one is applied before
    // setContentView, so the layout is inflated after it.
    String lang = preferences.getLang();
    if (lang != null) {
      LocaleHelper.INSTANCE.updateResources(this, lang);
    }
    getWindow().setStatusBarColor(
        ContextCompat.getColor(this, setLoginTheme() ? R.color.white : R.color.appDarkBlack));
    // Created before initialization(), which may already use getLoadingDialog().
    loadingDialog = new LoadingDialog(this);
    setContentView(setViewBinding());
    initialization();
  }

  public GlobalPreferences getGlobalPreferences() {
    return preferences;
  }

  public LoadingDialog getLoadingDialog() {
    return loadingDialog;
  }

  public ActivityLauncher getActivityLauncher() {
    return activityLauncher;
  }

  /** The language sent to the server: 2 for Arabic, 1 for anything else. */
  public int getLangApiID() {
    return "ar".equals(preferences.getLang()) ? 2 : 1;
  }

  public void loadTransitionAnimation() {
    overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
  }

  /** Forgets the signed-in user and starts the app again from its launcher screen. */
  public void signOut() {
    // The stored session is cleared before the relaunch, so the launcher screen starts signed out.
    preferences.saveUserData(null);
    preferences.saveLoginStatus(false);
    preferences.isFireBaseTokenUpdate(false);
    Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
    // CLEAR_TASK with NEW_TASK removes every open screen, so Back cannot return to a signed-in
    // one.
    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
    startActivity(intent);
    loadTransitionAnimation();
    finish();
  }
}
