/*
 * Wraps a settings screen whose root is a LinearLayout, giving typed access to fourteen
 * MaterialButtons, a RelativeLayout toolbar and a TextView found under that root. Both inflate
 * overloads build the tree from R.layout.fragment_settings_pies and hand its root to bind. bind is
 * the only caller of the private constructor, so every instance comes out of bind with all sixteen
 * child fields resolved and non-null. A layout lacking any of these IDs fails in bind with a
 * NullPointerException naming the ID, rather than later when a field is used.
 */
package com.caldeza.services.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.caldeza.services.R;

public final class FragmentSettingsPiesBinding implements ViewBinding {
  /**
   * The view passed to bind, cast to LinearLayout; getRoot returns this same object.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton btnAboutUS;

  @NonNull
  public final MaterialButton btnBillingParty;

  @NonNull
  public final MaterialButton btnChangeLang;

  @NonNull
  public final MaterialButton btnChangePassword;

  @NonNull
  public final MaterialButton btnContactUs;

  @NonNull
  public final MaterialButton btnDrivers;

  @NonNull
  public final MaterialButton btnNotifications;

  @NonNull
  public final MaterialButton btnPriceOwner;

  @NonNull
  public final MaterialButton btnPrivacyPolicy;

  @NonNull
  public final MaterialButton btnProfile;

  @NonNull
  public final MaterialButton btnSignOut;

  @NonNull
  public final MaterialButton btnTerms;

  @NonNull
  public final MaterialButton btnTrucks;

  @NonNull
  public final MaterialButton btnUsers;

  @NonNull
  public final RelativeLayout toolbar;

  @NonNull
  public final TextView tvTile;

  /**
   * Private, so bind is the only caller, and each argument has already been checked for null
   * there.
   */
  private FragmentSettingsPiesBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton btnAboutUS, @NonNull MaterialButton btnBillingParty,
      @NonNull MaterialButton btnChangeLang, @NonNull MaterialButton btnChangePassword,
      @NonNull MaterialButton btnContactUs, @NonNull MaterialButton btnDrivers,
      @NonNull MaterialButton btnNotifications, @NonNull MaterialButton btnPriceOwner,
      @NonNull MaterialButton btnPrivacyPolicy, @NonNull MaterialButton btnProfile,
      @NonNull MaterialButton btnSignOut, @NonNull MaterialButton btnTerms,
      @NonNull MaterialButton btnTrucks, @NonNull MaterialButton btnUsers,
      @NonNull RelativeLayout toolbar, @NonNull TextView tvTile) {
    this.rootView = rootView;
    this.btnAboutUS = btnAboutUS;
    this.btnBillingParty = btnBillingParty;
    this.btnChangeLang = btnChangeLang;
    this.btnChangePassword = btnChangePassword;
    this.btnContactUs = btnContactUs;
    this.btnDrivers = btnDrivers;
    this.btnNotifications = btnNotifications;
    this.btnPriceOwner = btnPriceOwner;
    this.btnPrivacyPolicy = btnPrivacyPolicy;
    this.btnProfile = btnProfile;
    this.btnSignOut = btnSignOut;
    this.btnTerms = btnTerms;
    this.btnTrucks = btnTrucks;
    this.btnUsers = btnUsers;
    this.toolbar = toolbar;
    this.tvTile = tvTile;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root is left unattached and without parent-specific
   * LayoutParams; the caller must add getRoot to a container itself.
   */
  @NonNull
  public static FragmentSettingsPiesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSettingsPiesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater create LayoutParams suited to
    // parent's type while leaving the attachment to the next step.
    View root = inflater.inflate(R.layout.fragment_settings_pies, parent, false);
    // When attachToParent is true, parent must be non-null, because addView is called on it
    // without a check.
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding runs after attachment, so a missing ID throws while the root is already inside
    // parent.
    return bind(root);
  }

  /**
   * Accepts a view inflated elsewhere; it must be a LinearLayout and contain every ID looked up
   * below.
   */
  @NonNull
  public static FragmentSettingsPiesBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one is reported by its ID.
    int id;
    // Any break skips the return and falls through to the throw, with id still holding the ID that
    // was being looked up.
    missingId: {
      // Checks run in this fixed order, so if both btnDrivers and btnUsers are absent, the error
      // names btnDrivers, the earlier one.
      id = R.id.btnAboutUS;
      MaterialButton btnAboutUS = ViewBindings.findChildViewById(rootView, id);
      if (btnAboutUS == null) {
        break missingId;
      }

      id = R.id.btnBillingParty;
      MaterialButton btnBillingParty = ViewBindings.findChildViewById(rootView, id);
      if (btnBillingParty == null) {
        break missingId;
      }

      id = R.id.btnChangeLang;
      MaterialButton btnChangeLang = ViewBindings.findChildViewById(rootView, id);
      if (btnChangeLang == null) {
        break missingId;
      }

      id = R.id.btnChangePassword;
      MaterialButton btnChangePassword = ViewBindings.findChildViewById(rootView, id);
      if (btnChangePassword == null) {
        break missingId;
      }

      id = R.id.btnContactUs;
      MaterialButton btnContactUs = ViewBindings.findChildViewById(rootView, id);
      if (btnContactUs == null) {
        break missingId;
      }

      id = R.id.btnDrivers;
      MaterialButton btnDrivers = ViewBindings.findChildViewById(rootView, id);
      if (btnDrivers == null) {
        break missingId;
      }

      id = R.id.btnNotifications;
      MaterialButton btnNotifications = ViewBindings.findChildViewById(rootView, id);
      if (btnNotifications == null) {
        break missingId;
      }

      id = R.id.btnPriceOwner;
      MaterialButton btnPriceOwner = ViewBindings.findChildViewById(rootView, id);
      if (btnPriceOwner == null) {
        break missingId;
      }

      id = R.id.btnPrivacyPolicy;
      MaterialButton btnPrivacyPolicy = ViewBindings.findChildViewById(rootView, id);
      if (btnPrivacyPolicy == null) {
        break missingId;
      }

      id = R.id.btnProfile;
      MaterialButton btnProfile = ViewBindings.findChildViewById(rootView, id);
      if (btnProfile == null) {
        break missingId;
      }

      id = R.id.btnSignOut;
      MaterialButton btnSignOut = ViewBindings.findChildViewById(rootView, id);
      if (btnSignOut == null) {
        break missingId;
      }

      id = R.id.btnTerms;
      MaterialButton btnTerms = ViewBindings.findChildViewById(rootView, id);
      if (btnTerms == null) {
        break missingId;
      }

      id = R.id.btnTrucks;
      MaterialButton btnTrucks = ViewBindings.findChildViewById(rootView, id);
      if (btnTrucks == null) {
        break missingId;
      }

      id = R.id.btnUsers;
      MaterialButton btnUsers = ViewBindings.findChildViewById(rootView, id);
      if (btnUsers == null) {
        break missingId;
      }

      id = R.id.toolbar;
      RelativeLayout toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.tvTile;
      TextView tvTile = ViewBindings.findChildViewById(rootView, id);
      if (tvTile == null) {
        break missingId;
      }

      // The LinearLayout cast happens only after all sixteen children are found, so a root of
      // another type fails here with ClassCastException instead of the missing-ID error.
      return new FragmentSettingsPiesBinding((LinearLayout) rootView, btnAboutUS, btnBillingParty,
          btnChangeLang, btnChangePassword, btnContactUs, btnDrivers, btnNotifications,
          btnPriceOwner, btnPrivacyPolicy, btnProfile, btnSignOut, btnTerms, btnTrucks, btnUsers,
          toolbar, tvTile);
    }
    // getResourceName turns the integer in id into its readable name, so the message shows a name
    // ending in id/btnTerms rather than a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
