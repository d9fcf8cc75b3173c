/*
 * Wraps a card whose root is a CardView, giving typed access to ten TextViews, a status
 * AppCompatSpinner, two RecyclerViews and a LinearLayout container for one item of
 * R.layout.item_containers_images_tasks. Either inflate overload inflates that layout and calls
 * bind, the only code that reaches the private constructor. bind finds fourteen children by ID,
 * and the fifteenth field, containerMainImageContainer, is the root cast to CardView, so it is the
 * same object getRoot returns. Any absent ID ends binding with a NullPointerException carrying
 * that ID's resource name, so no instance is built with a null field.
 */
package com.caldeza.services.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.caldeza.services.R;

public final class ItemContainersImagesTasksBinding implements ViewBinding {
  /**
   * Holds the view given to bind; containerMainImageContainer points to the same object.
   */
  @NonNull
  private final CardView rootView;

  @NonNull
  public final TextView btnAcceptHelpContainersImagesTask;

  @NonNull
  public final TextView btnActionContainerImage;

  @NonNull
  public final TextView btnAssignRunnerForContainer;

  @NonNull
  public final TextView btnRejectHelpContainersImagesTask;

  @NonNull
  public final TextView btnUploadContainerImage;

  @NonNull
  public final LinearLayout containerAcceptanceContainersImagesTaskHelp;

  /**
   * Filled from the root itself rather than from a child lookup, so changing it changes the view
   * getRoot returns.
   */
  @NonNull
  public final CardView containerMainImageContainer;

  @NonNull
  public final RecyclerView recyclerAssignedRunnerForContainerTask;

  @NonNull
  public final RecyclerView recyclerContainerImage;

  @NonNull
  public final AppCompatSpinner spinnerContainersImagesStatus;

  @NonNull
  public final TextView tvAssignContainersImagesTaskStatus;

  /**
   * tvExecutionDate, tvNumOfTrucks and tvNumberOfAssign use the same R.id constants that
   * ItemAssignTruckBinding looks up in its own layout.
   */
  @NonNull
  public final TextView tvExecutionDate;

  @NonNull
  public final TextView tvNumOfTrucks;

  @NonNull
  public final TextView tvNumberOfAssign;

  @NonNull
  public final TextView tvStatusContainersImagesError;

  /**
   * Reached only from bind, after every child has been found, so all arguments are non-null.
   */
  private ItemContainersImagesTasksBinding(@NonNull CardView rootView,
      @NonNull TextView btnAcceptHelpContainersImagesTask,
      @NonNull TextView btnActionContainerImage, @NonNull TextView btnAssignRunnerForContainer,
      @NonNull TextView btnRejectHelpContainersImagesTask,
      @NonNull TextView btnUploadContainerImage,
      @NonNull LinearLayout containerAcceptanceContainersImagesTaskHelp,
      @NonNull CardView containerMainImageContainer,
      @NonNull RecyclerView recyclerAssignedRunnerForContainerTask,
      @NonNull RecyclerView recyclerContainerImage,
      @NonNull AppCompatSpinner spinnerContainersImagesStatus,
      @NonNull TextView tvAssignContainersImagesTaskStatus, @NonNull TextView tvExecutionDate,
      @NonNull TextView tvNumOfTrucks, @NonNull TextView tvNumberOfAssign,
      @NonNull TextView tvStatusContainersImagesError) {
    this.rootView = rootView;
    this.btnAcceptHelpContainersImagesTask = btnAcceptHelpContainersImagesTask;
    this.btnActionContainerImage = btnActionContainerImage;
    this.btnAssignRunnerForContainer = btnAssignRunnerForContainer;
    this.btnRejectHelpContainersImagesTask = btnRejectHelpContainersImagesTask;
    this.btnUploadContainerImage = btnUploadContainerImage;
    this.containerAcceptanceContainersImagesTaskHelp = containerAcceptanceContainersImagesTaskHelp;
    this.containerMainImageContainer = containerMainImageContainer;
    this.recyclerAssignedRunnerForContainerTask = recyclerAssignedRunnerForContainerTask;
    this.recyclerContainerImage = recyclerContainerImage;
    this.spinnerContainersImagesStatus = spinnerContainersImagesStatus;
    this.tvAssignContainersImagesTaskStatus = tvAssignContainersImagesTaskStatus;
    this.tvExecutionDate = tvExecutionDate;
    this.tvNumOfTrucks = tvNumOfTrucks;
    this.tvNumberOfAssign = tvNumberOfAssign;
    this.tvStatusContainersImagesError = tvStatusContainersImagesError;
  }

  /**
   * Returns the CardView passed to bind, which is also containerMainImageContainer.
   */
  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  /**
   * Delegates with a null parent and no attachment; the caller is responsible for placing getRoot
   * into a container.
   */
  @NonNull
  public static ItemContainersImagesTasksBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * If attachToParent is true, parent must not be null, since addView is called on it directly.
   */
  @NonNull
  public static ItemContainersImagesTasksBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the inflater only uses parent for LayoutParams; whether to
    // attach is decided by the flag below.
    View root = inflater.inflate(R.layout.item_containers_images_tasks, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Because binding follows addView, a layout missing an ID still ends up attached to parent
    // before the exception is thrown.
    return bind(root);
  }

  /**
   * Works on any already inflated view, as long as it is a CardView containing all fourteen
   * looked-up IDs.
   */
  @NonNull
  public static ItemContainersImagesTasksBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one is reported by its ID.
    int id;
    // Leaving this block by break skips the constructor call, and the lines after it report
    // whatever ID id currently holds.
    missingId: {
      // The checks go top to bottom, so with both btnUploadContainerImage and
      // tvStatusContainersImagesError missing, only btnUploadContainerImage appears in the
      // message.
      id = R.id.btnAcceptHelpContainersImagesTask;
      TextView btnAcceptHelpContainersImagesTask = ViewBindings.findChildViewById(rootView, id);
      if (btnAcceptHelpContainersImagesTask == null) {
        break missingId;
      }

      id = R.id.btnActionContainerImage;
      TextView btnActionContainerImage = ViewBindings.findChildViewById(rootView, id);
      if (btnActionContainerImage == null) {
        break missingId;
      }

      id = R.id.btnAssignRunnerForContainer;
      TextView btnAssignRunnerForContainer = ViewBindings.findChildViewById(rootView, id);
      if (btnAssignRunnerForContainer == null) {
        break missingId;
      }

      id = R.id.btnRejectHelpContainersImagesTask;
      TextView btnRejectHelpContainersImagesTask = ViewBindings.findChildViewById(rootView, id);
      if (btnRejectHelpContainersImagesTask == null) {
        break missingId;
      }

      id = R.id.btnUploadContainerImage;
      TextView btnUploadContainerImage = ViewBindings.findChildViewById(rootView, id);
      if (btnUploadContainerImage == null) {
        break missingId;
      }

      id = R.id.containerAcceptanceContainersImagesTaskHelp;
      LinearLayout containerAcceptanceContainersImagesTaskHelp = ViewBindings.findChildViewById(rootView, id);
      if (containerAcceptanceContainersImagesTaskHelp == null) {
        break missingId;
      }

      // The root is cast here without a lookup; a root that is not a CardView throws
      // ClassCastException at this point, before recyclerAssignedRunnerForContainerTask and the
      // later children are checked.
      CardView containerMainImageContainer = (CardView) rootView;

      id = R.id.recyclerAssignedRunnerForContainerTask;
      RecyclerView recyclerAssignedRunnerForContainerTask = ViewBindings.findChildViewById(rootView, id);
      if (recyclerAssignedRunnerForContainerTask == null) {
        break missingId;
      }

      id = R.id.recyclerContainerImage;
      RecyclerView recyclerContainerImage = ViewBindings.findChildViewById(rootView, id);
      if (recyclerContainerImage == null) {
        break missingId;
      }

      id = R.id.spinnerContainersImagesStatus;
      AppCompatSpinner spinnerContainersImagesStatus = ViewBindings.findChildViewById(rootView, id);
      if (spinnerContainersImagesStatus == null) {
        break missingId;
      }

      id = R.id.tvAssignContainersImagesTaskStatus;
      TextView tvAssignContainersImagesTaskStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvAssignContainersImagesTaskStatus == null) {
        break missingId;
      }

      id = R.id.tvExecutionDate;
      TextView tvExecutionDate = ViewBindings.findChildViewById(rootView, id);
      if (tvExecutionDate == null) {
        break missingId;
      }

      id = R.id.tvNumOfTrucks;
      TextView tvNumOfTrucks = ViewBindings.findChildViewById(rootView, id);
      if (tvNumOfTrucks == null) {
        break missingId;
      }

      id = R.id.tvNumberOfAssign;
      TextView tvNumberOfAssign = ViewBindings.findChildViewById(rootView, id);
      if (tvNumberOfAssign == null) {
        break missingId;
      }

      id = R.id.tvStatusContainersImagesError;
      TextView tvStatusContainersImagesError = ViewBindings.findChildViewById(rootView, id);
      if (tvStatusContainersImagesError == null) {
        break missingId;
      }

      // This cast repeats one that already succeeded on the same object, so it cannot fail at this
      // point.
      return new ItemContainersImagesTasksBinding((CardView) rootView,
          btnAcceptHelpContainersImagesTask, btnActionContainerImage, btnAssignRunnerForContainer,
          btnRejectHelpContainersImagesTask, btnUploadContainerImage,
          containerAcceptanceContainersImagesTaskHelp, containerMainImageContainer,
          recyclerAssignedRunnerForContainerTask, recyclerContainerImage,
          spinnerContainersImagesStatus, tvAssignContainersImagesTaskStatus, tvExecutionDate,
          tvNumOfTrucks, tvNumberOfAssign, tvStatusContainersImagesError);
    }
    // getResourceName converts the numeric ID to a readable resource name, so a missing
    // recyclerContainerImage is reported by a name ending in id/recyclerContainerImage.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
