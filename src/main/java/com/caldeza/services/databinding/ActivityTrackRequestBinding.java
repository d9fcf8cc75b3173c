/*
 * Gives callers direct references to the views of the activity_track_request layout, so they need
 * no id lookups of their own. Either inflate overload builds the view tree and passes its root to
 * bind. bind finds each required child by id in a fixed order and throws on the first one that is
 * missing; otherwise it hands every view to the private constructor. The instance then keeps the
 * root and all children in final fields, and getRoot returns the root as a RelativeLayout.
 */
package com.caldeza.services.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.caldeza.services.R;

/**
 * The constructor is private, so bind is the only way to get an instance, and every field below
 * refers to a view that bind actually found.
 */
public final class ActivityTrackRequestBinding implements ViewBinding {
  /**
   * Root of the bound tree; it is kept private and reached through getRoot, which the ViewBinding
   * interface requires.
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Each public field is final and set once in the constructor, and bind null-checks every lookup
   * first, so none of these fields is ever null on a live instance.
   */
  @NonNull
  public final MaterialButton btnTrack;

  @NonNull
  public final RelativeLayout containerDriverReceipts;

  @NonNull
  public final RelativeLayout containerLicences;

  @NonNull
  public final RelativeLayout containerSeeMore;

  @NonNull
  public final RelativeLayout containerStatus;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView ivDriverReceiptsArrow;

  @NonNull
  public final ImageView ivLicenceArrow;

  @NonNull
  public final LinearLayout mainContainer;

  @NonNull
  public final RecyclerView rvDriverReceipts;

  @NonNull
  public final RecyclerView rvLicences;

  @NonNull
  public final SwipeRefreshLayout swipeToRefresh;

  @NonNull
  public final RelativeLayout toolbar;

  @NonNull
  public final TextView tvDate;

  @NonNull
  public final TextView tvError;

  @NonNull
  public final TextView tvNumberOfLicences;

  @NonNull
  public final TextView tvNumberOfvDriverReceipt;

  @NonNull
  public final TextView tvRequestId;

  @NonNull
  public final TextView tvSeeMore;

  @NonNull
  public final TextView tvStatus;

  @NonNull
  public final TextView tvStatusDate;

  @NonNull
  public final TextView tvTile;

  @NonNull
  public final TextView tvTitle1;

  @NonNull
  public final View vDriverStatus;

  @NonNull
  public final View vDriverStatusLine;

  @NonNull
  public final View vOperationalStatus;

  @NonNull
  public final View vOperationalStatusLine;

  @NonNull
  public final View vRequestDone;

  @NonNull
  public final View vRequestSentLine;

  @NonNull
  public final View vRequestSentStatus;

  @NonNull
  public final View vRunnerStatus;

  @NonNull
  public final View vRunnerStatusLine;

  /**
   * Parameters come in the same order as the field declarations and the lookups in bind. Adding a
   * view means updating the field, this parameter list, the assignment and the bind lookup
   * together.
   */
  private ActivityTrackRequestBinding(@NonNull RelativeLayout rootView,
      @NonNull MaterialButton btnTrack, @NonNull RelativeLayout containerDriverReceipts,
      @NonNull RelativeLayout containerLicences, @NonNull RelativeLayout containerSeeMore,
      @NonNull RelativeLayout containerStatus, @NonNull ImageView ivBack,
      @NonNull ImageView ivDriverReceiptsArrow, @NonNull ImageView ivLicenceArrow,
      @NonNull LinearLayout mainContainer, @NonNull RecyclerView rvDriverReceipts,
      @NonNull RecyclerView rvLicences, @NonNull SwipeRefreshLayout swipeToRefresh,
      @NonNull RelativeLayout toolbar, @NonNull TextView tvDate, @NonNull TextView tvError,
      @NonNull TextView tvNumberOfLicences, @NonNull TextView tvNumberOfvDriverReceipt,
      @NonNull TextView tvRequestId, @NonNull TextView tvSeeMore, @NonNull TextView tvStatus,
      @NonNull TextView tvStatusDate, @NonNull TextView tvTile, @NonNull TextView tvTitle1,
      @NonNull View vDriverStatus, @NonNull View vDriverStatusLine,
      @NonNull View vOperationalStatus, @NonNull View vOperationalStatusLine,
      @NonNull View vRequestDone, @NonNull View vRequestSentLine, @NonNull View vRequestSentStatus,
      @NonNull View vRunnerStatus, @NonNull View vRunnerStatusLine) {
    this.rootView = rootView;
    this.btnTrack = btnTrack;
    this.containerDriverReceipts = containerDriverReceipts;
    this.containerLicences = containerLicences;
    this.containerSeeMore = containerSeeMore;
    this.containerStatus = containerStatus;
    this.ivBack = ivBack;
    this.ivDriverReceiptsArrow = ivDriverReceiptsArrow;
    this.ivLicenceArrow = ivLicenceArrow;
    this.mainContainer = mainContainer;
    this.rvDriverReceipts = rvDriverReceipts;
    this.rvLicences = rvLicences;
    this.swipeToRefresh = swipeToRefresh;
    this.toolbar = toolbar;
    this.tvDate = tvDate;
    this.tvError = tvError;
    this.tvNumberOfLicences = tvNumberOfLicences;
    this.tvNumberOfvDriverReceipt = tvNumberOfvDriverReceipt;
    this.tvRequestId = tvRequestId;
    this.tvSeeMore = tvSeeMore;
    this.tvStatus = tvStatus;
    this.tvStatusDate = tvStatusDate;
    this.tvTile = tvTile;
    this.tvTitle1 = tvTitle1;
    this.vDriverStatus = vDriverStatus;
    this.vDriverStatusLine = vDriverStatusLine;
    this.vOperationalStatus = vOperationalStatus;
    this.vOperationalStatusLine = vOperationalStatusLine;
    this.vRequestDone = vRequestDone;
    this.vRequestSentLine = vRequestSentLine;
    this.vRequestSentStatus = vRequestSentStatus;
    this.vRunnerStatus = vRunnerStatus;
    this.vRunnerStatusLine = vRunnerStatusLine;
  }

  /**
   * The return type is narrowed from View to RelativeLayout, so callers get the RelativeLayout API
   * without casting.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Passes no parent, so no parent is available to build layout params for the root's layout
   * attributes, and the root is not attached anywhere.
   */
  @NonNull
  public static ActivityTrackRequestBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityTrackRequestBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build matching layout params. attachToRoot is
    // always false here, so the inflater returns the layout's own root rather than the parent,
    // which the cast in bind depends on.
    View root = inflater.inflate(R.layout.activity_track_request, parent, false);
    // When attachToParent is true, parent must be non-null, or addView throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    // Attachment happens before binding, so if bind throws, the root has already been added to the
    // parent.
    return bind(root);
  }

  /**
   * Also accepts a tree inflated elsewhere, provided its root is a RelativeLayout and every
   * required id exists below it.
   */
  @NonNull
  public static ActivityTrackRequestBinding bind(@NonNull View rootView) {
    // Each lookup leaves the block with its id set when the view is missing.
    int id;
    // Success returns from inside this labeled block, so control reaches the code after the block
    // only when some lookup came back null.
    missingId: {
      id = R.id.btnTrack;
      // findChildViewById searches the views below rootView. Its generic result is cast to the
      // declared type, so a view with this id but another class fails here with ClassCastException
      // rather than at the null check.
      MaterialButton btnTrack = ViewBindings.findChildViewById(rootView, id);
      if (btnTrack == null) {
        break missingId;
      }

      id = R.id.containerDriverReceipts;
      RelativeLayout containerDriverReceipts = ViewBindings.findChildViewById(rootView, id);
      if (containerDriverReceipts == null) {
        break missingId;
      }

      id = R.id.containerLicences;
      RelativeLayout containerLicences = ViewBindings.findChildViewById(rootView, id);
      if (containerLicences == null) {
        break missingId;
      }

      id = R.id.containerSeeMore;
      RelativeLayout containerSeeMore = ViewBindings.findChildViewById(rootView, id);
      if (containerSeeMore == null) {
        break missingId;
      }

      id = R.id.containerStatus;
      RelativeLayout containerStatus = ViewBindings.findChildViewById(rootView, id);
      if (containerStatus == null) {
        break missingId;
      }

      id = R.id.ivBack;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.ivDriverReceiptsArrow;
      ImageView ivDriverReceiptsArrow = ViewBindings.findChildViewById(rootView, id);
      if (ivDriverReceiptsArrow == null) {
        break missingId;
      }

      id = R.id.ivLicenceArrow;
      ImageView ivLicenceArrow = ViewBindings.findChildViewById(rootView, id);
      if (ivLicenceArrow == null) {
        break missingId;
      }

      id = R.id.mainContainer;
      LinearLayout mainContainer = ViewBindings.findChildViewById(rootView, id);
      if (mainContainer == null) {
        break missingId;
      }

      id = R.id.rvDriverReceipts;
      RecyclerView rvDriverReceipts = ViewBindings.findChildViewById(rootView, id);
      if (rvDriverReceipts == null) {
        break missingId;
      }

      id = R.id.rvLicences;
      RecyclerView rvLicences = ViewBindings.findChildViewById(rootView, id);
      if (rvLicences == null) {
        break missingId;
      }

      id = R.id.swipeToRefresh;
      SwipeRefreshLayout swipeToRefresh = ViewBindings.findChildViewById(rootView, id);
      if (swipeToRefresh == null) {
        break missingId;
      }

      id = R.id.toolbar;
      RelativeLayout toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // Lookups run in a fixed order, so only the first missing view is reported: if tvDate and
      // tvError are both absent, the message names tvDate.
      id = R.id.tvDate;
      TextView tvDate = ViewBindings.findChildViewById(rootView, id);
      if (tvDate == null) {
        break missingId;
      }

      id = R.id.tvError;
      TextView tvError = ViewBindings.findChildViewById(rootView, id);
      if (tvError == null) {
        break missingId;
      }

      id = R.id.tvNumberOfLicences;
      TextView tvNumberOfLicences = ViewBindings.findChildViewById(rootView, id);
      if (tvNumberOfLicences == null) {
        break missingId;
      }

      id = R.id.tvNumberOfvDriverReceipt;
      TextView tvNumberOfvDriverReceipt = ViewBindings.findChildViewById(rootView, id);
      if (tvNumberOfvDriverReceipt == null) {
        break missingId;
      }

      id = R.id.tvRequestId;
      TextView tvRequestId = ViewBindings.findChildViewById(rootView, id);
      if (tvRequestId == null) {
        break missingId;
      }

      id = R.id.tvSeeMore;
      TextView tvSeeMore = ViewBindings.findChildViewById(rootView, id);
      if (tvSeeMore == null) {
        break missingId;
      }

      id = R.id.tvStatus;
      TextView tvStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvStatus == null) {
        break missingId;
      }

      id = R.id.tvStatusDate;
      TextView tvStatusDate = ViewBindings.findChildViewById(rootView, id);
      if (tvStatusDate == null) {
        break missingId;
      }

      id = R.id.tvTile;
      TextView tvTile = ViewBindings.findChildViewById(rootView, id);
      if (tvTile == null) {
        break missingId;
      }

      id = R.id.tvTitle1;
      TextView tvTitle1 = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle1 == null) {
        break missingId;
      }

      id = R.id.vDriverStatus;
      View vDriverStatus = ViewBindings.findChildViewById(rootView, id);
      if (vDriverStatus == null) {
        break missingId;
      }

      id = R.id.vDriverStatusLine;
      View vDriverStatusLine = ViewBindings.findChildViewById(rootView, id);
      if (vDriverStatusLine == null) {
        break missingId;
      }

      id = R.id.vOperationalStatus;
      View vOperationalStatus = ViewBindings.findChildViewById(rootView, id);
      if (vOperationalStatus == null) {
        break missingId;
      }

      id = R.id.vOperationalStatusLine;
      View vOperationalStatusLine = ViewBindings.findChildViewById(rootView, id);
      if (vOperationalStatusLine == null) {
        break missingId;
      }

      id = R.id.vRequestDone;
      View vRequestDone = ViewBindings.findChildViewById(rootView, id);
      if (vRequestDone == null) {
        break missingId;
      }

      id = R.id.vRequestSentLine;
      View vRequestSentLine = ViewBindings.findChildViewById(rootView, id);
      if (vRequestSentLine == null) {
        break missingId;
      }

      id = R.id.vRequestSentStatus;
      View vRequestSentStatus = ViewBindings.findChildViewById(rootView, id);
      if (vRequestSentStatus == null) {
        break missingId;
      }

      id = R.id.vRunnerStatus;
      View vRunnerStatus = ViewBindings.findChildViewById(rootView, id);
      if (vRunnerStatus == null) {
        break missingId;
      }

      id = R.id.vRunnerStatusLine;
      View vRunnerStatusLine = ViewBindings.findChildViewById(rootView, id);
      if (vRunnerStatusLine == null) {
        break missingId;
      }

      // The root is cast only after all children were found, so a layout whose root is another
      // ViewGroup passes every lookup and then fails here with ClassCastException.
      return new ActivityTrackRequestBinding((RelativeLayout) rootView, btnTrack,
          containerDriverReceipts, containerLicences, containerSeeMore, containerStatus, ivBack,
          ivDriverReceiptsArrow, ivLicenceArrow, mainContainer, rvDriverReceipts, rvLicences,
          swipeToRefresh, toolbar, tvDate, tvError, tvNumberOfLicences, tvNumberOfvDriverReceipt,
          tvRequestId, tvSeeMore, tvStatus, tvStatusDate, tvTile, tvTitle1, vDriverStatus,
          vDriverStatusLine, vOperationalStatus, vOperationalStatusLine, vRequestDone,
          vRequestSentLine, vRequestSentStatus, vRunnerStatus, vRunnerStatusLine);
    }
    // getResourceName turns the int id into a full name of the form package:id/entry, so a missing
    // btnTrack gives a message ending in :id/btnTrack. This local variable shares its name with
    // the label, but labels and variables live in separate namespaces in Java.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing instead of returning null means callers never receive a partly bound instance.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
