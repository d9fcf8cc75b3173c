/*
 * Binds each container-pictures task in containerImagesTasksList to a card row. The task's numeric
 * status, whether the current user is a sub-runner, and whether they created the assignment decide
 * which controls show and which are enabled. Each bind builds the status spinner first, then
 * applies the status branch, then lets the sub-runner rules override it, then toggles the status
 * error text, and finally wires the buttons. Each row builds its own grid of pictures and list of
 * support runners, each with its own adapter. User actions go to ContainerImagesTaskClickListeners
 * with the row position, while spinner picks are written straight into the task's tempStatus.
 */
package com.caldeza.services.presentation.piesApp.runner_screens.tasksList.containerImagesTasks.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.caldeza.services.R
import com.caldeza.services.data.preferences.GlobalPreferences
import com.caldeza.services.data.utlits.getColorCompat
import com.caldeza.services.data.utlits.getViewFormatForDate
import com.caldeza.services.data.utlits.gone
import com.caldeza.services.data.utlits.linearLayoutManager
import com.caldeza.services.data.utlits.visible
import com.caldeza.services.databinding.ItemContainersImagesTasksBinding
import com.caldeza.services.domain.models.pies.tasksResponse.ContainerImageDetails
import com.caldeza.services.domain.models.pies.tasksResponse.ContainerPicturesTaskModel
import com.caldeza.services.domain.models.pies.tasksResponse.Runner
import com.caldeza.services.presentation.piesApp.runner_screens.tasksList.adapter.AssignRunnerAdapter
import com.caldeza.services.presentation.piesApp.runner_screens.tasksList.adapter.ContainersImagesAdapter
import com.caldeza.services.presentation.piesApp.runner_screens.tasksList.adapter.TaskStatusSpinnerAdapter

/**
 * Holds the task list by reference, and the status spinner writes tempStatus back into these same
 * model objects, so the host reads status edits from the list it passed in. globalPreferences
 * supplies the logged-in user id used to find the current sub-runner's own entry among the support
 * runners.
 */
class ContainerImagesTaskAdapter(
    var containerImagesTaskClickListeners: ContainerImagesTaskClickListeners,
    var containerImagesTasksList: ArrayList<ContainerPicturesTaskModel>,
    var globalPreferences: GlobalPreferences
) : RecyclerView.Adapter<ContainerImagesTaskAdapter.ContainerImagesTaskViewHolder>() {
    /**
     * Taken from the parent in onCreateViewHolder. Every string and colour lookup during binding
     * depends on it, so it is usable only once a holder has been created, which RecyclerView does
     * before any bind.
     */
    private lateinit var context: Context
    /**
     * This and the other lateinit adapter, manager and list fields are replaced on every bind, so
     * they hold only the objects built for the most recently bound row. Each row's views keep
     * their own references to the adapters set on them.
     */
    private lateinit var containersStatusSpinnerAdapter: TaskStatusSpinnerAdapter
    private var containerImagesTaskList: ArrayList<ContainerImageDetails>? = null
    private var runnersListForContainersImages: ArrayList<Runner>? = null
    private lateinit var assignedRunnersForContainersTaskAdapter: AssignRunnerAdapter
    private lateinit var containersImagesAdapter: ContainersImagesAdapter
    private lateinit var containersImagesManager: GridLayoutManager
    private lateinit var containersStatusList: ArrayList<String>

    /**
     * Wraps the view binding of one task card and keeps no state of its own; all state lives in
     * the views and in the task model.
     */
    class ContainerImagesTaskViewHolder(var viewBinding: ItemContainersImagesTasksBinding) :
        RecyclerView.ViewHolder(viewBinding.root)

    /**
     * Callbacks the host implements. Each receives the adapter position captured at bind time, and
     * the picture-edit callback also gets the index inside the picture grid and the picture url.
     */
    interface ContainerImagesTaskClickListeners {
        fun onActionContainerImage(position: Int)
        fun onAssignRunnerForContainerTask(position: Int)
        fun onUploadContainerImage(position: Int)
        fun onEditUploadedContainerImage(mainListPosition: Int, picListPosition: Int, url: String)
        fun onZoomUploadedContainerImage(url: String)
        fun onAcceptHelpFromSubRunner(position: Int)
        fun onRejectHelpFromSubRunner(position: Int)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ContainerImagesTaskViewHolder {
        context = parent.context
        val binding =
            ItemContainersImagesTasksBinding.inflate(LayoutInflater.from(context), parent, false)
        return ContainerImagesTaskViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ContainerImagesTaskViewHolder, position: Int) {
        // Built before the status branch because branches 2 and 3 call setSelection on this
        // spinner, which needs its three-entry adapter already in place.
        setupContainersStatusSpinner(holder, position)
        // Renders the truck count label. For example, an executionCount of 3 gives the
        // numberOfTrucksTitle string, a space, then 3.
        holder.viewBinding.tvNumOfTrucks.text = buildString {
            append(context.getString(R.string.numberOfTrucksTitle))
            append(" ")
            append(containerImagesTasksList[position].executionCount)
        }

        // If formatting the date throws, the exception is swallowed so the rest of the row still
        // binds; the date text is then left unchanged.
        try {
            holder.viewBinding.tvExecutionDate.text =
                getViewFormatForDate(containerImagesTasksList[position].executionDate)
        } catch (e: Exception) {
        }

        // Each status from 1 to 5 picks a layout. Statuses 2 and 3 are the editable states, and 4
        // and 5 are handled identically as finished ones.
        when (containerImagesTasksList[position].status) {


            // Reservation state: no pictures or runners are shown, the spinner is hidden, and the
            // main button offers reserving instead of saving.
            1 -> {
                //case 1 for Reservation
                containerImagesTasksList[position].statusText?.let {
                    holder.viewBinding.tvAssignContainersImagesTaskStatus.text = it
                    holder.viewBinding.tvAssignContainersImagesTaskStatus.setTextColor(
                        context.getColorCompat(R.color.green)
                    )
                }

                //Visibility cases
                holder.viewBinding.tvAssignContainersImagesTaskStatus.visible()
                holder.viewBinding.spinnerContainersImagesStatus.gone()

                //Hide Recycler View Section
                holder.viewBinding.recyclerAssignedRunnerForContainerTask.gone()
                holder.viewBinding.recyclerContainerImage.gone()

                //Disable Assign Runner
                holder.viewBinding.btnAssignRunnerForContainer.isEnabled = false

                //Display Actions
                holder.viewBinding.btnActionContainerImage.text = context.getString(R.string.reserve)
                holder.viewBinding.btnActionContainerImage.visible()
                holder.viewBinding.btnUploadContainerImage.gone()
            }


            // Pending state: the spinner is set to index 0, its title entry. The selection
            // listener has branches only for indexes 1 and 2, so this selection writes no
            // tempStatus.
            2 -> {
                containerImagesTasksList[position].statusText?.let {
                    holder.viewBinding.tvAssignContainersImagesTaskStatus.text = it
                    holder.viewBinding.tvAssignContainersImagesTaskStatus.setTextColor(
                        context.getColorCompat(R.color.green)
                    )
                }

                //Visibility cases
                holder.viewBinding.spinnerContainersImagesStatus.visible()
                holder.viewBinding.spinnerContainersImagesStatus.isEnabled = true
                holder.viewBinding.spinnerContainersImagesStatus.setSelection(0)
                holder.viewBinding.btnAssignRunnerForContainer.isEnabled = true

                //Show Recycler View Section
                holder.viewBinding.recyclerAssignedRunnerForContainerTask.visible()
                holder.viewBinding.recyclerContainerImage.visible()
                //Set data to recyclerView
                containerImagesTasksList[position].containersPicturesList?.let { picturesList ->
                    setupContainerImagesRecyclerView(holder, position, picturesList)
                }
                containerImagesTasksList[position].supportRunnersList?.let { supportRunnersList ->
                    setupAssignRunnersForContainersImagesTask(holder, position, supportRunnersList)
                }

                //Display Actions
                holder.viewBinding.btnActionContainerImage.text = context.getString(R.string.save)
                holder.viewBinding.btnActionContainerImage.visible()
                holder.viewBinding.btnUploadContainerImage.visible()

                // Runs last in this branch so the creator check can hide the save and upload
                // buttons that were just made visible.
                havePermissionToEdit(
                    containerImagesTasksList[position].assignedByMe,
                    holder
                )
            }


            // In-progress state: the same layout as status 2, but with blue status text. The
            // spinner preselects index 1, the in-progress entry, which the listener maps to
            // tempStatus 3.
            3 -> {
                //case 3 for In Progress
                containerImagesTasksList[position].statusText?.let {
                    holder.viewBinding.tvAssignContainersImagesTaskStatus.text = it
                    holder.viewBinding.tvAssignContainersImagesTaskStatus.setTextColor(
                        context.getColorCompat(R.color.appBlue)
                    )
                }

                //Visibility cases
                holder.viewBinding.spinnerContainersImagesStatus.visible()
                holder.viewBinding.spinnerContainersImagesStatus.isEnabled = true
                holder.viewBinding.spinnerContainersImagesStatus.setSelection(1)
                holder.viewBinding.btnAssignRunnerForContainer.isEnabled = true

                //Show Recycler View Section
                holder.viewBinding.recyclerAssignedRunnerForContainerTask.visible()
                holder.viewBinding.recyclerContainerImage.visible()
                //Set data to recyclerView
                containerImagesTasksList[position].containersPicturesList?.let { picturesList ->
                    setupContainerImagesRecyclerView(holder, position, picturesList)
                }
                containerImagesTasksList[position].supportRunnersList?.let { supportRunnersList ->
                    setupAssignRunnersForContainersImagesTask(holder, position, supportRunnersList)
                }

                //Display Actions
                holder.viewBinding.btnActionContainerImage.text = context.getString(R.string.save)
                holder.viewBinding.btnActionContainerImage.visible()
                holder.viewBinding.btnUploadContainerImage.visible()
                //Check if creator
                havePermissionToEdit(
                    containerImagesTasksList[position].assignedByMe,
                    holder
                )
            }


            // Finished state: read-only, so the spinner, action, upload and help-acceptance
            // controls are hidden while pictures and runners stay visible. Picture taps in this
            // state zoom instead of opening for edit.
            4 -> {
                //case 4 for Done
                containerImagesTasksList[position].statusText?.let {
                    //here statusText
                    holder.viewBinding.tvAssignContainersImagesTaskStatus.text = it
                    holder.viewBinding.tvAssignContainersImagesTaskStatus.setTextColor(
                        context.getColorCompat(R.color.green)
                    )
                }
                //Visibility cases
                holder.viewBinding.tvAssignContainersImagesTaskStatus.visible()
                holder.viewBinding.spinnerContainersImagesStatus.gone()
                holder.viewBinding.spinnerContainersImagesStatus.isEnabled = false

                holder.viewBinding.btnActionContainerImage.gone()
                holder.viewBinding.btnUploadContainerImage.gone()
                holder.viewBinding.containerAcceptanceContainersImagesTaskHelp.gone()
                //Disable Assign Runner
                holder.viewBinding.btnAssignRunnerForContainer.isEnabled = false

                //Show Recycler View Section
                holder.viewBinding.recyclerAssignedRunnerForContainerTask.visible()
                holder.viewBinding.recyclerContainerImage.visible()

                //Set data to recyclerView
                containerImagesTasksList[position].containersPicturesList?.let { picturesList ->
                    setupContainerImagesRecyclerView(holder, position, picturesList)
                }
                containerImagesTasksList[position].supportRunnersList?.let { supportRunnersList ->
                    setupAssignRunnersForContainersImagesTask(holder, position, supportRunnersList)
                }
            }


            // Handled exactly like status 4: read-only, with pictures and runners shown.
            5 -> {
                containerImagesTasksList[position].statusText?.let {
                    //here statusText
                    holder.viewBinding.tvAssignContainersImagesTaskStatus.text = it
                    holder.viewBinding.tvAssignContainersImagesTaskStatus.setTextColor(
                        context.getColorCompat(R.color.green)
                    )
                }
                //Visibility cases
                holder.viewBinding.tvAssignContainersImagesTaskStatus.visible()
                holder.viewBinding.spinnerContainersImagesStatus.gone()
                holder.viewBinding.spinnerContainersImagesStatus.isEnabled = false

                holder.viewBinding.btnActionContainerImage.gone()
                holder.viewBinding.btnUploadContainerImage.gone()
                holder.viewBinding.containerAcceptanceContainersImagesTaskHelp.gone()
                //Disable Assign Runner
                holder.viewBinding.btnAssignRunnerForContainer.isEnabled = false

                //Show Recycler View Section
                holder.viewBinding.recyclerAssignedRunnerForContainerTask.visible()
                holder.viewBinding.recyclerContainerImage.visible()

                //Set data to recyclerView
                containerImagesTasksList[position].containersPicturesList?.let { picturesList ->
                    setupContainerImagesRecyclerView(holder, position, picturesList)
                }
                containerImagesTasksList[position].supportRunnersList?.let { supportRunnersList ->
                    setupAssignRunnersForContainersImagesTask(holder, position, supportRunnersList)
                }
            }
        }


        // Reset before the sub-runner check so a recycled holder does not show another row's
        // assignment count. Only the branch below can make it visible again.
        holder.viewBinding.tvNumberOfAssign.gone()

        // Runs after the status branch and overrides it for helpers on open tasks. Example: status
        // 3, assignedByMe false, isSubRunner true, waitReply false. havePermissionToEdit hid the
        // upload button, then this block shows and enables it again, while the action button stays
        // hidden and the spinner disabled.
        if (containerImagesTasksList[position].isSubRunner &&
            containerImagesTasksList[position].status !in 4..5
        ) {
            holder.viewBinding.btnAssignRunnerForContainer.isEnabled = false
            holder.viewBinding.btnActionContainerImage.gone()
            holder.viewBinding.spinnerContainersImagesStatus.isEnabled = false
            // Upload is enabled only when no reply from the creator is awaited. While waiting, the
            // upload button is hidden and the accept/reject panel is shown instead.
            holder.viewBinding.btnUploadContainerImage.isEnabled =
                !containerImagesTasksList[position].waitReply
            //check if waiting for reply from creator
            if (containerImagesTasksList[position].waitReply) {
                holder.viewBinding.btnUploadContainerImage.gone()
                holder.viewBinding.containerAcceptanceContainersImagesTaskHelp.visible()
            } else {
                holder.viewBinding.btnUploadContainerImage.visible()
                holder.viewBinding.containerAcceptanceContainersImagesTaskHelp.gone()
            }

            // Finds this user's own entry among the support runners by matching ids with the
            // stored user data. The !! calls require both the runners list and the user data to be
            // present for sub-runner rows on open tasks.
            val runner =
                containerImagesTasksList[position].supportRunnersList!!.firstOrNull { it.id == globalPreferences.userData!!.userID }

            if (runner != null) {
                holder.viewBinding.tvNumberOfAssign.visible()
                // Example: an assignedNumber of 5 yields the needToAssign text, a space, 5, a
                // space, then the containerImage text.
                holder.viewBinding.tvNumberOfAssign.text =
                    buildString {
                        append(context.getString(R.string.needToAssign))
                        append(" ")
                        append(runner.assignedNumber)
                        append(" ")
                        append(context.getString(R.string.containerImage))
                    }
            }
        } else if (containerImagesTasksList[position].isSubRunner &&
            containerImagesTasksList[position].status in 4..5
        ) {
            // Sub-runners on finished tasks keep the status branch's layout; only assigning
            // runners is switched off.
            holder.viewBinding.btnAssignRunnerForContainer.isEnabled = false
        } else {
            // Users who are not sub-runners never see the accept/reject help panel.
            holder.viewBinding.containerAcceptanceContainersImagesTaskHelp.gone()
        }

        //check on statusError
        if (containerImagesTasksList[position].showTaskStatusError)
            holder.viewBinding.tvStatusContainersImagesError.visible()
        else
            holder.viewBinding.tvStatusContainersImagesError.gone()

        // Listeners are rewired on every bind so they capture this row's position rather than a
        // previous row's.
        setClickListeners(holder, position)
    }

    //Check if creator
    private fun havePermissionToEdit(
        assignedByMe: Boolean,
        holder: ContainerImagesTaskViewHolder
    ) {
        // Creators get the action button, upload button and spinner shown and enabled. Others lose
        // both buttons, while the spinner stays visible but disabled.
        if (assignedByMe) {
            holder.viewBinding.btnActionContainerImage.visible()
            holder.viewBinding.btnActionContainerImage.isEnabled = true

            holder.viewBinding.btnUploadContainerImage.visible()
            holder.viewBinding.btnUploadContainerImage.isEnabled = true

            holder.viewBinding.spinnerContainersImagesStatus.visible()
            holder.viewBinding.spinnerContainersImagesStatus.isEnabled = true
        } else {
            holder.viewBinding.btnActionContainerImage.gone()
            holder.viewBinding.btnUploadContainerImage.gone()
            holder.viewBinding.spinnerContainersImagesStatus.isEnabled = false
        }
    }

    override fun getItemCount(): Int {
        return containerImagesTasksList.size
    }

    private fun setupContainersStatusSpinner(
        holder: ContainerImagesTaskViewHolder,
        positionMainList: Int
    ) {
        // A fresh list and adapter are built on each bind. Entry 0 is a title, entry 1 means in
        // progress, and entry 2 means done.
        containersStatusList = ArrayList()
        containersStatusList.add(context.getString(R.string.taskStatus))
        containersStatusList.add(context.getString(R.string.inProgressStatus))
        containersStatusList.add(context.getString(R.string.doneStatus))
        containersStatusSpinnerAdapter = TaskStatusSpinnerAdapter(context, containersStatusList)
        holder.viewBinding.spinnerContainersImagesStatus.adapter = containersStatusSpinnerAdapter
        holder.viewBinding.spinnerContainersImagesStatus.onItemSelectedListener =
            object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(
                    adapterView: AdapterView<*>?,
                    view: View?,
                    position: Int,
                    l: Long
                ) {
                    // Maps the spinner index to a status code stored in tempStatus, not status:
                    // index 1 gives 3, index 2 gives 4, and index 0 changes nothing.
                    // positionMainList is the row captured at bind time, while position here is
                    // the spinner index.
                    when (position) {
                        1 -> {
                            containerImagesTasksList[positionMainList].tempStatus = 3
                            holder.viewBinding.tvStatusContainersImagesError.gone()
                        }
                        2 -> {
                            containerImagesTasksList[positionMainList].tempStatus = 4
                            holder.viewBinding.tvStatusContainersImagesError.gone()
                        }
                    }
                }

                override fun onNothingSelected(adapterView: AdapterView<*>?) {
                }
            }
    }

    private fun setupContainerImagesRecyclerView(
        holder: ContainerImagesTaskViewHolder,
        mainItemPosition: Int,
        containersPicturesList: List<ContainerImageDetails>
    ) {
        // The tap handler reads the status when the tap happens, not at bind time. For any status
        // other than 4 or 5, the picture is sent for editing with its row, grid index and url.
        // Otherwise it is only zoomed.
        containersImagesAdapter = ContainersImagesAdapter(object :
            ContainersImagesAdapter.SetOnAttachedFileViewSelected {

            override fun onAttachedFileSelected(position: Int, url: String) {
                if (containerImagesTasksList[mainItemPosition].status != 4 &&
                    containerImagesTasksList[mainItemPosition].status != 5) {
                    containerImagesTaskClickListeners.onEditUploadedContainerImage(
                        mainItemPosition,
                        position,
                        url
                    )
                } else {
                    containerImagesTaskClickListeners.onZoomUploadedContainerImage(url)
                }
            }
        }, containersPicturesList)
        // Lays the pictures out four per grid row.
        containersImagesManager = GridLayoutManager(context, 4)
        holder.viewBinding.recyclerContainerImage.apply {
            layoutManager = containersImagesManager
            adapter = containersImagesAdapter
            isNestedScrollingEnabled = true
        }
    }

    private fun setupAssignRunnersForContainersImagesTask(
        holder: ContainerImagesTaskViewHolder,
        position: Int,
        supportRunnersList: List<Runner>
    ) {
        // Lists the row's support runners vertically, with a new adapter built from the model's
        // list on each bind.
        assignedRunnersForContainersTaskAdapter = AssignRunnerAdapter(
            supportRunnersList
        )
        holder.viewBinding.recyclerAssignedRunnerForContainerTask.apply {
            layoutManager = linearLayoutManager(RecyclerView.VERTICAL)
            adapter = assignedRunnersForContainersTaskAdapter
            isNestedScrollingEnabled = true
        }
    }

    private fun setClickListeners(holder: ContainerImagesTaskViewHolder, position: Int) {
        // Assignment is forwarded only for tasks the user created, even when the button is enabled
        // and clickable.
        holder.viewBinding.btnAssignRunnerForContainer.setOnClickListener {
            if (containerImagesTasksList[position].assignedByMe)
                containerImagesTaskClickListeners.onAssignRunnerForContainerTask(position)
        }
        holder.viewBinding.btnActionContainerImage.setOnClickListener {
            containerImagesTaskClickListeners.onActionContainerImage(position)
        }
        holder.viewBinding.btnUploadContainerImage.setOnClickListener {
            containerImagesTaskClickListeners.onUploadContainerImage(position)
        }
        // The accept and reject buttons sit in the help-acceptance panel, which only sub-runners
        // awaiting a reply on an open task can see.
        holder.viewBinding.btnAcceptHelpContainersImagesTask.setOnClickListener {
            containerImagesTaskClickListeners.onAcceptHelpFromSubRunner(position)
        }
        holder.viewBinding.btnRejectHelpContainersImagesTask.setOnClickListener {
            containerImagesTaskClickListeners.onRejectHelpFromSubRunner(position)
        }
    }
}
