package com.caldeza.services.presentation.piesApp.runner_screens.tasksList.mainTaskScreen

import android.text.Editable
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.caldeza.services.R
import com.caldeza.services.data.utlits.getColorCompat
import com.caldeza.services.data.utlits.gone
import com.caldeza.services.data.utlits.loadGlideImage
import com.caldeza.services.data.utlits.visible
import com.caldeza.services.databinding.ActivityRunnersTasksBinding
import com.caldeza.services.domain.models.pies.tasksResponse.DriverTaskModel
import com.caldeza.services.domain.models.pies.tasksResponse.Drivers
import com.caldeza.services.domain.models.pies.tasksResponse.ReleaseLetterTaskModel
import com.caldeza.services.presentation.piesApp.dialogs.AttachedFilesDialog
import com.caldeza.services.presentation.piesApp.dialogs.PickImageMethodsDialog
import com.caldeza.services.presentation.piesApp.runner_screens.tasksList.SetOnContainersImagesTaskUploaded
import com.caldeza.services.presentation.piesApp.runner_screens.tasksList.adapter.AssignedTrucksAdapter
import com.caldeza.services.presentation.piesApp.runner_screens.tasksList.dialogs.AssignDriversDialog
import com.caldeza.services.presentation.piesApp.runner_screens.tasksList.dialogs.AssignRunnerDialog
import dagger.hilt.android.AndroidEntryPoint
import java.util.Locale

/**
 * Runner task screen that receives image, file, driver, runner and truck deletion callbacks from
 * its dialogs and adapter.
 */
@AndroidEntryPoint
class RunnersTasksActivity : BaseActivity<ActivityRunnersTasksBinding>(ActivityRunnersTasksBinding::inflate),
    PickImageMethodsDialog.OnAttachedImageMethodSelected,
    SetOnContainersImagesTaskUploaded,
    SwipeRefreshLayout.OnRefreshListener,
    AttachedFilesDialog.OnAttachedMethodSelected,
    AssignDriversDialog.SetOnDriversListSelected,
    AssignRunnerDialog.SetOnAssignRunner,
    AssignedTrucksAdapter.SetOnDeleteTruck {

    private lateinit var driversList: ArrayList<Drivers>
    private lateinit var assignedTrucksAdapter: AssignedTrucksAdapter
    /**
     * Holds the last release letter status handled, 1 to 4. An unmatched status leaves the
     * previous value in place.
     */
    private var releaseLetterTaskStatus = 0


   private fun setUpDriversRecyclerViewList(driverTaskModel: DriverTaskModel, status: Int) {

        // A null drivers list leaves the current rows and the adapter's status as they were.
        driverTaskModel.driversList?.let { listOfDrivers ->
            driversList.apply {
                // The list is cleared and refilled in place rather than replaced by a new object.
                clear()
                addAll(listOfDrivers)
                assignedTrucksAdapter.apply {
                    // The status is set before the refresh so the rebound rows are drawn with the
                    // new status.
                    setTakStatus(status)
                    notifyDataSetChanged()
                }
            }
        }
    }

    private fun setUpReleaseLetterData(releaseLetterTaskModel: ReleaseLetterTaskModel) {
        // Only statuses 1 to 4 are handled. Each branch sets visibility and enabled state itself,
        // since views keep whatever an earlier call left on them.
        when (releaseLetterTaskModel.status) {

            1 -> {
                // Status 1 locks the attachment, note and spinner, and the button offers reserve.
                releaseLetterTaskStatus = 1
                viewBinding.tvReleaseLetterStatus.apply {
                    text = getString(R.string.activeStatus)
                    setTextColor(getColorCompat(this@RunnersTasksActivity, R.color.green))
                }

                viewBinding.spinnerReleaseLetterStatus.gone()

                viewBinding.ivAttackFileReleaseLetter.setImageResource(R.drawable.attach_gray_color)
                viewBinding.containerAttachedReleaseLetterListener.isEnabled = false

                viewBinding.etReleaseLetterNote.isEnabled = false
                viewBinding.spinnerReleaseLetterStatus.isEnabled = false

                viewBinding.btnActionReleaseLetter.apply {
                    text = getString(R.string.reserve)
                    visible()
                }
            }

            // Status 2 opens all inputs for editing but shows no attached document.
            2 -> {
                releaseLetterTaskStatus = 2
                viewBinding.tvReleaseLetterStatus.apply {
                    text = getString(R.string.reserve)
                    setTextColor(getColorCompat(this@RunnersTasksActivity, R.color.green))
                }

                viewBinding.containerAttachedReleaseLetterListener.isEnabled = true
                viewBinding.etReleaseLetterNote.isEnabled = true
                viewBinding.spinnerReleaseLetterStatus.isEnabled = true

                viewBinding.spinnerReleaseLetterStatus.visible()

                viewBinding.ivAttackFileReleaseLetter.setImageResource(R.drawable.attach_file_icon)

                viewBinding.btnActionReleaseLetter.apply {
                    text = getString(R.string.save)
                    visible()
                }

            }

            // Status 3 keeps the inputs editable and also shows the saved attachment and notes.
            // The status label is hidden.
            3 -> {
                releaseLetterTaskStatus = 3
                viewBinding.tvReleaseLetterStatus.gone()

                viewBinding.containerAttachedReleaseLetterListener.isEnabled = true
                viewBinding.etReleaseLetterNote.isEnabled = true
                viewBinding.spinnerReleaseLetterStatus.isEnabled = true

                viewBinding.spinnerReleaseLetterStatus.visible()

                viewBinding.ivAttackFileReleaseLetter.setImageResource(R.drawable.attach_file_icon)

                viewBinding.btnActionReleaseLetter.apply {
                    text = getString(R.string.save)
                    visible()
                }

                // Preselects the second spinner entry when the letter already has content.
                viewBinding.spinnerReleaseLetterStatus.setSelection(1)

                viewBinding.containerReleaseLetterDocumentPlaceHolder.visible()

                // Lowercasing makes "PDF" and "pdf" match. A null extension fails this check and
                // takes the image path.
                if (releaseLetterTaskModel.attachFileExtension?.lowercase(Locale.getDefault()) == "pdf") {
                    viewBinding.tvAttachReleaseLetterFile.visible()
                    viewBinding.ivAttachReleaseLetterPlaceHolder.gone()
                } else {
                    viewBinding.tvAttachReleaseLetterFile.gone()
                    viewBinding.ivAttachReleaseLetterPlaceHolder.visible()
                    loadGlideImage(
                        imgUrl = releaseLetterTaskModel.attachFile,
                        imageView = viewBinding.ivAttachReleaseLetterPlaceHolder,
                        context = this
                    )
                }

                // Null notes leave whatever text the note field already holds.
                releaseLetterTaskModel.notes?.let { notes ->
                    viewBinding.etReleaseLetterNote.text = Editable.Factory.getInstance().newEditable(notes)
                }
            }

            // Status 4 shows the saved attachment read only and hides every control that could
            // change it.
            4 -> {
                releaseLetterTaskStatus = 4

                viewBinding.tvReleaseLetterStatus.apply {
                    text = getString(R.string.doneStatus)
                    setTextColor(getColorCompat(this@RunnersTasksActivity, R.color.green))
                }

                viewBinding.tvReleaseLetterStatus.visible()
                viewBinding.ivAttackFileReleaseLetter.setImageResource(R.drawable.attach_gray_color)

                viewBinding.containerReleaseLetterDocumentPlaceHolder.visible()

                if (releaseLetterTaskModel.attachFileExtension?.lowercase(Locale.getDefault()) == "pdf") {
                    viewBinding.tvAttachReleaseLetterFile.visible()
                    viewBinding.ivAttackFileReleaseLetter.gone()
                } else {
                    viewBinding.tvAttachReleaseLetterFile.gone()
                    viewBinding.ivAttackFileReleaseLetter.visible()
                    loadGlideImage(
                        imgUrl = releaseLetterTaskModel.attachFile,
                        imageView = viewBinding.ivAttachReleaseLetterPlaceHolder,
                        context = this
                    )
                }

                releaseLetterTaskModel.notes?.let { notes ->
                    viewBinding.etReleaseLetterNote.text = Editable.Factory.getInstance()
                        .newEditable(notes)
                }

                // Disabling and hiding come after the data is filled in, so the note text is still
                // set while the field is locked.
                viewBinding.containerAttachedReleaseLetterListener.isEnabled = false
                viewBinding.etReleaseLetterNote.isEnabled = false
                viewBinding.spinnerReleaseLetterStatus.isEnabled = false
                viewBinding.spinnerReleaseLetterStatus.gone()
                viewBinding.btnActionReleaseLetter.gone()
            }
        }
        // The container is shown for every status, including values outside 1 to 4 that change
        // nothing else, so it can appear with views left from an earlier state.
        viewBinding.containerMainReleaseLetter.visible()
    }
}
