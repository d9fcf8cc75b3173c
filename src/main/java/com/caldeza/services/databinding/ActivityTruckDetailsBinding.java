/*
 * Binds the activity_truck_details layout to a holder of final view references. Either inflate
 * overload inflates the layout and passes the root to bind. bind resolves every child by id in a
 * fixed order and wraps them, together with the root, in a new instance; the first id that cannot
 * be found aborts with a NullPointerException naming that id. Callers read the public fields
 * directly and use getRoot for the RelativeLayout root.
 */
package com.caldeza.services.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.caldeza.services.R;

/**
 * Only bind calls the private constructor, so each view field of an instance points at a view
 * found under the root.
 */
public final class ActivityTruckDetailsBinding implements ViewBinding {
  /**
   * Exposed only through getRoot; it is the same object that was passed to bind, cast to
   * RelativeLayout.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView addressTitle;

  @NonNull
  public final TextView driverLicenceTitle;

  @NonNull
  public final TextView driverNameTitle;

  @NonNull
  public final TextView emailTitle;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView ivDriverLicence;

  @NonNull
  public final ImageView ivTruckLicence;

  @NonNull
  public final TextView mobileNumberTitle;

  @NonNull
  public final TextView nationalIDTitle;

  @NonNull
  public final RelativeLayout toolbar;

  @NonNull
  public final TextView truckLicenceTitle;

  @NonNull
  public final TextView truckModelTitle;

  @NonNull
  public final TextView truckNumberTitle;

  @NonNull
  public final TextView tvAddress;

  @NonNull
  public final TextView tvDriverLicenceFile;

  @NonNull
  public final TextView tvDriverName;

  @NonNull
  public final TextView tvEmail;

  @NonNull
  public final TextView tvMobileNumber;

  @NonNull
  public final TextView tvNationalID;

  @NonNull
  public final TextView tvTile;

  @NonNull
  public final TextView tvTruckLicenceFile;

  @NonNull
  public final TextView tvTruckModel;

  @NonNull
  public final TextView tvTruckNumber;

  /**
   * Most parameters are TextViews and are passed by position, so swapping two of them in bind
   * would compile but bind the wrong views; keep this order in step with the fields and with bind.
   */
  private ActivityTruckDetailsBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView addressTitle, @NonNull TextView driverLicenceTitle,
      @NonNull TextView driverNameTitle, @NonNull TextView emailTitle, @NonNull ImageView ivBack,
      @NonNull ImageView ivDriverLicence, @NonNull ImageView ivTruckLicence,
      @NonNull TextView mobileNumberTitle, @NonNull TextView nationalIDTitle,
      @NonNull RelativeLayout toolbar, @NonNull TextView truckLicenceTitle,
      @NonNull TextView truckModelTitle, @NonNull TextView truckNumberTitle,
      @NonNull TextView tvAddress, @NonNull TextView tvDriverLicenceFile,
      @NonNull TextView tvDriverName, @NonNull TextView tvEmail, @NonNull TextView tvMobileNumber,
      @NonNull TextView tvNationalID, @NonNull TextView tvTile,
      @NonNull TextView tvTruckLicenceFile, @NonNull TextView tvTruckModel,
      @NonNull TextView tvTruckNumber) {
    this.rootView = rootView;
    this.addressTitle = addressTitle;
    this.driverLicenceTitle = driverLicenceTitle;
    this.driverNameTitle = driverNameTitle;
    this.emailTitle = emailTitle;
    this.ivBack = ivBack;
    this.ivDriverLicence = ivDriverLicence;
    this.ivTruckLicence = ivTruckLicence;
    this.mobileNumberTitle = mobileNumberTitle;
    this.nationalIDTitle = nationalIDTitle;
    this.toolbar = toolbar;
    this.truckLicenceTitle = truckLicenceTitle;
    this.truckModelTitle = truckModelTitle;
    this.truckNumberTitle = truckNumberTitle;
    this.tvAddress = tvAddress;
    this.tvDriverLicenceFile = tvDriverLicenceFile;
    this.tvDriverName = tvDriverName;
    this.tvEmail = tvEmail;
    this.tvMobileNumber = tvMobileNumber;
    this.tvNationalID = tvNationalID;
    this.tvTile = tvTile;
    this.tvTruckLicenceFile = tvTruckLicenceFile;
    this.tvTruckModel = tvTruckModel;
    this.tvTruckNumber = tvTruckNumber;
  }

  /**
   * Returns the narrowed RelativeLayout type instead of the View declared by ViewBinding.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Same as calling the three-argument overload with a null parent and false, which leaves the
   * root detached and with no parent to size its layout params against.
   */
  @NonNull
  public static ActivityTruckDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityTruckDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is fixed to false so that the inflater returns the layout root itself; if it
    // returned the parent, the RelativeLayout cast in bind could fail or bind the wrong tree.
    View root = inflater.inflate(R.layout.activity_truck_details, parent, false);
    // Requires a non-null parent when true; the root is added before bind runs, so it stays
    // attached even if binding then throws.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Works on any tree whose root is a RelativeLayout containing these ids, not only one produced
   * by inflate.
   */
  @NonNull
  public static ActivityTruckDetailsBinding bind(@NonNull View rootView) {
    // Each lookup leaves the block with its id set when the view is missing.
    int id;
    // Falling out of this block, rather than returning from it, is the only way to reach the error
    // code below.
    missingId: {
      id = R.id.addressTitle;
      // The generic lookup result is cast to TextView at this assignment, so a view of another
      // class with this id throws ClassCastException before the null check.
      TextView addressTitle = ViewBindings.findChildViewById(rootView, id);
      if (addressTitle == null) {
        break missingId;
      }

      id = R.id.driverLicenceTitle;
      TextView driverLicenceTitle = ViewBindings.findChildViewById(rootView, id);
      if (driverLicenceTitle == null) {
        break missingId;
      }

      id = R.id.driverNameTitle;
      TextView driverNameTitle = ViewBindings.findChildViewById(rootView, id);
      if (driverNameTitle == null) {
        break missingId;
      }

      id = R.id.emailTitle;
      TextView emailTitle = ViewBindings.findChildViewById(rootView, id);
      if (emailTitle == null) {
        break missingId;
      }

      // R.id.ivBack is one app-wide id that the track request layout also uses, but the search is
      // confined to this rootView, so a view with the same id in another tree is never returned.
      id = R.id.ivBack;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.ivDriverLicence;
      ImageView ivDriverLicence = ViewBindings.findChildViewById(rootView, id);
      if (ivDriverLicence == null) {
        break missingId;
      }

      id = R.id.ivTruckLicence;
      ImageView ivTruckLicence = ViewBindings.findChildViewById(rootView, id);
      if (ivTruckLicence == null) {
        break missingId;
      }

      id = R.id.mobileNumberTitle;
      TextView mobileNumberTitle = ViewBindings.findChildViewById(rootView, id);
      if (mobileNumberTitle == null) {
        break missingId;
      }

      id = R.id.nationalIDTitle;
      TextView nationalIDTitle = ViewBindings.findChildViewById(rootView, id);
      if (nationalIDTitle == null) {
        break missingId;
      }

      id = R.id.toolbar;
      RelativeLayout toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.truckLicenceTitle;
      TextView truckLicenceTitle = ViewBindings.findChildViewById(rootView, id);
      if (truckLicenceTitle == null) {
        break missingId;
      }

      id = R.id.truckModelTitle;
      TextView truckModelTitle = ViewBindings.findChildViewById(rootView, id);
      if (truckModelTitle == null) {
        break missingId;
      }

      id = R.id.truckNumberTitle;
      TextView truckNumberTitle = ViewBindings.findChildViewById(rootView, id);
      if (truckNumberTitle == null) {
        break missingId;
      }

      id = R.id.tvAddress;
      TextView tvAddress = ViewBindings.findChildViewById(rootView, id);
      if (tvAddress == null) {
        break missingId;
      }

      id = R.id.tvDriverLicenceFile;
      TextView tvDriverLicenceFile = ViewBindings.findChildViewById(rootView, id);
      if (tvDriverLicenceFile == null) {
        break missingId;
      }

      id = R.id.tvDriverName;
      TextView tvDriverName = ViewBindings.findChildViewById(rootView, id);
      if (tvDriverName == null) {
        break missingId;
      }

      id = R.id.tvEmail;
      TextView tvEmail = ViewBindings.findChildViewById(rootView, id);
      if (tvEmail == null) {
        break missingId;
      }

      id = R.id.tvMobileNumber;
      TextView tvMobileNumber = ViewBindings.findChildViewById(rootView, id);
      if (tvMobileNumber == null) {
        break missingId;
      }

      id = R.id.tvNationalID;
      TextView tvNationalID = ViewBindings.findChildViewById(rootView, id);
      if (tvNationalID == null) {
        break missingId;
      }

      id = R.id.tvTile;
      TextView tvTile = ViewBindings.findChildViewById(rootView, id);
      if (tvTile == null) {
        break missingId;
      }

      id = R.id.tvTruckLicenceFile;
      TextView tvTruckLicenceFile = ViewBindings.findChildViewById(rootView, id);
      if (tvTruckLicenceFile == null) {
        break missingId;
      }

      id = R.id.tvTruckModel;
      TextView tvTruckModel = ViewBindings.findChildViewById(rootView, id);
      if (tvTruckModel == null) {
        break missingId;
      }

      id = R.id.tvTruckNumber;
      TextView tvTruckNumber = ViewBindings.findChildViewById(rootView, id);
      if (tvTruckNumber == null) {
        break missingId;
      }

      // Reached only after all checks pass; the cast fails with ClassCastException if the layout's
      // root is not a RelativeLayout.
      return new ActivityTruckDetailsBinding((RelativeLayout) rootView, addressTitle,
          driverLicenceTitle, driverNameTitle, emailTitle, ivBack, ivDriverLicence, ivTruckLicence,
          mobileNumberTitle, nationalIDTitle, toolbar, truckLicenceTitle, truckModelTitle,
          truckNumberTitle, tvAddress, tvDriverLicenceFile, tvDriverName, tvEmail, tvMobileNumber,
          tvNationalID, tvTile, tvTruckLicenceFile, tvTruckModel, tvTruckNumber);
    }
    // Resolves the last id assigned before the break into its full name of the form
    // package:id/entry, e.g. ending in :id/tvEmail when tvEmail is the first view missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
