package com.caldeza.services.presentation.piesApp.runner_screens.tasksList.mainTaskScreen

import android.text.Editable
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.caldeza.services.R
import com.caldeza.services.data.utlits.getColorCompat
import com.caldeza.services.data.utlits.gone
import com.caldeza.services.data.utlits.loadGlideImage
import com.caldeza.services.data.utlits.visible
import com.caldeza.services.domain.models.pies.tasksResponse.ExportStatementTaskModel
import com.caldeza.services.presentation.piesApp.dialogs.AttachedFilesDialog
import com.caldeza.services.presentation.piesApp.dialogs.PickImageMethodsDialog
import com.caldeza.services.presentation.piesApp.runner_screens.tasksList.SetOnContainersImagesTaskUploaded
import com.caldeza.services.presentation.piesApp.runner_screens.tasksList.adapter.AssignedTrucksAdapter
import com.caldeza.services.presentation.piesApp.runner_screens.tasksList.dialogs.AssignDriversDialog
import com.caldeza.services.presentation.piesApp.runner_screens.tasksList.dialogs.AssignRunnerDialog
import dagger.hilt.android.AndroidEntryPoint
import java.util.Locale

@AndroidEntryPoint
class RunnersTasksActivity : Hilt_RunnersTasksActivity(),
    PickImageMethodsDialog.OnAttachedImageMethodSelected,
    SetOnContainersImagesTaskUploaded,
    SwipeRefreshLayout.OnRefreshListener,
    AttachedFilesDialog.OnAttachedMethodSelected,
    AssignDriversDialog.SetOnDriversListSelected,
    AssignRunnerDialog.SetOnAssignRunner, AssignedTrucksAdapter.SetOnDeleteTruck{
    /**
     * Last status drawn by setUpExportStatementData (1 to 4). It starts at 0 and only changes when
     * a handled status arrives.
     */
    private var exportStatementTaskStatus: Int = 0


    /**
     * Fills the export statement section from the model. Status 1, 2, 3 and 4 each set their own
     * branch of text, enabling and visibility. Any other status leaves every view and
     * exportStatementTaskStatus as they were, but the section is still shown at the end.
     */
    private fun setUpExportStatementData(exportStatementTaskModel: ExportStatementTaskModel) {
        when (exportStatementTaskModel.status) {
            1 -> {
                exportStatementTaskStatus = 1
                viewBinding.tvExportStatementStatus.text =
                    getString(R.string.activeStatus)
                viewBinding.tvExportStatementStatus.setTextColor(
                    getColorCompat(
                        this,
                        R.color.green
                    )
                )
                // In status 1 the status spinner is hidden, and the attachment and note inputs are
                // disabled. Only the action button, labelled reserve, stays active.
                gone(viewBinding.spinnerExportStatementStatus)
                viewBinding
                    .ivAttackExportStatement
                    .setImageResource(R.drawable.attach_gray_color)
                viewBinding.containerAttachedExportStatementListener.isEnabled = false
                viewBinding.etExportStatementNote.isEnabled = false
                viewBinding.spinnerExportStatementStatus.isEnabled = false
                viewBinding.btnActionExportStatement.text = getString(R.string.reserve)
                visible(viewBinding.btnActionExportStatement)

            }
            2 -> {
                exportStatementTaskStatus = 2
                viewBinding.tvExportStatementStatus.text =
                    getString(R.string.reserve)
                viewBinding.tvExportStatementStatus.setTextColor(
                    getColorCompat(
                        this,
                        R.color.green
                    )
                )
                // Status 2 opens the attachment, note and spinner for editing, and the button
                // becomes save.
                viewBinding.containerAttachedExportStatementListener.isEnabled = true
                viewBinding.etExportStatementNote.isEnabled = true
                viewBinding.spinnerExportStatementStatus.isEnabled = true
                visible(viewBinding.spinnerExportStatementStatus)
                viewBinding
                    .ivAttackExportStatement.setImageResource(R.drawable.attach_file_icon)
                viewBinding.btnActionExportStatement.text = getString(R.string.save)
                visible(viewBinding.btnActionExportStatement)

            }
            3 -> {
                exportStatementTaskStatus = 3
                gone(viewBinding.tvExportStatementStatus)
                viewBinding.containerAttachedExportStatementListener.isEnabled = true
                viewBinding.etExportStatementNote.isEnabled = true
                viewBinding.spinnerExportStatementStatus.isEnabled = true
                visible(viewBinding.spinnerExportStatementStatus)
                viewBinding
                    .ivAttackExportStatement.setImageResource(R.drawable.attach_file_icon)
                viewBinding.btnActionExportStatement.text = getString(R.string.save)
                visible(viewBinding.btnActionExportStatement)
                // Puts the spinner at its second entry when the statement is in status 3.
                viewBinding.spinnerExportStatementStatus.setSelection(1)
                visible(viewBinding.containerExportStatementDocumentPlaceHolder)
                // PDFs show a file label, anything else is previewed as an image
                if (exportStatementTaskModel.attachFileExtension
                        ?.lowercase(Locale.getDefault()) == "pdf"
                ) {
                    visible(viewBinding.tvAttachedExportStatementFile)
                    gone(viewBinding.ivAttachedExportStatementPlaceholder)
                } else {
                    gone(viewBinding.tvAttachedExportStatementFile)
                    visible(viewBinding.ivAttachedExportStatementPlaceholder)
                    // The image branch hands attachFile to Glide even when the extension is
                    // missing.
                    loadGlideImage(
                        this,
                        viewBinding.ivAttachedExportStatementPlaceholder,
                        exportStatementTaskModel.attachFile
                    )
                }
                // Notes are only written when present. A null note leaves whatever text the field
                // already held.
                exportStatementTaskModel.notes?.let {
                    viewBinding.etExportStatementNote
                        .setText(Editable.Factory.getInstance().newEditable(it))
                }
            }
            4 -> {
                exportStatementTaskStatus = 4
                viewBinding.tvExportStatementStatus.text =
                    getString(R.string.doneStatus)
                viewBinding.tvExportStatementStatus.setTextColor(
                    getColorCompat(
                        this,
                        R.color.green
                    )
                )
                // Status 3 hides this label, so status 4 shows it again explicitly.
                visible(viewBinding.tvExportStatementStatus)
                viewBinding
                    .ivAttackExportStatement.setImageResource(R.drawable.attach_gray_color)
                visible(viewBinding.containerExportStatementDocumentPlaceHolder)
                // Same PDF-or-image choice as in status 3: a label for PDFs, an image preview for
                // anything else.
                if (exportStatementTaskModel.attachFileExtension
                        ?.lowercase(Locale.getDefault()) == "pdf"
                ) {
                    visible(viewBinding.tvAttachedExportStatementFile)
                    gone(viewBinding.ivAttachedExportStatementPlaceholder)
                } else {
                    gone(viewBinding.tvAttachedExportStatementFile)
                    visible(viewBinding.ivAttachedExportStatementPlaceholder)
                    loadGlideImage(
                        this,
                        viewBinding.ivAttachedExportStatementPlaceholder,
                        exportStatementTaskModel.attachFile
                    )
                }
                // As in status 3, a null note keeps the previous text.
                exportStatementTaskModel.notes?.let {
                    viewBinding.etExportStatementNote
                        .setText(Editable.Factory.getInstance().newEditable(it))
                }

                // Status 4 locks the section after filling it. The note, attachment area and
                // spinner are disabled, and the action button is hidden.
                viewBinding.containerAttachedExportStatementListener.isEnabled = false
                viewBinding.etExportStatementNote.isEnabled = false
                viewBinding.spinnerExportStatementStatus.isEnabled = false
                gone(viewBinding.spinnerExportStatementStatus)
                gone(viewBinding.btnActionExportStatement)

            }
        }
        // The container is shown for every status, including ones no branch handles.
        visible(viewBinding.containerMainExportStatement)
    }

}
