/*
 * Shows a list of truck-assignment tasks, one row per DriverTaskModel, and writes what the user
 * picks or types back into those models. Each bind first clears the row's old note watcher and
 * nested lists. It then sets up the status spinner and uses the task's status code (1 to 5) to
 * choose which controls are shown and enabled. After that, it narrows the row for sub runners,
 * attaches a fresh note watcher and wires the buttons. Spinner choices become tempStatus and typed
 * notes become tempNote on the model. Button presses and truck deletions from the nested list go
 * to an AssignTrucksClickListeners host, keyed by the task's position in assignTrucksTaskList.
 */
package com.caldeza.services.presentation.piesApp.runner_screens.tasksList.assignTruckTasks.adapter

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView

import androidx.recyclerview.widget.RecyclerView

import com.caldeza.services.R
import com.caldeza.services.data.preferences.GlobalPreferences
import com.caldeza.services.data.utlits.getViewFormatForDate
import com.caldeza.services.data.utlits.gone
import com.caldeza.services.data.utlits.visible
import com.caldeza.services.data.utlits.getColorCompat
import com.caldeza.services.data.utlits.linearLayoutManager
import com.caldeza.services.databinding.ItemAssignTruckBinding
import com.caldeza.services.domain.models.pies.tasksResponse.DriverTaskModel
import com.caldeza.services.domain.models.pies.tasksResponse.Runner
import com.caldeza.services.domain.models.pies.tasksResponse.TruckDetailsInTasks
import com.caldeza.services.presentation.piesApp.runner_screens.tasksList.adapter.AssignRunnerAdapter
import com.caldeza.services.presentation.piesApp.runner_screens.tasksList.adapter.AssignedTrucksAdapter
import com.caldeza.services.presentation.piesApp.runner_screens.tasksList.adapter.TaskStatusSpinnerAdapter

/**
 * Rows index straight into assignTrucksTaskList, so getItemCount and every position handed to the
 * listener refer to this list. It also implements the nested truck adapter's delete callback, so
 * that removal can be passed up with the owning task's position.
 */
class AssignTrucksAdapter(
    var assignTrucksClickListeners: AssignTrucksClickListeners,
    var assignTrucksTaskList: ArrayList<DriverTaskModel>,
    var globalPreferences: GlobalPreferences
) : RecyclerView.Adapter<AssignTrucksAdapter.AssignTrucksViewHolder>(),
    AssignedTrucksAdapter.SetOnDeleteTruck {
    /**
     * Taken from the parent in onCreateViewHolder and used in every bind for strings and colours,
     * so a bind can't run before some holder has been created.
     */
    private lateinit var context: Context
    /**
     * These fields are rewritten on every bind and hold only the most recently built spinner list,
     * spinner adapter, truck adapter and runner adapter. Each row keeps its own adapter through
     * its views, not through these fields.
     */
    private lateinit var assignTrucksStatusSpinnerAdapter: TaskStatusSpinnerAdapter
    private lateinit var assignTrucksStatusList: ArrayList<String>
    private lateinit var assignedTrucksAdapter: AssignedTrucksAdapter
    private lateinit var assignedRunnersForDriversTaskAdapter: AssignRunnerAdapter

    /**
     * The binding gives the bind code direct access to every view of the row layout.
     */
    class AssignTrucksViewHolder(var viewBinding: ItemAssignTruckBinding) :
        RecyclerView.ViewHolder(viewBinding.root) {
        /**
         * The watcher currently attached to this holder's note field. It is kept so the next bind
         * can detach exactly that one before attaching its own.
         */
        var noteWatcher: TextWatcher? = null
    }

    /**
     * Inflates one row without attaching it to the parent, because RecyclerView adds the view
     * itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AssignTrucksViewHolder {
        context = parent.context
        val inflater = LayoutInflater.from(context)
        val binding = ItemAssignTruckBinding.inflate(inflater, parent, false)
        return AssignTrucksViewHolder(binding)
    }

    /**
     * Later steps override earlier ones. The status branch sets a baseline, havePermissionToEdit
     * narrows statuses 2 and 3, and the sub-runner block narrows again for any status except 4 and
     * 5. Anything a branch doesn't touch keeps the state left by the task this holder showed
     * before.
     */
    override fun onBindViewHolder(holder: AssignTrucksViewHolder, position: Int) {
        // The watcher of this holder's earlier bind goes first, so setting this task's note below
        // writes into no other task.
        holder.viewBinding.etAssignDriversNote.removeTextChangedListener(holder.noteWatcher)
        // A task without trucks or helping runners shows none, not the lists of the task bound
        // here before.
        holder.viewBinding.recyclerAssignedDrivers.adapter = null
        holder.viewBinding.recyclerAssignedRunnerForDriverTask.adapter = null
        // assign Drivers Status related:
            setupAssignDriversStatusSpinner(holder, position)
        holder.viewBinding.apply {
            // Joins the title string and executionCount with a space, giving the title followed by
            // a count such as 3.
            tvNumOfTrucks.text =
                "${context.getString(R.string.numberOfTrucksTitle)} ${assignTrucksTaskList[position].executionCount}"
            // Any exception while reading or formatting the date is caught and ignored, so the
            // bind still goes on to the status handling.
            try {
                val date = assignTrucksTaskList[position].executionDate
                tvExecutionDate.text = getViewFormatForDate(date)
            } catch (e: Exception) {
            }

            // A status outside 1..5 matches no branch, so the status views keep their earlier
            // state while the rest of the bind still runs.
            when (assignTrucksTaskList[position].status) {
                // Status 1: the status is read-only text, editing of trucks, runners and the note
                // is off, and only the action button stays usable, labelled with the reserve
                // string. This branch never calls havePermissionToEdit.
                1 -> {
                    assignTrucksTaskList[position].statusText?.let {
                        tvAssignDriversStatus.text = it
                        tvAssignDriversStatus.setTextColor(context.getColorCompat(R.color.green))
                    }
                    tvAssignDriversStatus.visible()
                    spinnerAssignDriversStatus.gone()

                    btnAssignDrivers.isEnabled = false
                    btnAssignRunnerForDrivers.isEnabled = false
                    etAssignDriversNote.isEnabled = false

                    btnActionAssignDrivers.text = context.getString(R.string.reserve)
                    btnActionAssignDrivers.isEnabled = true
                    btnActionAssignDrivers.visible()
                    // A null list skips setup, leaving the recycler emptied above.
                    if (assignTrucksTaskList[position].trucksList != null) {
                        val truckList = assignTrucksTaskList[position].trucksList!!
                        setupAssignedTrucksRecyclerView(holder, position, truckList, 1)
                    }
                    if (assignTrucksTaskList[position].supportRunnersList != null) {
                        val runnerList = assignTrucksTaskList[position].supportRunnersList!!
                        setupAssignedRunnersFOrDriversTaskRecyclerView(holder, position, runnerList)
                    }
                    // A null note clears the field. Otherwise the note is wrapped in a new
                    // Editable, so the field shows the model's saved notes, not tempNote.
                    if (assignTrucksTaskList[position].notes == null) {
                        etAssignDriversNote.setText(null)
                    } else {
                        assignTrucksTaskList[position].notes?.let {
                            etAssignDriversNote.text =
                                Editable.Factory.getInstance().newEditable(it)
                        }
                    }
                }
                // Status 2: the spinner, note and assign buttons are enabled and the action button
                // reads save. The spinner is reset to index 0, its title entry, which maps to no
                // tempStatus.
                2 -> {
                    assignTrucksTaskList[position].statusText?.let {
                        tvAssignDriversStatus.text = it
                        tvAssignDriversStatus.setTextColor(context.getColorCompat(R.color.green))
                    }
                    spinnerAssignDriversStatus.visible()
                    spinnerAssignDriversStatus.isEnabled = true
                    etAssignDriversNote.isEnabled = true
                    btnAssignDrivers.isEnabled = true
                    // Index 0 is the title item, which the spinner listener maps to no status.
                    spinnerAssignDriversStatus.setSelection(0)
                    btnAssignRunnerForDrivers.isEnabled = true
                    recyclerAssignedRunnerForDriverTask.visible()
                    recyclerAssignedDrivers.visible()
                    btnActionAssignDrivers.text = context.getString(R.string.save)
                    btnActionAssignDrivers.visible()
                    if (assignTrucksTaskList[position].trucksList != null) {
                        val truckList = assignTrucksTaskList[position].trucksList!!
                        setupAssignedTrucksRecyclerView(holder, position, truckList, 2)
                    }
                    if (assignTrucksTaskList[position].supportRunnersList != null) {
                        val runnerList = assignTrucksTaskList[position].supportRunnersList!!
                        setupAssignedRunnersFOrDriversTaskRecyclerView(holder, position, runnerList)
                    }
                    if (assignTrucksTaskList[position].notes == null) {
                        etAssignDriversNote.setText(null)
                    } else {
                        assignTrucksTaskList[position].notes?.let {
                            etAssignDriversNote.text =
                                Editable.Factory.getInstance().newEditable(it)
                        }
                    }
                    // can edit or not
                    havePermissionToEdit(assignTrucksTaskList[position].assignedByMe, holder)
                }
                // Status 3: same controls as status 2, but the text is coloured appBlue and the
                // spinner starts on index 1, the entry the listener maps to tempStatus 3.
                3 -> {
                    assignTrucksTaskList[position].statusText?.let {
                        tvAssignDriversStatus.text = it
                        tvAssignDriversStatus.setTextColor(context.getColorCompat(R.color.appBlue))
                    }
                    spinnerAssignDriversStatus.visible()
                    spinnerAssignDriversStatus.isEnabled = true
                    spinnerAssignDriversStatus.setSelection(1)
                    etAssignDriversNote.isEnabled = true
                    btnAssignDrivers.isEnabled = true
                    btnAssignRunnerForDrivers.isEnabled = true
                    recyclerAssignedRunnerForDriverTask.visible()
                    recyclerAssignedDrivers.visible()
                    btnActionAssignDrivers.text = context.getString(R.string.save)
                    btnActionAssignDrivers.visible()
                    if (assignTrucksTaskList[position].trucksList != null) {
                        val truckList = assignTrucksTaskList[position].trucksList!!
                        setupAssignedTrucksRecyclerView(holder, position, truckList, 3)
                    }
                    if (assignTrucksTaskList[position].supportRunnersList != null) {
                        val runnerList = assignTrucksTaskList[position].supportRunnersList!!
                        setupAssignedRunnersFOrDriversTaskRecyclerView(holder, position, runnerList)
                    }
                    if (assignTrucksTaskList[position].notes == null) {
                        etAssignDriversNote.setText(null)
                    } else {
                        assignTrucksTaskList[position].notes?.let {
                            etAssignDriversNote.text =
                                Editable.Factory.getInstance().newEditable(it)
                        }
                    }
                    // can edit or not
                    havePermissionToEdit(assignTrucksTaskList[position].assignedByMe, holder)
                }
                // Status 4: a finished task. Every control is disabled, the action button is
                // hidden, and the note and lists are shown as they stand.
                4 -> {
                    // The help container is hidden here, and the sub-runner check below leaves
                    // finished tasks (4 and 5) alone.
                    containerAcceptanceDriverTaskHelp.gone()
                    assignTrucksTaskList[position].statusText?.let {
                        tvAssignDriversStatus.text = it
                        tvAssignDriversStatus.setTextColor(context.getColorCompat(R.color.green))
                    }
                    tvAssignDriversStatus.visible()
                    spinnerAssignDriversStatus.gone()
                    spinnerAssignDriversStatus.isEnabled = false
                    etAssignDriversNote.isEnabled = false
                    btnAssignDrivers.isEnabled = false
                    btnAssignRunnerForDrivers.isEnabled = false
                    btnActionAssignDrivers.gone()
                    if (assignTrucksTaskList[position].notes == null) {
                        etAssignDriversNote.setText(null)
                    } else {
                        assignTrucksTaskList[position].notes?.let {
                            etAssignDriversNote.text =
                                Editable.Factory.getInstance().newEditable(it)
                        }
                    }
                    if (assignTrucksTaskList[position].trucksList != null) {
                        val truckList = assignTrucksTaskList[position].trucksList!!
                        setupAssignedTrucksRecyclerView(holder, position, truckList, 4)
                    }
                    if (assignTrucksTaskList[position].supportRunnersList != null) {
                        val runnerList = assignTrucksTaskList[position].supportRunnersList!!
                        setupAssignedRunnersFOrDriversTaskRecyclerView(holder, position, runnerList)
                    }
                }
                // Status 5 takes the same read-only path as status 4.
                5 -> {
                    containerAcceptanceDriverTaskHelp.gone()
                    assignTrucksTaskList[position].statusText?.let {
                        tvAssignDriversStatus.text = it
                        tvAssignDriversStatus.setTextColor(context.getColorCompat(R.color.green))
                    }
                    tvAssignDriversStatus.visible()
                    spinnerAssignDriversStatus.gone()
                    spinnerAssignDriversStatus.isEnabled = false
                    etAssignDriversNote.isEnabled = false
                    btnAssignDrivers.isEnabled = false
                    btnAssignRunnerForDrivers.isEnabled = false
                    btnActionAssignDrivers.gone()
                    if (assignTrucksTaskList[position].notes == null) {
                        etAssignDriversNote.setText(null)
                    } else {
                        assignTrucksTaskList[position].notes?.let {
                            etAssignDriversNote.text =
                                Editable.Factory.getInstance().newEditable(it)
                        }
                    }
                    if (assignTrucksTaskList[position].trucksList != null) {
                        val truckList = assignTrucksTaskList[position].trucksList!!
                        // Status 5 hands the truck adapter the status value 4, the same as the
                        // branch above.
                        setupAssignedTrucksRecyclerView(holder, position, truckList, 4)
                    }
                    if (assignTrucksTaskList[position].supportRunnersList != null) {
                        val runnerList = assignTrucksTaskList[position].supportRunnersList!!
                        setupAssignedRunnersFOrDriversTaskRecyclerView(holder, position, runnerList)
                    }
                }
            }
            // Hidden first so that only a sub-runner row whose runner entry matches the user shows
            // the count below.
            tvNumberOfAssign.gone()
            // for sub runner who assigned wit main runner
            if (assignTrucksTaskList[position].isSubRunner && assignTrucksTaskList[position].status !in 4..5) {
                btnActionAssignDrivers.gone()
                btnAssignRunnerForDrivers.isEnabled = false
                etAssignDriversNote.isEnabled = false
                spinnerAssignDriversStatus.isEnabled = false
                btnAssignDrivers.isEnabled = !assignTrucksTaskList[position].waitReply
                if (assignTrucksTaskList[position].waitReply)
                    containerAcceptanceDriverTaskHelp.visible()
                else
                    containerAcceptanceDriverTaskHelp.gone()

                // Scans the support runners for the entry whose id equals the logged-in user's
                // userID and stops at the first match. It shows that runner's assignedNumber
                // between the needToAssign and needTrucks strings. When nothing matches, the count
                // stays hidden.
                assignTrucksTaskList[position].supportRunnersList!!.let { list ->
                    for (runner in list) {
                        if (runner.id == globalPreferences.userData!!.userID) {
                            tvNumberOfAssign.visible()
                            tvNumberOfAssign.text =
                                "${context.getString(R.string.needToAssign)} ${runner.assignedNumber} ${context.getString(
                                    R.string.needTrucks
                                )}"
                            break
                        }
                    }
                }
            } else {
                containerAcceptanceDriverTaskHelp.gone()
            }

            // Each bind replaces the holder's one watcher, so typing writes tempNote into this
            // task only; the setText calls above ran with no watcher attached.
            holder.noteWatcher = object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, c: Int, after: Int) {

                }

                override fun onTextChanged(s: CharSequence?, start: Int, b: Int, count: Int) {

                }

                // Reads the field itself, not the passed Editable, and trims it, so "  ok " is
                // stored as "ok". The position captured here is the one given to this bind.
                override fun afterTextChanged(p: Editable?) {
                    assignTrucksTaskList[position].tempNote =
                        etAssignDriversNote.text.toString().trim()
                }

            }
            etAssignDriversNote.addTextChangedListener(holder.noteWatcher)
            // Shows the status error only while the model's showTaskStatusError flag is set.
            // Picking an entry in the spinner hides it again for that row.
            if (assignTrucksTaskList[position].showTaskStatusError)
                tvStatusAssignDriversError.visible()
            else
                tvStatusAssignDriversError.gone()
            // Listeners are set on every bind so each button reports the position of the task now
            // shown.
            setClickListeners(holder, position)
        }
    }

    /**
     * Called only for statuses 2 and 3, after their branches have already made the action button
     * visible. The allowed path only enables controls. The denied path disables them and also
     * hides the action button.
     */
    private fun havePermissionToEdit(assignedByMe: Boolean, holder: AssignTrucksViewHolder) {
        holder.viewBinding.apply {
            if (assignedByMe){
                spinnerAssignDriversStatus.isEnabled = true
                btnActionAssignDrivers.isEnabled = true
                btnAssignDrivers.isEnabled = true
                btnAssignRunnerForDrivers.isEnabled = true
                etAssignDriversNote.isEnabled = true
            }else{
                spinnerAssignDriversStatus.isEnabled = false
                btnActionAssignDrivers.isEnabled = false
                btnActionAssignDrivers.gone()
                btnAssignDrivers.isEnabled = false
                btnAssignRunnerForDrivers.isEnabled = false
                etAssignDriversNote.isEnabled = false
            }
        }
    }

    /**
     * One row per task. An empty list shows no rows.
     */
    override fun getItemCount(): Int = assignTrucksTaskList.size

    /**
     * Builds a new three-entry list and adapter on every bind: the title at index 0, in progress
     * at 1 and done at 2. The listener captures the task position so the choice lands on that
     * task.
     */
    private fun setupAssignDriversStatusSpinner(
        holder: AssignTrucksViewHolder,
        mainPositionOfTask: Int,
    ) {
        assignTrucksStatusList = ArrayList()
        assignTrucksStatusList.apply {
            add(context.getString(R.string.taskStatus))
            add(context.getString(R.string.inProgressStatus))
            add(context.getString(R.string.doneStatus))
        }
        assignTrucksStatusSpinnerAdapter =
            TaskStatusSpinnerAdapter(context, assignTrucksStatusList)
        holder.viewBinding.spinnerAssignDriversStatus.adapter = assignTrucksStatusSpinnerAdapter

        holder.viewBinding.spinnerAssignDriversStatus.onItemSelectedListener =
            object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(
                    parent: AdapterView<*>?,
                    view: View?,
                    itemPos: Int,
                    id: Long,
                ) {
                    // Index 1 stores tempStatus 3 and index 2 stores tempStatus 4. Both also hide
                    // the status error. Index 0 changes nothing, so the title entry never clears a
                    // status picked earlier.
                    when (itemPos) {
                        1 -> {
                            assignTrucksTaskList[mainPositionOfTask].tempStatus = 3
                            holder.viewBinding.tvStatusAssignDriversError.gone()
                        }

                        2 -> {
                            assignTrucksTaskList[mainPositionOfTask].tempStatus = 4
                            holder.viewBinding.tvStatusAssignDriversError.gone()
                        }
                    }

                }

                override fun onNothingSelected(parent: AdapterView<*>?) {}
            }
    }

    /**
     * Gives the nested adapter the trucks, the owning task's position, that task's assignedByMe
     * flag, this adapter as the delete callback and the status value the caller chose.
     */
    private fun setupAssignedTrucksRecyclerView(
        holder: AssignTrucksViewHolder,
        mainTruckListPosition: Int,
        trucksList: List<TruckDetailsInTasks>,
        taskStatus: Int,
    ) {
        // A new adapter is built on every bind, replacing the one cleared at the top of
        // onBindViewHolder.
        assignedTrucksAdapter =
            AssignedTrucksAdapter(trucksList, mainTruckListPosition, assignTrucksTaskList[mainTruckListPosition].assignedByMe, this, taskStatus)

        holder.viewBinding.recyclerAssignedDrivers.apply {
            layoutManager =
                linearLayoutManager(holder.viewBinding.recyclerAssignedDrivers, RecyclerView.VERTICAL)
            adapter = assignedTrucksAdapter
            setNestedScrollingEnabled(true)
        }
    }

    /**
     * The nested adapter reports the truck index first and the task index second. The host
     * interface expects the task index first, so the order is swapped here.
     */
    override fun onDeleteTruckFromAssignTrucksTask(position: Int, mainTruckListPosition: Int) {
        assignTrucksClickListeners.onDeleteTruckFromAssignedList(mainTruckListPosition, position)
    }

    /**
     * Shows the support runners in a vertical list inside the row. The position parameter is not
     * used in the body.
     */
    private fun setupAssignedRunnersFOrDriversTaskRecyclerView(
        holder: AssignTrucksViewHolder,
        position: Int,
        runnersListForDrivers: List<Runner>,
    ) {
        assignedRunnersForDriversTaskAdapter = AssignRunnerAdapter(runnersListForDrivers)
        holder.viewBinding.recyclerAssignedRunnerForDriverTask.apply {
            layoutManager = linearLayoutManager(
                holder.viewBinding.recyclerAssignedRunnerForDriverTask, RecyclerView.VERTICAL
            )
            adapter = assignedRunnersForDriversTaskAdapter
            setNestedScrollingEnabled(true)
        }
    }

    /**
     * Each handler forwards only the task position. The host reads everything else about the task
     * from its own copy of the list.
     */
    private fun setClickListeners(holder: AssignTrucksViewHolder, position: Int) {
        holder.viewBinding.btnActionAssignDrivers.setOnClickListener {
            assignTrucksClickListeners.onActionAssignTrucks(position)
        }
        holder.viewBinding.btnAssignDrivers.setOnClickListener {
            assignTrucksClickListeners.onAssignTrucksForTask(position)
        }
        holder.viewBinding.btnAssignRunnerForDrivers.setOnClickListener {
            assignTrucksClickListeners.onAssignRunnerForAssignTruckTask(position)
        }
        holder.viewBinding.btnAcceptHelpAssignDriversTask.setOnClickListener {
            assignTrucksClickListeners.onAcceptHelpFromSubRunner(position)
        }
        holder.viewBinding.btnRejectHelpAssignDriversTask.setOnClickListener {
            assignTrucksClickListeners.onRejectHelpFromSubRunner(position)
        }
    }

    /**
     * Implemented by the host screen. Each method receives a task's index in assignTrucksTaskList,
     * and deletion also receives the truck's index inside that task's trucks list.
     */
    interface AssignTrucksClickListeners {
        fun onActionAssignTrucks(position: Int)
        fun onAssignTrucksForTask(position: Int)
        fun onAssignRunnerForAssignTruckTask(position: Int)
        fun onDeleteTruckFromAssignedList(mainListPosition: Int, truckPosition: Int)
        fun onAcceptHelpFromSubRunner(position: Int)
        fun onRejectHelpFromSubRunner(position: Int)
    }


}
