package com.caldeza.services.presentation.piesApp.runner_screens.tasksList.mainTaskScreen

import android.annotation.SuppressLint
import android.net.Uri
import androidx.recyclerview.widget.GridLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.caldeza.services.data.utlits.gone
import com.caldeza.services.data.utlits.linearLayoutManager
import com.caldeza.services.domain.models.pies.tasksResponse.ContainerImageDetails
import com.caldeza.services.domain.models.pies.tasksResponse.ContainerPicturesTaskModel
import com.caldeza.services.domain.models.pies.tasksResponse.Runner
import com.caldeza.services.domain.models.pies.tasksResponse.TaskMainModel
import com.caldeza.services.presentation.piesApp.dialogs.AttachedFilesDialog
import com.caldeza.services.presentation.piesApp.dialogs.PickImageMethodsDialog
import com.caldeza.services.presentation.piesApp.runner_screens.tasksList.SetOnContainersImagesTaskUploaded
import com.caldeza.services.presentation.piesApp.runner_screens.tasksList.adapter.AssignRunnerAdapter
import com.caldeza.services.presentation.piesApp.runner_screens.tasksList.adapter.AssignedTrucksAdapter
import com.caldeza.services.presentation.piesApp.runner_screens.tasksList.adapter.ContainersImagesAdapter
import com.caldeza.services.presentation.piesApp.runner_screens.tasksList.dialogs.AssignDriversDialog
import com.caldeza.services.presentation.piesApp.runner_screens.tasksList.dialogs.AssignRunnerDialog
import com.caldeza.services.presentation.piesApp.runner_screens.tasksList.dialogs.ContainerImageDialog
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint
class RunnersTasksActivity : BaseActivity<ActivityRunnersTasksBinding>(),
    PickImageMethodsDialog.OnAttachedImageMethodSelected, SetOnContainersImagesTaskUploaded,
    SwipeRefreshLayout.OnRefreshListener, AttachedFilesDialog.OnAttachedMethodSelected,
    AssignDriversDialog.SetOnDriversListSelected,
    AssignRunnerDialog.SetOnAssignRunner, AssignedTrucksAdapter.SetOnDeleteTruck {

    @Suppress
    private lateinit var containersImagesAdapter : ContainersImagesAdapter
    private lateinit var containersImagesManager: GridLayoutManager
    private lateinit var containerImagesTaskList: ArrayList<ContainerImageDetails>
    private var containerImageDialog: ContainerImageDialog? = null
    private lateinit var attachedFilesDialog: AttachedFilesDialog
    private var mainTasksMainModel: TaskMainModel? = null
    private var releaseLetterImageUri: Uri? = null
    private var taskType = 0

    @SuppressLint("CutPasteId")
    private fun setupContainerImagesRecyclerView(){
        // The adapter keeps this list instance, so later refreshes must clear and refill it in
        // place rather than assign a new list, or the grid stops updating.
        containerImagesTaskList = ArrayList()
        containersImagesAdapter = ContainersImagesAdapter(object : ContainersImagesAdapter.SetOnAttachedFileViewSelected {
            override fun onAttachedFileSelected(position: Int, url: String) {
                // Status 4 makes the grid read-only: a tap only zooms the image, while any other
                // status opens the edit dialog for that position.
                val isEndRunnerTask = mainTasksMainModel?.containerPicturesTaskModel?.status == 4
                if (isEndRunnerTask) openImageZoomDialog(url, null)
                else onEditContainerImage(position, url)
            }

        }, containerImagesTaskList)
        // Four images per row.
        containersImagesManager = GridLayoutManager(this, 4)
        val recyclerContainerImage = viewBinding.recyclerContainerImage
        recyclerContainerImage.layoutManager = containersImagesManager
        recyclerContainerImage.adapter = containersImagesAdapter
        recyclerContainerImage.isNestedScrollingEnabled = true
    }

    private fun onEditContainerImage(position: Int, url: String){
        // taskType records which task the next dialog result belongs to: 1 for the release letter,
        // 3 for container images.
        taskType = 3
        // Both lookups index containersPicturesList with the adapter position, so this relies on
        // containerImagesTaskList being a copy of that same list in the same order; a stale or
        // shorter list throws here instead of opening the wrong image.
        containerImageDialog = ContainerImageDialog(this, this,
            mainTasksMainModel?.containerPicturesTaskModel?.containersPicturesList?.get(position)?.id!!,
            url,
            mainTasksMainModel?.containerPicturesTaskModel?.containersPicturesList?.get(position)!!.notes, ""
        )

        // isSubRunner is dereferenced with !!, so this throws if the task model has no container
        // pictures part; a sub-runner also needs a non-null supportRunnersList and logged-in user
        // data.
        if (mainTasksMainModel?.containerPicturesTaskModel!!.isSubRunner){
            // Use the assigned number of the support runner matching the logged-in user, if any
            mainTasksMainModel!!.containerPicturesTaskModel!!.supportRunnersList!!.firstOrNull { runner ->
                runner.id == globalPreferences.getUserData()!!.userID
            }?.let { runner ->
                containerImageDialog?.setNumberOfAssign(runner.assignedNumber)
            }
        } else {
            // A non-sub-runner gets -1 as the assign number; a sub-runner not found in the list
            // gets no call at all, leaving the dialog's own default.
            containerImageDialog?.setNumberOfAssign(-1)
        }

        containerImageDialog?.show()
    }

    @Suppress
    private lateinit var runnersListForContainersImages: ArrayList<Runner>
    private lateinit var assignedRunnersForContainersTaskAdapter: AssignRunnerAdapter


    @SuppressLint("CutPasteId")
    private fun setupAssignRunnersForContainersImagesTask(){
        runnersListForContainersImages = ArrayList()
        assignedRunnersForContainersTaskAdapter = AssignRunnerAdapter(runnersListForContainersImages)
        val recyclerAssignedRunnerForContainerTask = viewBinding.recyclerAssignedRunnerForContainerTask
        recyclerAssignedRunnerForContainerTask.layoutManager = linearLayoutManager(recyclerAssignedRunnerForContainerTask, 1)
        recyclerAssignedRunnerForContainerTask.adapter = assignedRunnersForContainersTaskAdapter
        recyclerAssignedRunnerForContainerTask.isNestedScrollingEnabled = true
    }



    /**
     * A null supportRunnersList leaves the previous runners on screen instead of clearing them.
     */
    private fun updateRecyclerAssignedRunnerForContainerTask(containerPicturesTaskModel: ContainerPicturesTaskModel){
        if (containerPicturesTaskModel.supportRunnersList != null) {
            // Clear-then-addAll keeps the list object the adapter was built with, which is why
            // notifyDataSetChanged is enough.
            runnersListForContainersImages.clear()
            runnersListForContainersImages.addAll(containerPicturesTaskModel.supportRunnersList!!)
            assignedRunnersForContainersTaskAdapter.notifyDataSetChanged()
        }
    }

    /**
     * A null containersPicturesList keeps the old images shown; taskStatus is accepted but not
     * read here.
     */
    private fun updateRecyclerContainersImagesTask(containerPicturesTaskModel: ContainerPicturesTaskModel, taskStatus: Int){
        if (containerPicturesTaskModel.containersPicturesList != null){
            containerImagesTaskList.clear()
            containerImagesTaskList.addAll(containerPicturesTaskModel.containersPicturesList!!)
            containersImagesAdapter.notifyDataSetChanged()
        }
    }



    @SuppressLint("CutPasteId")
    private fun setupClickEventListeners(){

        viewBinding.ivBack.setOnClickListener { onBackPressed() }

        viewBinding.containerAttachedReleaseLetterListener.setOnClickListener {
            // Hides any earlier "attach release letter" error as soon as the user starts picking
            // again.
            viewBinding.tvAttachReleaseLetterError.gone()
            // Set before showing the dialog so the picked file is routed to the release letter
            // task.
            taskType = 1
            attachedFilesDialog.show()
        }

        viewBinding.btnActionReleaseLetter.setOnClickListener {
            mainTasksMainModel?.let {
                // Status 1 reserves the task; statuses 2 and 3 update the release letter
                when (it.releaseLetterTaskModel?.status){
                    2 -> {
                        taskType = 1
                        updateReleaseLetterTask(it)
                    }
                    3 -> {
                        taskType = 1
                        updateReleaseLetterTask(it)
                    }
                    1 -> {
                        // Without stored user data the reservation is skipped silently, since the
                        // request needs the user ID.
                        globalPreferences.getUserData()?.let { userModel ->
                            taskType = 1
                            tasksViewModel.reserveTask(userModel.userID, it.releaseLetterTaskModel!!.id, getLangApiID())
                        }
                    }
                }
            }
        }

        viewBinding.ivAttachReleaseLetterPlaceHolder.setOnClickListener {
            when {
                // When upload the image before pushing the confirm button
                releaseLetterImageUri != null ->{
                    // An empty URL with a Uri tells the zoom dialog to show the local file.
                    openImageZoomDialog("", releaseLetterImageUri)
                }

                // When the image already uploaded and the user try to view it
                mainTasksMainModel?.releaseLetterTaskModel?.attachFile != null -> {
                    mainTasksMainModel?.let {
                        it.releaseLetterTaskModel?.attachFile?.let { attachFile ->
                            openImageZoomDialog(attachFile, null)
                        }
                    }
                }
            }

        }

        viewBinding.tvAttachReleaseLetterFile.setOnClickListener { setupClickEventListenersLambda77(this, it) }

        viewBinding.btnActionExportStatement.setOnClickListener { setupClickEventListenersLambda80(this, it) }

        viewBinding.containerAttachedExportStatementListener.setOnClickListener { setupClickEventListenersLambda81(this, it) }

        viewBinding.ivAttachedExportStatementPlaceholder.setOnClickListener { setupClickEventListenersLambda83(this, it) }

        viewBinding.tvAttachedExportStatementFile.setOnClickListener { setupClickEventListenersLambda84(this, it) }

        viewBinding.btnActionAssignDrivers.setOnClickListener { setupClickEventListenersLambda87(this, it) }

        viewBinding.btnAssignDrivers.setOnClickListener { setupClickEventListenersLambda88(it) }

        viewBinding.btnAssignRunnerForDrivers.setOnClickListener { setupClickEventListenersLambda90(this, it) }

        viewBinding.btnAcceptHelpAssignDriversTask.setOnClickListener { setupClickEventListenersLambda93(this, it) }

        viewBinding.btnRejectHelpAssignDriversTask.setOnClickListener { setupClickEventListenersLambda96(this, it) }

        viewBinding.btnActionContainerImage.setOnClickListener { setupClickEventListenersLambda99(this, it) }

        viewBinding.btnAssignRunnerForContainer.setOnClickListener { setupClickEventListenersLambda101(this, it) }

        viewBinding.btnUploadContainerImage.setOnClickListener { setupClickEventListenersLambda102(this, it) }

        viewBinding.btnRejectHelpContainersImagesTask.setOnClickListener { setupClickEventListenersLambda105(this, it) }

        viewBinding.btnAcceptHelpContainersImagesTask.setOnClickListener { setupClickEventListenersLambda108(this, it) }

    }

}
