/*
 * Reads the request id and request type from the launching intent. It decides which task-section
 * cards to show from the stored user's runnerSpecialist value, and for some values also from the
 * request type. Arrow icons are mirrored when the stored language is Arabic. Tapping a section
 * opens its task-list activity and forwards the same request id under "REQUEST_ID_KEY".
 */
package com.caldeza.services.presentation.piesApp.runner_screens.tasksList.mainTaskScreen

import android.content.Intent
import android.view.View
import com.caldeza.services.R
import com.caldeza.services.core.BaseActivity
import com.caldeza.services.data.utlits.gone
import com.caldeza.services.data.utlits.visible
import com.caldeza.services.databinding.ActivityAllTasksSectionsBinding
import com.caldeza.services.presentation.piesApp.runner_screens.tasksList.assignTruckTasks.AssignTrucksTasksActivity
import com.caldeza.services.presentation.piesApp.runner_screens.tasksList.containerImagesTasks.ContainerImagesTaskActivity
import com.caldeza.services.presentation.piesApp.runner_screens.tasksList.exportStatementTasks.ExportStatementTasksActivity
import com.caldeza.services.presentation.piesApp.runner_screens.tasksList.releaseLettersTasKs.ReleaseLettersTasksActivity
import dagger.hilt.android.AndroidEntryPoint

/**
 * Shows the task sections available to the runner according to his specialist type
 */
@AndroidEntryPoint
class AllTasksSectionsActivity : BaseActivity() {

    lateinit var viewBinding: ActivityAllTasksSectionsBinding
    private var requestType = 0
    private var requestId = 0


    override fun setViewBinding(): View {
        viewBinding = ActivityAllTasksSectionsBinding.inflate(layoutInflater)
        return viewBinding.root
    }

    override fun initialization() {
        // Both extras fall back to 0 when they are missing. The id is passed on unchanged to
        // whichever section screen is opened.
        requestId = intent.getIntExtra("REQUEST_ID_KEY", 0)
        requestType = intent.getIntExtra("requestType", 0)
        // Specialist 1 sees only release letters. Specialist 2 sees assign trucks and container
        // images. Specialist 3 sees all three. For 2 and 3, the export-statement card then depends
        // on the request type. A null user or any other value matches no branch, so every view
        // keeps the visibility set in the layout.
        when(globalPreferences.getUserData()?.runnerSpecialist){
            1 ->{
                viewBinding.containerReleaseLettersSections.visible()
                viewBinding.containerAssignTrucksSections.gone()
                viewBinding.containerContainersImagesSections.gone()
                viewBinding.containerExportsStatementsSections.gone()
            }
            2 ->{
                viewBinding.containerReleaseLettersSections.gone()
                viewBinding.containerAssignTrucksSections.visible()
                viewBinding.containerContainersImagesSections.visible()
                handleSectionVisibilityAccordingToType()
            }
            3 ->{
                viewBinding.containerReleaseLettersSections.visible()
                viewBinding.containerAssignTrucksSections.visible()
                viewBinding.containerContainersImagesSections.visible()
                handleSectionVisibilityAccordingToType()
            }
        }
        // The id is appended directly after the title string with no separator. For example, id 42
        // gives the title text followed immediately by "42".
        viewBinding.tvRequestId.text = "${getString(R.string.requestIDTitle)}${requestId}"
        setupSomeViews()
        setupClickEventListeners()


    }
    override fun setLoginTheme(): Boolean = false

    private fun setupSomeViews() {
        // A scaleX of -1 flips the back and section arrows horizontally so they point the right
        // way in right-to-left Arabic. Any other language sets them back to normal.
        if (globalPreferences.getLang() == "ar") {
            viewBinding.ivBack.scaleX = -1f
            viewBinding.ivAssignTruckArrow.scaleX = -1f
            viewBinding.ivContainerImagesArrow.scaleX = -1f
            viewBinding.ivExportStatementArrow.scaleX = -1f
            viewBinding.ivReleaseLetterArrow.scaleX = -1f

        } else {
            viewBinding.ivBack.scaleX = 1f
            viewBinding.ivAssignTruckArrow.scaleX = 1f
            viewBinding.ivContainerImagesArrow.scaleX = 1f
            viewBinding.ivExportStatementArrow.scaleX = 1f
            viewBinding.ivReleaseLetterArrow.scaleX = 1f
        }

    }

    private fun setupClickEventListeners() {
        viewBinding.ivBack.setOnClickListener {
            onBackPressed()
        }
        // Each section opens its activity without finishing this one, so going back returns here.
        // The transition animation runs after the start call.
        viewBinding.containerReleaseLettersSections.setOnClickListener {
            Intent(this,ReleaseLettersTasksActivity::class.java).apply {
                putExtra("REQUEST_ID_KEY",requestId)
                startActivity(this)
            }
            loadTransitionAnimation()
        }
        viewBinding.containerExportsStatementsSections.setOnClickListener {
            Intent(this,ExportStatementTasksActivity::class.java).apply {
                putExtra("REQUEST_ID_KEY",requestId)
                startActivity(this)
            }
            loadTransitionAnimation()
        }
        viewBinding.containerAssignTrucksSections.setOnClickListener {
            Intent(this,AssignTrucksTasksActivity::class.java).apply {
                putExtra("REQUEST_ID_KEY",requestId)
                startActivity(this)
            }
            loadTransitionAnimation()
        }
        viewBinding.containerContainersImagesSections.setOnClickListener {
            Intent(this,ContainerImagesTaskActivity::class.java).apply {
                putExtra("REQUEST_ID_KEY",requestId)
                startActivity(this)
            }
            loadTransitionAnimation()
        }
    }

    /**
     * Type 1 hides the export-statement card and type 2 shows it. Any other value, including the
     * default 0, leaves the card's current visibility unchanged.
     */
    private fun handleSectionVisibilityAccordingToType(){
        when(requestType){
            1 -> viewBinding.containerExportsStatementsSectionsCard.gone()
            2 -> viewBinding.containerExportsStatementsSectionsCard.visible()
        }
    }

}
