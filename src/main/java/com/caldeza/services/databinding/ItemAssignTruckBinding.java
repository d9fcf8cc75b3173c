/*
 * Wraps a card whose root is a CardView, giving typed access to ten TextViews, a note EditText, a
 * status AppCompatSpinner, two RecyclerViews and a LinearLayout container. Both inflate overloads
 * inflate R.layout.item_assign_truck and pass the root to bind, which is the only caller of the
 * private constructor. bind looks up fifteen children by ID and takes the sixteenth field,
 * containerMainAssignDriver, from the root itself, so that field and getRoot refer to the same
 * CardView. A missing child stops binding with a NullPointerException naming its ID, so a returned
 * instance never holds a null field.
 */
package com.caldeza.services.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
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

public final class ItemAssignTruckBinding implements ViewBinding {
  /**
   * The CardView given to bind; it is also stored in containerMainAssignDriver.
   */
  @NonNull
  private final CardView rootView;

  @NonNull
  public final TextView btnAcceptHelpAssignDriversTask;

  @NonNull
  public final TextView btnActionAssignDrivers;

  @NonNull
  public final TextView btnAssignDrivers;

  @NonNull
  public final TextView btnAssignRunnerForDrivers;

  @NonNull
  public final TextView btnRejectHelpAssignDriversTask;

  @NonNull
  public final LinearLayout containerAcceptanceDriverTaskHelp;

  /**
   * Not a separate child: bind fills it with the root view itself, so it is the same object
   * getRoot returns.
   */
  @NonNull
  public final CardView containerMainAssignDriver;

  @NonNull
  public final EditText etAssignDriversNote;

  @NonNull
  public final RecyclerView recyclerAssignedDrivers;

  @NonNull
  public final RecyclerView recyclerAssignedRunnerForDriverTask;

  @NonNull
  public final AppCompatSpinner spinnerAssignDriversStatus;

  @NonNull
  public final TextView tvAssignDriversStatus;

  @NonNull
  public final TextView tvExecutionDate;

  @NonNull
  public final TextView tvNumOfTrucks;

  @NonNull
  public final TextView tvNumberOfAssign;

  @NonNull
  public final TextView tvStatusAssignDriversError;

  /**
   * Private; bind calls it only after every lookup has succeeded, so no argument is null.
   */
  private ItemAssignTruckBinding(@NonNull CardView rootView,
      @NonNull TextView btnAcceptHelpAssignDriversTask, @NonNull TextView btnActionAssignDrivers,
      @NonNull TextView btnAssignDrivers, @NonNull TextView btnAssignRunnerForDrivers,
      @NonNull TextView btnRejectHelpAssignDriversTask,
      @NonNull LinearLayout containerAcceptanceDriverTaskHelp,
      @NonNull CardView containerMainAssignDriver, @NonNull EditText etAssignDriversNote,
      @NonNull RecyclerView recyclerAssignedDrivers,
      @NonNull RecyclerView recyclerAssignedRunnerForDriverTask,
      @NonNull AppCompatSpinner spinnerAssignDriversStatus,
      @NonNull TextView tvAssignDriversStatus, @NonNull TextView tvExecutionDate,
      @NonNull TextView tvNumOfTrucks, @NonNull TextView tvNumberOfAssign,
      @NonNull TextView tvStatusAssignDriversError) {
    this.rootView = rootView;
    this.btnAcceptHelpAssignDriversTask = btnAcceptHelpAssignDriversTask;
    this.btnActionAssignDrivers = btnActionAssignDrivers;
    this.btnAssignDrivers = btnAssignDrivers;
    this.btnAssignRunnerForDrivers = btnAssignRunnerForDrivers;
    this.btnRejectHelpAssignDriversTask = btnRejectHelpAssignDriversTask;
    this.containerAcceptanceDriverTaskHelp = containerAcceptanceDriverTaskHelp;
    this.containerMainAssignDriver = containerMainAssignDriver;
    this.etAssignDriversNote = etAssignDriversNote;
    this.recyclerAssignedDrivers = recyclerAssignedDrivers;
    this.recyclerAssignedRunnerForDriverTask = recyclerAssignedRunnerForDriverTask;
    this.spinnerAssignDriversStatus = spinnerAssignDriversStatus;
    this.tvAssignDriversStatus = tvAssignDriversStatus;
    this.tvExecutionDate = tvExecutionDate;
    this.tvNumOfTrucks = tvNumOfTrucks;
    this.tvNumberOfAssign = tvNumberOfAssign;
    this.tvStatusAssignDriversError = tvStatusAssignDriversError;
  }

  /**
   * Returns the view passed to bind, identical to containerMainAssignDriver.
   */
  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  /**
   * No parent is given, so the root is neither attached nor given parent-specific LayoutParams;
   * the caller adds it to a container.
   */
  @NonNull
  public static ItemAssignTruckBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent must be non-null when attachToParent is true, because it is used in addView without a
   * check.
   */
  @NonNull
  public static ItemAssignTruckBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false, the inflater still uses parent to create matching LayoutParams but
    // does not attach; attaching happens below only on request.
    View root = inflater.inflate(R.layout.item_assign_truck, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after addView, so if an ID is missing, the exception is thrown with the root
    // already inside parent.
    return bind(root);
  }

  /**
   * The view must be a CardView holding all fifteen looked-up IDs, or binding fails.
   */
  @NonNull
  public static ItemAssignTruckBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one is reported by its ID.
    int id;
    // Each break leaves id set to the ID that failed; the code after this block turns it into the
    // error message.
    missingId: {
      // The order of lookups fixes which ID is reported when several are missing: with both
      // etAssignDriversNote and tvExecutionDate absent, the message names etAssignDriversNote.
      id = R.id.btnAcceptHelpAssignDriversTask;
      TextView btnAcceptHelpAssignDriversTask = ViewBindings.findChildViewById(rootView, id);
      if (btnAcceptHelpAssignDriversTask == null) {
        break missingId;
      }

      id = R.id.btnActionAssignDrivers;
      TextView btnActionAssignDrivers = ViewBindings.findChildViewById(rootView, id);
      if (btnActionAssignDrivers == null) {
        break missingId;
      }

      id = R.id.btnAssignDrivers;
      TextView btnAssignDrivers = ViewBindings.findChildViewById(rootView, id);
      if (btnAssignDrivers == null) {
        break missingId;
      }

      id = R.id.btnAssignRunnerForDrivers;
      TextView btnAssignRunnerForDrivers = ViewBindings.findChildViewById(rootView, id);
      if (btnAssignRunnerForDrivers == null) {
        break missingId;
      }

      id = R.id.btnRejectHelpAssignDriversTask;
      TextView btnRejectHelpAssignDriversTask = ViewBindings.findChildViewById(rootView, id);
      if (btnRejectHelpAssignDriversTask == null) {
        break missingId;
      }

      id = R.id.containerAcceptanceDriverTaskHelp;
      LinearLayout containerAcceptanceDriverTaskHelp = ViewBindings.findChildViewById(rootView, id);
      if (containerAcceptanceDriverTaskHelp == null) {
        break missingId;
      }

      // No lookup here; the root is cast directly, so a non-CardView root throws
      // ClassCastException at this point, before the children from etAssignDriversNote onward are
      // checked.
      CardView containerMainAssignDriver = (CardView) rootView;

      id = R.id.etAssignDriversNote;
      EditText etAssignDriversNote = ViewBindings.findChildViewById(rootView, id);
      if (etAssignDriversNote == null) {
        break missingId;
      }

      id = R.id.recyclerAssignedDrivers;
      RecyclerView recyclerAssignedDrivers = ViewBindings.findChildViewById(rootView, id);
      if (recyclerAssignedDrivers == null) {
        break missingId;
      }

      id = R.id.recyclerAssignedRunnerForDriverTask;
      RecyclerView recyclerAssignedRunnerForDriverTask = ViewBindings.findChildViewById(rootView, id);
      if (recyclerAssignedRunnerForDriverTask == null) {
        break missingId;
      }

      id = R.id.spinnerAssignDriversStatus;
      AppCompatSpinner spinnerAssignDriversStatus = ViewBindings.findChildViewById(rootView, id);
      if (spinnerAssignDriversStatus == null) {
        break missingId;
      }

      id = R.id.tvAssignDriversStatus;
      TextView tvAssignDriversStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvAssignDriversStatus == null) {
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

      id = R.id.tvStatusAssignDriversError;
      TextView tvStatusAssignDriversError = ViewBindings.findChildViewById(rootView, id);
      if (tvStatusAssignDriversError == null) {
        break missingId;
      }

      // The second cast of the same root cannot fail, because the cast above already succeeded for
      // this object.
      return new ItemAssignTruckBinding((CardView) rootView, btnAcceptHelpAssignDriversTask,
          btnActionAssignDrivers, btnAssignDrivers, btnAssignRunnerForDrivers,
          btnRejectHelpAssignDriversTask, containerAcceptanceDriverTaskHelp,
          containerMainAssignDriver, etAssignDriversNote, recyclerAssignedDrivers,
          recyclerAssignedRunnerForDriverTask, spinnerAssignDriversStatus, tvAssignDriversStatus,
          tvExecutionDate, tvNumOfTrucks, tvNumberOfAssign, tvStatusAssignDriversError);
    }
    // The resource name, not the raw integer, goes into the message; for example, a missing
    // tvNumOfTrucks yields a name ending in id/tvNumOfTrucks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
