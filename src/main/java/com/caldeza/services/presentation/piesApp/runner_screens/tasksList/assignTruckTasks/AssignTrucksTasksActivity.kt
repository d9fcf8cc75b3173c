/*
 * Shows the tasks of one request, whose id comes from the launching intent, as a swipe-to-refresh
 * list, and lets the user reserve or update a task, assign trucks or a runner to it, accept or
 * reject help, and remove an assigned truck. Each row action stores the row's task id in
 * lastUpdatedTaskId, usually sets taskType to 2, and then calls a TasksViewModel method. Results
 * for every call arrive through the single tasksMainObserver as loading, error or success states.
 * A success payload is routed by its runtime type to a handler, which finds the row whose id
 * equals lastUpdatedTaskId, copies the returned task's fields into it and refreshes the adapter.
 * The getTaskList flag separates a list load, which uses the inline progress bar and error text,
 * from a row action, which uses the loading dialog and toasts.
 */
package com.caldeza.services.presentation.piesApp.runner_screens.tasksList.assignTruckTasks

import android.view.View
import androidx.activity.viewModels
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.caldeza.services.R
import com.caldeza.services.core.BaseActivity
import com.caldeza.services.data.utlits.gone
import com.caldeza.services.data.utlits.linearLayoutManager
import com.caldeza.services.data.utlits.toastShort
import com.caldeza.services.data.utlits.visible
import com.caldeza.services.databinding.ActivityAssignTrucksTasksBinding
import com.caldeza.services.domain.models.pies.tasksResponse.DriverTaskModel
import com.caldeza.services.domain.models.pies.tasksResponse.TaskMainModel
import com.caldeza.services.domain.models.pies.tasksResponse.TasksResp
import com.caldeza.services.domain.models.pies.tasksResponse.TruckDetailsInTasks
import com.caldeza.services.domain.models.pies.tasksResponse.acceptHelpResp.AcceptHelpTaskResp
import com.caldeza.services.domain.models.pies.tasksResponse.acceptHelpResp.RejectHelpTaskResp
import com.caldeza.services.domain.models.pies.tasksResponse.assignDriverResp.AssignDriversResp
import com.caldeza.services.domain.models.pies.tasksResponse.assignRunnerResp.AssignRunnerResp
import com.caldeza.services.domain.models.pies.tasksResponse.deleteDriverAssignResp.DeleteDriverAssignResp
import com.caldeza.services.domain.models.pies.tasksResponse.reserveTask.ReserveTaskResp
import com.caldeza.services.domain.models.pies.tasksResponse.updateTask.UpdateTaskResp
import com.caldeza.services.presentation.piesApp.runner_screens.tasksList.assignTruckTasks.adapter.AssignTrucksAdapter
import com.caldeza.services.presentation.piesApp.runner_screens.tasksList.dialogs.AssignDriversDialog
import com.caldeza.services.presentation.piesApp.runner_screens.tasksList.dialogs.AssignRunnerDialog
import com.caldeza.services.presentation.piesApp.runner_screens.tasksList.viewModel.TasksViewModel
import dagger.hilt.android.AndroidEntryPoint

/**
 * Hilt entry point, which lets the viewModels() delegate below supply TasksViewModel.
 */
@AndroidEntryPoint

class AssignTrucksTasksActivity : BaseActivity(), SwipeRefreshLayout.OnRefreshListener,
    AssignTrucksAdapter.AssignTrucksClickListeners,
    AssignDriversDialog.SetOnDriversListSelected,
    AssignRunnerDialog.SetOnAssignRunner{

    /**
     * lateinit, so any view access before setViewBinding has run throws.
     */
    private lateinit var viewBinding: ActivityAssignTrucksTasksBinding
    private val tasksViewModel: TasksViewModel by viewModels()
    /**
     * Read from the intent in initialization; it is 0 when the extra is missing.
     */
    private var requestId = 0
    /**
     * The same list instance is handed to the adapter, so handlers change it in place and call
     * notifyDataSetChanged rather than replacing it.
     */
    private lateinit var assignTrucksTaskList:ArrayList<DriverTaskModel>
    private lateinit var assignTrucksTaskAdaper:AssignTrucksAdapter
    /**
     * Kept so that the success handler for the truck assignment can dismiss the dialog that
     * started it.
     */
    private var assignDriversDialog:AssignDriversDialog?=null
    private var assignRunnerDialog:AssignRunnerDialog?=null
    /**
     * Set to true by onRefresh and cleared by the observer after the first state that is not
     * loading, so that only the list load shows inline feedback.
     */
    private var getTaskList = false
    /**
     * Copied from the latest list response only when non-null, then passed to every
     * AssignDriversDialog.
     */
    private var isCompanyMersic = false
    /**
     * Every response handler finds its row by this id, so a response is applied to the row chosen
     * by the most recent action.
     */
    private var lastUpdatedTaskId = 0
    /**
     * The latest list payload; its trucksList and runnerList feed the dialogs, and it stays null
     * until the first list response arrives.
     */
    private var mainTasksMainModel: TaskMainModel?=null
    /**
     * Starts at 0, and the reserve, update, accept and reject handlers ignore their responses
     * until a row action has set this to 2.
     */
    private var taskType = 0;
    private var readyToProceed = true
    /**
     * Filled by onAssignRunner; handleAssignRunner updates the row only when it is 1, which is the
     * value this screen passes when it builds AssignRunnerDialog.
     */
    private var taskTypeOfAssignRunner = 0



    //****************************************************** Functions ************************************************************
    override fun setViewBinding(): View {
        viewBinding = ActivityAssignTrucksTasksBinding.inflate(layoutInflater)
        return viewBinding.root
    }

    /**
     * The order matters: setupSomeViews creates the list and adapter that onRefresh clears, so
     * calling onRefresh earlier would throw on the lateinit list.
     */
    override fun initialization() {
        // Uses the key "REQUEST_ID_KEY" with a default of 0.
        requestId= intent.getIntExtra("REQUEST_ID_KEY",0)
        viewBinding.tvRequestId.text = getString(R.string.requestIDTitle) + requestId
        setupSomeViews()
        setupClickEventListeners()
        setupTasksViewModel()

        onRefresh()

    }

    private fun setupSomeViews() {

        // For Arabic, a scaleX of -1 mirrors the back arrow horizontally so that it points the
        // other way in a right-to-left layout.
        val isLangArabic  = globalPreferences.lang == "ar"
        if (isLangArabic) {
            viewBinding.ivBack.scaleX = -1f
        } else {
            viewBinding.ivBack.scaleX = 1f
        }
        // swipe listener
        viewBinding.swipeToRefresh.setOnRefreshListener(this)

        // recyclerView setup
        setupAssignTrucksRecyclerView()

    }

    private fun setupAssignTrucksRecyclerView() {
        assignTrucksTaskList = ArrayList()
        // The adapter keeps a reference to assignTrucksTaskList, which every handler below
        // mutates.
        assignTrucksTaskAdaper = AssignTrucksAdapter(this,assignTrucksTaskList,globalPreferences)
        viewBinding.rvAssignTrucks.apply {
            // Inside apply, this refers to the RecyclerView, not the activity.
            layoutManager = linearLayoutManager(this,RecyclerView.VERTICAL)
            adapter = assignTrucksTaskAdaper
        }
    }
    /**
     * The swipe spinner is hidden at once because the list load shows progressBar instead; setting
     * getTaskList routes this load's loading and error states to the inline views.
     */
    override fun onRefresh() {
        viewBinding.swipeToRefresh.isRefreshing = false
        getTaskList = true
        getAssignTrucksList()

    }
    private fun getAssignTrucksList() {
        // Old rows are removed before the request, so the list shows empty while loading and stays
        // empty after a failure.
        assignTrucksTaskList.clear()
        assignTrucksTaskAdaper.notifyDataSetChanged()
        hideError()
        // When userData is null, no request is sent and the list simply stays empty with no error
        // text.
        globalPreferences.userData?.also {
            tasksViewModel.getTasksForRequestByTaskType(it.userID,it.userType,requestId,langApiID, 2)

        }
    }

    private fun showError(errorMsg: String) {
        viewBinding.tvError.text = errorMsg
        visible(viewBinding.tvError)
    }

    private fun hideError() {
        gone(viewBinding.tvError)
    }
    private fun setupClickEventListeners() {
        viewBinding.ivBack.setOnClickListener {
            onBackPressed()
        }
    }

    private fun setupTasksViewModel() {
        // Null states are skipped; the status field then chooses a branch: 0 means loading, 1
        // success and 2 error.
        tasksViewModel.tasksMainObserver.observe(this){dataState->
            if (dataState == null) return@observe
            // status: 0 loading, 1 success, 2 error
            when(dataState.status) {
                0 -> {
                    // A list load shows the inline progress bar, and any other call shows the
                    // modal loadingDialog.
                    if (getTaskList) {
                        visible(viewBinding.progressBar)
                    }
                    else
                        loadingDialog.show()
                }
                2 -> {
                    if (loadingDialog.isShowing) {
                        loadingDialog.dismiss()
                    }
                    gone(viewBinding.progressBar)
                    // With requestCode 0 the server's message is shown, with -9 the user is signed
                    // out, and any other code shows the connection-check text.
                    when (dataState.requestCode) {
                        0 -> {
                            if (getTaskList) {
                                showError(dataState.message.toString())
                            }
                            else
                                toastShort(dataState.message.toString(), this)
                        }
                        -9 -> {
                            val msg = getString(R.string.notAuthorizedMessage)
                            toastShort(msg, this)
                            // The toast is posted first so that the message is still seen after
                            // signOut.
                            signOut()
                        }
                        else -> {
                            if (getTaskList) {
                                showError(getString(R.string.network_check_connection))
                            }
                            else {
                                val msg = getString(R.string.network_check_connection)
                                toastShort(msg, this)
                            }
                        }
                    }
                }
                1 -> {
                    if (loadingDialog.isShowing) {
                        loadingDialog.dismiss()
                    }
                    gone(viewBinding.progressBar)
                    // A success state with null data only hides the progress views.
                    dataState.data?.also { data ->
                        handleTasksViewModelResponse(data)
                    }
                }
            }
            // Runs after every state but loading, so a refresh's error is still shown inline.
            if (dataState.status != 0) getTaskList = false
        }
    }
    /**
     * Dispatches on the payload's runtime type; types not listed are ignored.
     */
    private fun handleTasksViewModelResponse(apiResult: Any) {
        // Any success clears the inline error; a TasksResp may show it again, for example when the
        // list comes back empty.
        hideError()
        when (apiResult) {
            is TasksResp -> {
                handleAssignDriverTasksList(apiResult)
            }
            is ReserveTaskResp -> {
                handleReserveTask(apiResult)
            }
            is UpdateTaskResp -> {
                handleUpdateTask(apiResult)
            }
            is AssignDriversResp -> {
                handleAssignDriversList(apiResult)
            }
            is AssignRunnerResp -> {
                handleAssignRunner(apiResult)
            }

            is RejectHelpTaskResp -> {
                handleRejectRunnerHelp(apiResult)
            }
            is AcceptHelpTaskResp -> {
                handleAcceptRunnerHelp(apiResult)
            }
            is DeleteDriverAssignResp -> {
                handleDeleteDriverAssign(apiResult)
            }
            else -> Unit
        }
    }

    private fun handleAssignDriverTasksList(apiResult: TasksResp) {
        mainTasksMainModel = apiResult.taskMainModel
        // Status 1 replaces the rows, status -35 starts a new list load and toasts the message,
        // and any other status shows the message inline.
        if (apiResult.status == 1) {
            mainTasksMainModel?.assignTrucksTaskList?.also {
                assignTrucksTaskList.clear()
                assignTrucksTaskList.addAll(it)

                // Each row's editable copies start from the server values: tempStatus equals
                // status, tempNote is blank, and a null supportRunnersList becomes an empty list,
                // which onAssignTrucksForTask later relies on when it checks sub-runners.
                for (task in assignTrucksTaskList) {
                    task.tempStatus = task.status
                    task.tempNote = ""
                    if (task.supportRunnersList == null)
                        task.supportRunnersList = ArrayList()
                }

                assignTrucksTaskAdaper.notifyDataSetChanged()
                if (assignTrucksTaskList.isEmpty()) {
                    showError(getString(R.string.noTasks))
                }

            }
            // When isCompanyMersic is null, the previous value is kept.
            mainTasksMainModel?.isCompanyMersic?.also{
                isCompanyMersic = it
            }

        }
       else if (apiResult.status == -35) {
            // onRefresh sets getTaskList again, so this load's states show inline as well.
            onRefresh()
            toastShort(apiResult.message, this)
        }
        else {
            showError(apiResult.message)
        }
    }

    private fun handleReserveTask(reserveTaskResp: ReserveTaskResp) {
        // Applied only while taskType is 2; in both outcomes the server message is toasted.
        if (taskType == 2) {
            if (reserveTaskResp.status == 1) {
                reserveTaskResp.task?.also {
                    // Copies the returned task into the row with lastUpdatedTaskId and resets
                    // tempNote; if no row matches, nothing changes, but the adapter is still
                    // notified.
                    for (task in assignTrucksTaskList) {
                        if (task.id == lastUpdatedTaskId) {
                            task.status = it.status
                            task.tempStatus = it.status
                            task.statusText = it.statusText
                            task.trucksList = it.trucksList
                            task.supportRunnersList = it.supportRunnersList ?: arrayListOf()
                            task.waitReply = it.waitReply
                            task.isSubRunner = it.isSubRunner
                            task.assignedByMe = it.assignedByMe
                            task.notes = it.notes
                            task.tempNote = ""
                            break
                        }
                    }
                    assignTrucksTaskAdaper.notifyDataSetChanged()
                }

                toastShort(reserveTaskResp.message, this)
            }
            else {
                toastShort(reserveTaskResp.message, this)
            }
        }
    }

    private fun handleUpdateTask(updateTaskResp: UpdateTaskResp) {
        // Same copying as handleReserveTask, except that tempNote is left as the user typed it.
        if (taskType == 2) {
            if (updateTaskResp.status == 1) {
                updateTaskResp.task?.also {
                    for (task in assignTrucksTaskList) {
                        if (task.id == lastUpdatedTaskId) {
                            task.status = it.status
                            task.tempStatus = it.status
                            task.statusText = it.statusText
                            task.trucksList = it.trucksList
                            task.supportRunnersList = it.supportRunnersList ?: arrayListOf()
                            task.waitReply = it.waitReply
                            task.assignedByMe = it.assignedByMe
                            task.isSubRunner = it.isSubRunner
                            task.notes = it.notes
                            break
                        }
                    }
                    assignTrucksTaskAdaper.notifyDataSetChanged()
                }
                toastShort(updateTaskResp.message, this)
            }
            else {
                toastShort(updateTaskResp.message, this)
            }
        }
    }

    private fun handleAssignDriversList(assignDriversResp: AssignDriversResp) {
        // On success the dialog is dismissed and no toast is shown; only a failure toasts.
        if (assignDriversResp.status == 1) {
            // If the response has no task, the dialog is still dismissed but the row keeps its old
            // data.
            assignDriversDialog?.dismiss()
            assignDriversResp.task?.also {
                for (task in assignTrucksTaskList) {
                    if (task.id == lastUpdatedTaskId) {
                        task.status = it.status
                        task.tempStatus = it.status
                        task.statusText = it.statusText
                        task.trucksList = it.trucksList
                        task.supportRunnersList = it.supportRunnersList ?: arrayListOf()
                        task.waitReply = it.waitReply
                        task.assignedByMe = it.assignedByMe
                        task.isSubRunner = it.isSubRunner
                        task.notes = it.notes
                        break
                    }
                }
                assignTrucksTaskAdaper.notifyDataSetChanged()
                return
            }

        }
        else {
            toastShort(assignDriversResp.message, this)
        }
    }
    private fun handleAssignRunner(assignRunnerResp: AssignRunnerResp) {
        if (assignRunnerResp.status == 1) {
            assignRunnerDialog?.dismiss()
            // Every success toasts, but the row is updated only when the runner was chosen with
            // type 1.
            assignRunnerResp.task?.also {
                if (taskTypeOfAssignRunner == 1) {
                    for (task in assignTrucksTaskList) {
                        if (task.id == lastUpdatedTaskId) {
                            task.status = it.status
                            task.tempStatus = it.status
                            task.statusText = it.statusText
                            task.trucksList = it.trucksList
                            task.supportRunnersList = it.supportRunnersList ?: arrayListOf()
                            task.waitReply = it.waitReply
                            task.assignedByMe = it.assignedByMe
                            task.isSubRunner = it.isSubRunner
                            task.notes = it.notes
                            break
                        }
                    }
                    assignTrucksTaskAdaper.notifyDataSetChanged()
                }

                toastShort(assignRunnerResp.message, this)

            }
        }
        else {
            toastShort(assignRunnerResp.message, this)
        }
    }
    /**
     * Unlike the other handlers, this one is not gated on taskType.
     */
    private fun handleDeleteDriverAssign(deleteDriverAssignResp: DeleteDriverAssignResp) {
        if (deleteDriverAssignResp.status == 1) {
            deleteDriverAssignResp.task?.also {
                for (task in assignTrucksTaskList) {
                    if (task.id == lastUpdatedTaskId) {
                        task.status = it.status
                        task.statusText = it.statusText
                        // A null trucksList becomes an empty list, so the row's trucks disappear
                        // rather than keeping null.
                        if (it.trucksList == null)
                            task.trucksList = ArrayList()
                        else
                            task.trucksList = it.trucksList
                        task.supportRunnersList = it.supportRunnersList ?: arrayListOf()
                        task.assignedByMe = it.assignedByMe
                        task.isSubRunner = it.isSubRunner
                        task.tempStatus = it.status
                        task.waitReply = it.waitReply
                        task.notes = it.notes
                        break
                    }
                }
                assignTrucksTaskAdaper.notifyDataSetChanged()
            }
            toastShort(deleteDriverAssignResp.message, this)

        }
        else {
            toastShort(deleteDriverAssignResp.message, this)
        }
    }

    private fun handleAcceptRunnerHelp(acceptHelpTaskResp: AcceptHelpTaskResp) {
        // These help responses are applied when taskType is 2 or 3; every action on this screen
        // sets 2.
        if (taskType == 2 || taskType == 3) {
            if (acceptHelpTaskResp.status == 1) {
                acceptHelpTaskResp.task?.also {
                    for (task in assignTrucksTaskList) {
                        if (task.id == lastUpdatedTaskId) {
                            task.status = it.status
                            task.statusText = it.statusText
                            task.trucksList = it.trucksList
                            task.supportRunnersList = it.supportRunnersList ?: arrayListOf()
                            task.assignedByMe = it.assignedByMe
                            task.isSubRunner = it.isSubRunner
                            task.tempStatus = it.status
                            task.waitReply = it.waitReply
                            task.notes = it.notes
                            break
                        }
                    }
                    assignTrucksTaskAdaper.notifyDataSetChanged()
                }
                toastShort(acceptHelpTaskResp.message, this)
            }
            else {
                toastShort(acceptHelpTaskResp.message, this)
            }

        }
    }
    /**
     * Mirrors handleAcceptRunnerHelp; only the view-model call that produced the response differs.
     */
    private fun handleRejectRunnerHelp(rejectHelpTaskResp: RejectHelpTaskResp) {
        if (taskType == 2 || taskType == 3) {
            if (rejectHelpTaskResp.status == 1) {
                rejectHelpTaskResp.task?.also {
                    for (task in assignTrucksTaskList) {
                        if (task.id == lastUpdatedTaskId) {
                            task.status = it.status
                            task.statusText = it.statusText
                            task.trucksList = it.trucksList
                            task.supportRunnersList = it.supportRunnersList ?: arrayListOf()
                            task.assignedByMe = it.assignedByMe
                            task.isSubRunner = it.isSubRunner
                            task.tempStatus = it.status
                            task.waitReply = it.waitReply
                            task.notes = it.notes
                            break
                        }
                    }
                    assignTrucksTaskAdaper.notifyDataSetChanged()
                }
                toastShort(rejectHelpTaskResp.message, this)
            }
            else {
                toastShort(rejectHelpTaskResp.message, this)
            }
        }
    }

    /**
     * The row's button acts on the server status: status 1 sends a reserve request, statuses 2 or
     * 3 try an update with the edited status, and any other status does nothing.
     */
    override fun onActionAssignTrucks(position: Int) {
        when(assignTrucksTaskList[position].status) {
             1 -> {
                 globalPreferences.userData?.also {
                     taskType = 2
                     lastUpdatedTaskId = assignTrucksTaskList[position].id
                     tasksViewModel.reserveTask(it.userID, lastUpdatedTaskId, langApiID)
                 }

            }
            2, 3 -> {
                taskType = 2
                lastUpdatedTaskId = assignTrucksTaskList[position].id
                updateAssignDriversTask(position)
            }
        }
    }

    /**
     * Blocks the request when the edited status is still 0, 1 or 2 by setting the row's
     * showTaskStatusError and refreshing; for example, tempStatus 3 passes and is sent together
     * with tempNote.
     */
    private fun updateAssignDriversTask( position: Int) {
        // Reset on each call so that an earlier block does not carry over.
        readyToProceed = true
        if (
            assignTrucksTaskList[position].tempStatus == 1 ||
                assignTrucksTaskList[position].tempStatus == 2 ||
                assignTrucksTaskList[position].tempStatus == 0) {
            readyToProceed = false
            // Nothing in this class sets the flag back to false; the next list load replaces the
            // row objects.
            assignTrucksTaskList[position].showTaskStatusError = true
            assignTrucksTaskAdaper.notifyDataSetChanged()
        }
        if (readyToProceed) {
            globalPreferences.userData?.also {
                // The constant 2 and the two nulls are passed to updateTask unchanged.
                tasksViewModel.updateTask(
                    it.userID,
                    lastUpdatedTaskId, 2,
                    null, null,
                    assignTrucksTaskList[position].tempStatus,
                    langApiID,
                    assignTrucksTaskList[position].tempNote
                )
            }
        }
    }

    /**
     * Opens the truck picker only when the list payload and its company trucksList are present;
     * otherwise the tap does nothing.
     */
    override fun onAssignTrucksForTask(position: Int) {
        taskType = 2
        lastUpdatedTaskId = assignTrucksTaskList[position].id
        mainTasksMainModel?.also {
            it.trucksList?.also { trucksForCompany ->
                val trucksForTaskList = ArrayList<TruckDetailsInTasks>()
                // The dialog always gets a new list, which is empty when the row has no trucks and
                // otherwise holds copies of the row's truck references, so changes to the dialog's
                // list do not alter the row's list.
                if (assignTrucksTaskList[position].trucksList == null) {
                    assignDriversDialog =
                        AssignDriversDialog(this, trucksForCompany, trucksForTaskList, this, isCompanyMersic)
                }
                else {
                    trucksForTaskList.clear()
                    assignTrucksTaskList[position].trucksList?.also {
                        trucksForTaskList.addAll(it)
                    }
                    assignDriversDialog = AssignDriversDialog(this, trucksForCompany, trucksForTaskList,this, isCompanyMersic)
                }

                // check if sub runner
                assignTrucksTaskList[position].supportRunnersList?.also { subRunnerList ->
                    if (assignTrucksTaskList[position].isSubRunner) {
                        for (subRunner in subRunnerList) {
                            // The !! throws if userData is null at this point.
                            if (subRunner.id == globalPreferences.userData!!.userID) {
                                assignDriversDialog?.setNumberOfAssign(subRunner.assignedNumber)
                            }
                        }
                    }
                    else
                        assignDriversDialog?.setNumberOfAssign(-1)
                }


                // Shown only after the limit has been set, so the dialog opens with it applied.
                assignDriversDialog?.show()

            }
        }
    }

    /**
     * Called back by AssignDriversDialog; the task id is the one stored when the dialog was
     * opened.
     */
    override fun onTrucksListSelected(trucksIdsList: List<Int>) {
        globalPreferences.userData?.also {
            tasksViewModel.assignTrucks(it.userID,lastUpdatedTaskId,trucksIdsList, langApiID)
        }
    }

    override fun onAssignRunnerForAssignTruckTask(position: Int) {
        taskType = 2
        lastUpdatedTaskId = assignTrucksTaskList[position].id
        mainTasksMainModel?.also {
            it.runnerList?.also { runnerList ->
                assignRunnerDialog = AssignRunnerDialog(this,runnerList,1,this, assignTrucksTaskList[position].noOfTrucks)
                assignRunnerDialog?.show()
            }
        }
    }

    /**
     * Works like onRejectHelpFromSubRunner; the response is applied by handleAcceptRunnerHelp.
     */
    override fun onAcceptHelpFromSubRunner(position: Int) {
        taskType = 2
        lastUpdatedTaskId = assignTrucksTaskList[position].id
        globalPreferences.userData?.also {
            tasksViewModel.acceptRunnerHelp(it.userID, lastUpdatedTaskId, langApiID)
        }
    }

    override fun onRejectHelpFromSubRunner(position: Int) {
        taskType = 2
        lastUpdatedTaskId = assignTrucksTaskList[position].id
        globalPreferences.userData?.also {
            tasksViewModel.rejectRunnerHelp(it.userID, lastUpdatedTaskId, langApiID)
        }
    }

    /**
     * Removal is ignored for rows with status 4 and for rows not assigned by this user; a
     * sub-runner may remove a truck only while waitReply is false.
     */
    override fun onDeleteTruckFromAssignedList(mainListPosition: Int, truckPosition: Int) {
        if (assignTrucksTaskList[mainListPosition].status != 4) {
            taskType = 2
            lastUpdatedTaskId = assignTrucksTaskList[mainListPosition].id
            if (assignTrucksTaskList[mainListPosition].assignedByMe) {
                if (assignTrucksTaskList[mainListPosition].isSubRunner) {
                    if (!assignTrucksTaskList[mainListPosition].waitReply) {
                        globalPreferences.userData?.also {
                            // truckPosition indexes the row's trucksList, and the truck's id, not
                            // its position, is sent.
                            assignTrucksTaskList[mainListPosition].trucksList?.also { trucksList ->
                                tasksViewModel.deleteTruckDriver(it.userID, lastUpdatedTaskId,trucksList[truckPosition].id, langApiID)
                            }
                        }
                    }
                }
                else {
                    globalPreferences.userData?.also {
                        assignTrucksTaskList[mainListPosition].trucksList?.also { trucksList ->
                            tasksViewModel.deleteTruckDriver(it.userID, lastUpdatedTaskId,trucksList[truckPosition].id, langApiID)
                        }
                    }
                }
            }
        }
    }

    /**
     * Called back by AssignRunnerDialog; the type is stored before the request so that
     * handleAssignRunner can read it when the response arrives.
     */
    override fun onAssignRunner(
        runnerId: Int,
        taskTypeOfAssignRunner: Int,
        numberOfHelp: Int
    ) {
        this.taskTypeOfAssignRunner = taskTypeOfAssignRunner
        globalPreferences.userData?.also {
            tasksViewModel.assignRunner(it.userID, lastUpdatedTaskId, runnerId, numberOfHelp, langApiID)
        }
    }

    override fun setLoginTheme(): Boolean {
        return false
    }

}
