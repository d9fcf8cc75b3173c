/*
 * Gives each fragment of the main screen a loading dialog, creates that dialog before
 * setViewBinding builds the view, and runs initialization once onViewCreated hands over the
 * finished view. The preferences field is filled by field injection, so it is set only after the
 * fragment has been injected. getLangApiID reads it and returns 2 for "ar" and 1 for any other
 * language or none.
 */
package com.caldeza.services.core;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.caldeza.services.data.preferences.GlobalPreferences;
import com.caldeza.services.presentation.piesApp.dialogs.LoadingDialog;

import javax.inject.Inject;

/**
 * Base of the fragments of the main screen; the same members as BaseActivity, in Java for the same
 * reason. The session's sign-out and the transitions go through the hosting BaseActivity.
 */
public abstract class BaseFragment extends Fragment {

  @Inject
  GlobalPreferences preferences;

  private LoadingDialog loadingDialog;

  public abstract View setViewBinding(@Nullable ViewGroup container);

  public abstract void initialization(@NonNull View view);

  @Override
  public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
      @Nullable Bundle savedInstanceState) {
    // A new dialog is made each time the view is recreated, tied to the current activity;
    // requireActivity throws when the fragment is not attached.
    loadingDialog = new LoadingDialog(requireActivity());
    return setViewBinding(container);
  }

  @Override
  public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    initialization(view);
  }

  public GlobalPreferences getGlobalPreferences() {
    return preferences;
  }

  public LoadingDialog getLoadingDialog() {
    return loadingDialog;
  }

  public int getLangApiID() {
    return "ar".equals(preferences.getLang()) ? 2 : 1;
  }

  public void loadTransitionAnimation(Activity activity) {
    activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
  }

  /**
   * Casts the host, so a fragment whose activity is not a BaseActivity throws ClassCastException
   * here.
   */
  public void signOut() {
    ((BaseActivity) requireActivity()).signOut();
  }
}
