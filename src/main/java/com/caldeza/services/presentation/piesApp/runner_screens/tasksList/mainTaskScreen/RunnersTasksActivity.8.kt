package com.caldeza.services.presentation.piesApp.runner_screens.tasksList.mainTaskScreen

import android.net.Uri
import android.view.View
import android.widget.AdapterView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.caldeza.services.R
import com.caldeza.services.data.utlits.gone
import com.caldeza.services.data.utlits.linearLayoutManager
import com.caldeza.services.data.utlits.visible
import com.caldeza.services.domain.models.pies.tasksResponse.Drivers
import com.caldeza.services.domain.models.pies.tasksResponse.Runner
import com.caldeza.services.domain.models.pies.tasksResponse.TaskMainModel
import com.caldeza.services.presentation.piesApp.dialogs.AttachedFilesDialog
import com.caldeza.services.presentation.piesApp.dialogs.PickImageMethodsDialog
import com.caldeza.services.presentation.piesApp.runner_screens.tasksList.SetOnContainersImagesTaskUploaded
import com.caldeza.services.presentation.piesApp.runner_screens.tasksList.adapter.AssignRunnerAdapter
import com.caldeza.services.presentation.piesApp.runner_screens.tasksList.adapter.AssignedTrucksAdapter
import com.caldeza.services.presentation.piesApp.runner_screens.tasksList.adapter.TaskStatusSpinnerAdapter
import com.caldeza.services.presentation.piesApp.runner_screens.tasksList.dialogs.AssignDriversDialog
import com.caldeza.services.presentation.piesApp.runner_screens.tasksList.dialogs.AssignRunnerDialog
import dagger.hilt.android.AndroidEntryPoint
import java.io.File

@AndroidEntryPoint
class RunnersTasksActivity : DriverBaseActivity(),
    PickImageMethodsDialog.OnAttachedImageMethodSelected,
    AttachedFilesDialog.OnAttachedMethodSelected,
    AssignDriversDialog.SetOnDriversListSelected,
    AssignRunnerDialog.SetOnAssignRunner,
    SetOnContainersImagesTaskUploaded,
    SwipeRefreshLayout.OnRefreshListener,
    AssignedTrucksAdapter.SetOnDeleteTruck {
    /**
     * The id passed to every task request. It stays 0 unless assigned elsewhere in the class.
     */
    private var requestId = 0

    private var releaseLetterImageUri: Uri? = null
    private var releaseLetterFilePDF: File? = null
    /**
     * An empty string means no file has been chosen. Refresh restores that state.
     */
    private var releaseLetterFileBase64: String = ""
    private var releaseLetterFileExtension: String = ""
    private var releaseLetterFileType: String = ""

    private var exportStatementFilePDF: File? = null
    private var exportStatementImageUri: Uri? = null
    private var exportStatementFileBase64: String = ""
    private var exportStatementFileExtension: String = ""
    private var exportStatementFileType: String = ""

    /**
     * Status codes sent for each task: 0 for none, 3 for in progress, 4 for done, taken from
     * spinner positions 1 and 2.
     */
    private var containerImageTaskStatus: Int = 0
    private var releaseLetterTaskStatus: Int = 0
    private var exportStatementTaskStatus: Int = 0
    private var assignDriversTaskStatus: Int = 0

    private var driversList: ArrayList<Drivers>? = null
    private var mainTasksMainModel: TaskMainModel? = null

    /**
     * Set to true when a refresh starts a reload of the task list.
     */
    private var getTaskList: Boolean = false

    private lateinit var containersStatusList: ArrayList<String>
    private lateinit var containersStatusSpinnerAdapter: TaskStatusSpinnerAdapter
    private lateinit var releaseLetterStatusList: ArrayList<String>
    private lateinit var releaseLetterStatusSpinnerAdapter: TaskStatusSpinnerAdapter
    private lateinit var assignDriversStatusList: ArrayList<String>
    private lateinit var assignDriversStatusSpinnerAdapter: TaskStatusSpinnerAdapter
    private lateinit var exportStatementStatusList: ArrayList<String>
    private lateinit var exportStatementStatusSpinnerAdapter: TaskStatusSpinnerAdapter

    private lateinit var assignedRunnersForDriversTaskAdapter: AssignRunnerAdapter
    private lateinit var runnersListForDrivers: ArrayList<Runner>
    /**
     * Clears every selected release-letter and export-statement file and the release-letter,
     * export-statement and assign-drivers statuses, so nothing picked before a refresh is sent
     * against the reloaded task. containerImageTaskStatus is not reset here and keeps its last
     * selection.
     */
    override fun onRefresh() {
        releaseLetterFileBase64 = ""
        releaseLetterImageUri = null
        releaseLetterFileExtension = ""
        releaseLetterFilePDF = null
        releaseLetterFileType = ""
        releaseLetterTaskStatus = 0
        exportStatementFileBase64 = ""
        exportStatementImageUri = null
        exportStatementFileExtension = ""
        exportStatementFilePDF = null
        exportStatementFileType = ""
        exportStatementTaskStatus = 0
        assignDriversTaskStatus = 0

        // The spinner is stopped right away instead of after the response, so only the request
        // result decides what is shown next.
        viewBinding.swipeToRefresh.isRefreshing = false
        gone(viewBinding.containerMainTasks)
        gone(viewBinding.tvError)

        // Marks that the next task response comes from this refresh. If no user data is stored, no
        // request is made and the main container and error view both stay hidden.
        getTaskList = true
        globalPreferences.userData?.let { tasksViewModel.getTasksForRequest(it.userID, it.userType, requestId, getLangApiID()) }
    }


    /**
     * The main container is hidden so that the error text replaces the task content instead of
     * appearing alongside it.
     */
    private fun showError(message: String) {
        gone(viewBinding.containerMainTasks)
        viewBinding.tvError.text = message
        visible(viewBinding.tvError)
    }

    private fun hideError() {
        gone(viewBinding.tvError)
    }

    /**
     * The list order must match the position checks in onItemSelected: the title first, then in
     * progress, then done.
     */
    private fun setupReleaseLetterStatusSpinner() {
        releaseLetterStatusList = arrayListOf()
        releaseLetterStatusList.add(getString(R.string.taskStatus))
        releaseLetterStatusList.add(getString(R.string.inProgressStatus))
        releaseLetterStatusList.add(getString(R.string.doneStatus))
        releaseLetterStatusSpinnerAdapter = TaskStatusSpinnerAdapter(this, releaseLetterStatusList)
        viewBinding.spinnerReleaseLetterStatus.adapter = releaseLetterStatusSpinnerAdapter
        viewBinding.spinnerReleaseLetterStatus.onItemSelectedListener = object :
            AdapterView.OnItemSelectedListener {
            // Position 0 is the placeholder title, which leaves the status unchanged. 0 means no
            // status has been chosen.
            override fun onItemSelected(p: AdapterView<*>?, view: View, position: Int, id: Long) {
                // Position 1 maps to status code 3, position 2 to status code 4
                when (position) {
                    1 -> {
                        releaseLetterTaskStatus = 3
                    }
                    2 -> {
                        releaseLetterTaskStatus = 4
                    }
                }

                // Any choice, including the placeholder, hides the status error shown for this
                // task.
                gone(viewBinding.tvStatusReleaseLetterError)
            }

            override fun onNothingSelected(p: AdapterView<*>?) {
            }
        }
    }

    /**
     * The entry order is tied to the position-to-status mapping below, so reordering these strings
     * changes which status is sent.
     */
    private fun setupExportStatementStatusSpinner() {
        exportStatementStatusList = arrayListOf()
        exportStatementStatusList.add(getString(R.string.reservedStatus))
        exportStatementStatusList.add(getString(R.string.inProgressStatus))
        exportStatementStatusList.add(getString(R.string.doneStatus))
        exportStatementStatusSpinnerAdapter =
            TaskStatusSpinnerAdapter(this, exportStatementStatusList)
        viewBinding.spinnerExportStatementStatus.adapter = exportStatementStatusSpinnerAdapter
        viewBinding.spinnerExportStatementStatus.onItemSelectedListener = object :
            AdapterView.OnItemSelectedListener {
            // Same mapping as the release-letter spinner. Position 1 gives 3 and position 2 gives
            // 4, while position 0, the reserved label, keeps the previous value.
            override fun onItemSelected(p: AdapterView<*>?, view: View, position: Int, id: Long) {
                when (position) {
                    1 -> {
                        exportStatementTaskStatus = 3
                    }
                    2 -> {
                        exportStatementTaskStatus = 4
                    }
                }

                gone(viewBinding.tvStatusExportStatementError)
            }

            override fun onNothingSelected(p: AdapterView<*>?) {
            }
        }
    }
    private fun setupAssignDriversStatusSpinner() {
        assignDriversStatusList = arrayListOf()
        assignDriversStatusList.add(getString(R.string.reservedStatus))
        assignDriversStatusList.add(getString(R.string.inProgressStatus))
        assignDriversStatusList.add(getString(R.string.doneStatus))
        assignDriversStatusSpinnerAdapter = TaskStatusSpinnerAdapter(this, assignDriversStatusList)
        viewBinding.spinnerAssignDriversStatus.adapter = assignDriversStatusSpinnerAdapter
        viewBinding.spinnerAssignDriversStatus.onItemSelectedListener = object :
            AdapterView.OnItemSelectedListener {
            // Position 1 gives 3 and position 2 gives 4. Position 0 leaves assignDriversTaskStatus
            // as it was, which after a refresh is 0.
            override fun onItemSelected(p: AdapterView<*>?, view: View, position: Int, id: Long) {
                when (position) {
                    1 -> {
                        assignDriversTaskStatus = 3
                    }
                    2 -> {
                        assignDriversTaskStatus = 4
                    }
                }

                gone(viewBinding.tvStatusAssignDriversError)
            }

            override fun onNothingSelected(p: AdapterView<*>?) {
            }
        }
    }

    override fun onDeleteTruckFromAssignTrucksTask(position: Int, mainTruckListPosition: Int) {
        // A delete is only requested when an assign-drivers task exists and it is not waiting for
        // a reply. Otherwise the tap does nothing.
        if (mainTasksMainModel?.assignDriverTaskModel != null && !mainTasksMainModel?.assignDriverTaskModel!!.waitReply) {
            globalPreferences.userData?.let { user ->
                mainTasksMainModel?.assignDriverTaskModel?.let {
                    // The adapter position indexes the task's own driversList, so the adapter must
                    // list drivers in the same order. driversList must be non-null here, and
                    // mainTruckListPosition is not used.
                    tasksViewModel.deleteAssignDriver(user.userID, it.id, it.driversList!![position].id, getLangApiID())
                }
            }
        }
    }

    private fun setupAssignedRunnersFOrDriversTaskRecyclerView() {
        runnersListForDrivers = arrayListOf()
        assignedRunnersForDriversTaskAdapter = AssignRunnerAdapter(runnersListForDrivers)
        // The second argument, 1, is passed to the shared layout manager helper for this list.
        viewBinding.recyclerAssignedRunnerForDriverTask.layoutManager = linearLayoutManager(viewBinding.recyclerAssignedRunnerForDriverTask, 1)
        viewBinding.recyclerAssignedRunnerForDriverTask.adapter =
            assignedRunnersForDriversTaskAdapter
        viewBinding.recyclerAssignedRunnerForDriverTask.isNestedScrollingEnabled = true
    }

    private fun setupContainersStatusSpinner() {
        containersStatusList = arrayListOf()
        containersStatusList.add(getString(R.string.reservedStatus))
        containersStatusList.add(getString(R.string.inProgressStatus))
        containersStatusList.add(getString(R.string.doneStatus))
        containersStatusSpinnerAdapter = TaskStatusSpinnerAdapter(this, containersStatusList)
        viewBinding.spinnerContainersImagesStatus.adapter = containersStatusSpinnerAdapter
        viewBinding.spinnerContainersImagesStatus.onItemSelectedListener = object :
            AdapterView.OnItemSelectedListener {
            // Position 1 gives 3 and position 2 gives 4. Since refresh does not reset this field,
            // choosing position 0 keeps whatever status was picked before.
            override fun onItemSelected(p: AdapterView<*>?, view: View, position: Int, id: Long) {
                when (position) {
                    1 -> {
                        containerImageTaskStatus = 3
                    }
                    2 -> {
                        containerImageTaskStatus = 4
                    }
                }

                gone(viewBinding.tvStatusContainersImagesError)
            }

            override fun onNothingSelected(p: AdapterView<*>?) {
            }
        }
    }

}
