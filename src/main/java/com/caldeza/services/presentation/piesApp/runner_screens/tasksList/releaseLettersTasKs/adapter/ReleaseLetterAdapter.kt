/*
 * Binds a list of release-letter tasks to RecyclerView rows, each showing a truck count, execution
 * date, status label, status spinner, note field, action button and an attached image or PDF.
 * onBindViewHolder first resets a few views, then styles and enables the row by the task's numeric
 * status, then lets pending local attachments, error flags and an unsaved spinner choice held on
 * the task model override that. Edits flow back into the same model objects: the note watcher
 * writes tempNote and the spinner writes tempStatus. Button and attachment taps go to
 * ReleaseLetterClickListeners with the bound position. onCreateViewHolder must run before any bind
 * because it sets the shared context.
 */
package com.caldeza.services.presentation.piesApp.runner_screens.tasksList.releaseLettersTasKs.adapter

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import androidx.recyclerview.widget.RecyclerView
import com.caldeza.services.R
import com.caldeza.services.data.utlits.getColorCompat
import com.caldeza.services.data.utlits.getViewFormatForDate
import com.caldeza.services.data.utlits.gone
import com.caldeza.services.data.utlits.loadGlideImage
import com.caldeza.services.data.utlits.loadGlideImageAsBitmap
import com.caldeza.services.data.utlits.visible
import com.caldeza.services.databinding.ItemReleaseLetterBinding
import com.caldeza.services.domain.models.pies.tasksResponse.ReleaseLetterTaskModel
import com.caldeza.services.presentation.piesApp.runner_screens.tasksList.adapter.TaskStatusSpinnerAdapter

/**
 * Holds the list reference it was given and mutates its elements in place by position, so whoever
 * passed the list sees tempNote and tempStatus changes without any callback.
 */
class ReleaseLetterAdapter(
    var releaseLetterClickListeners: ReleaseLetterClickListeners,
    var releaseLettersTasksList:ArrayList<ReleaseLetterTaskModel>
                           ): RecyclerView.Adapter<ReleaseLetterAdapter.ReleaseLetterViewHOlder>() {
    /**
     * Set from the parent in onCreateViewHolder and used by every bind for strings, colors and
     * image loading; being lateinit, reading it before the first holder is created throws.
     */
    lateinit var context: Context

    /**
     * Rebuilt on every bind by setupReleaseLetterStatusSpinner, so these two fields hold only the
     * most recently bound row's list and adapter, while each spinner keeps its own adapter
     * reference.
     */
    private lateinit var releaseLetterStatusList: ArrayList<String>
    private lateinit var releaseLetterStatusSpinnerAdapter: TaskStatusSpinnerAdapter

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ReleaseLetterViewHOlder {
        context = parent.context
        // attachToRoot is false because RecyclerView adds the row view to the parent itself.
        val binding = ItemReleaseLetterBinding.inflate(LayoutInflater.from(context), parent, false)
        return ReleaseLetterViewHOlder(binding)
    }

    override fun onBindViewHolder(holder: ReleaseLetterViewHOlder, position: Int) {
        // The watcher of this holder's earlier bind goes first, so setting this task's note below
        // writes into no other task.
        holder.viewBinding.etReleaseLetterNote.removeTextChangedListener(holder.noteWatcher)
        // Runs before the status branch so the fresh adapter and listener are in place when status
        // 3 or a saved tempStatus calls setSelection below.
        setupReleaseLetterStatusSpinner(holder,position)
        // The document area starts hidden; only statuses 3, 4 and 5 or a pending local attachment
        // show it again.
        holder.viewBinding.containerReleaseLetterDocumentPlaceHolder.gone()
        // Only a done task with a PDF hides the attach icon, so every bind shows it first.
        holder.viewBinding.ivAttackFileReleaseLetter.visible()
        // For example, executionCount 3 gives the truck title string, a space, then 3.
        holder.viewBinding.tvNumOfTrucks.text =
            context.getString(R.string.numberOfTrucksTitle) + " " + releaseLettersTasksList[position].executionCount
        // A date that getViewFormatForDate cannot format is skipped silently, leaving whatever
        // text the view already had.
        try {
            holder.viewBinding.tvExecutionDate.text =
                getViewFormatForDate(releaseLettersTasksList[position].executionDate)
        } catch (e: Exception) {

        }
        // Each known status sets visibility, enabled state, icon and button text; a status outside
        // 1 to 5 matches no branch, so only the resets above apply.
        when(releaseLettersTasksList[position].status){
            // Status 1 is read-only: spinner hidden and disabled, note and attach area disabled,
            // and the button labeled with the reserve string.
            1 ->{
                // A null statusText leaves the label's previous text and color untouched; the same
                // holds in every branch.
                if (releaseLettersTasksList[position].statusText != null){
                    holder.viewBinding.tvReleaseLetterStatus.text =
                        releaseLettersTasksList[position].statusText
                    holder.viewBinding.tvReleaseLetterStatus.setTextColor(getColorCompat(context, R.color.green))
                }
                holder.viewBinding.spinnerReleaseLetterStatus.gone()
                holder.viewBinding.ivAttackFileReleaseLetter.setImageResource(R.drawable.attach_gray_color)
                holder.viewBinding.containerAttachedReleaseLetterListener.isEnabled = false
                holder.viewBinding.etReleaseLetterNote.isEnabled = false
                holder.viewBinding.spinnerReleaseLetterStatus.isEnabled = false
                holder.viewBinding.btnActionReleaseLetter
                    .setText(context.getString(R.string.reserve))
                holder.viewBinding.btnActionReleaseLetter.visible()

                // setText(null) clears the field; any other note is wrapped as an Editable before
                // being set.
                if (releaseLettersTasksList[position].notes == null){
                    holder.viewBinding.etReleaseLetterNote.setText(null)
                }else{
                    holder.viewBinding.etReleaseLetterNote.setText(
                        Editable.Factory.getInstance().newEditable(
                            releaseLettersTasksList[position].notes
                        )
                    )
                }

            }
            // Status 3 enables editing and preselects spinner entry 1, the in-progress entry that
            // the listener maps to tempStatus 3; havePermissionToEdit at the end may disable it
            // all again.
            3 -> {
                if (releaseLettersTasksList[position].statusText != null){
                    holder.viewBinding.tvReleaseLetterStatus.text =
                        releaseLettersTasksList[position].statusText
                    holder.viewBinding.tvReleaseLetterStatus.setTextColor(getColorCompat(context, R.color.appBlue))
                }
                holder.viewBinding.containerAttachedReleaseLetterListener.isEnabled = true
                holder.viewBinding.etReleaseLetterNote.isEnabled = true
                holder.viewBinding.spinnerReleaseLetterStatus.isEnabled = true
                holder.viewBinding.spinnerReleaseLetterStatus.visible()
                holder.viewBinding.ivAttackFileReleaseLetter.setImageResource(R.drawable.attach_file_icon)
                holder.viewBinding.btnActionReleaseLetter.text = context.getString(R.string.save)
                holder.viewBinding.btnActionReleaseLetter.visible()
                holder.viewBinding.spinnerReleaseLetterStatus.setSelection(1)
                holder.viewBinding.containerReleaseLetterDocumentPlaceHolder.visible()
                // The extension check ignores case: "PDF" lowercases to "pdf" and shows the PDF
                // label, while a null extension fails the comparison and loads attachFile as an
                // image.
                if (releaseLettersTasksList[position].attachFileExtension?.lowercase() == "pdf"){
                    holder.viewBinding.tvAttachReleaseLetterFile.visible()
                    holder.viewBinding.ivAttachReleaseLetterPlaceHolder.gone()

                }else{
                    holder.viewBinding.ivAttachReleaseLetterPlaceHolder.visible()
                    holder.viewBinding.tvAttachReleaseLetterFile.gone()
                    loadGlideImage(context,holder.viewBinding.ivAttachReleaseLetterPlaceHolder,
                        releaseLettersTasksList[position].attachFile)
                }
                if (releaseLettersTasksList[position].notes == null){
                    holder.viewBinding.etReleaseLetterNote.setText(null)
                }else{
                    holder.viewBinding.etReleaseLetterNote.setText(
                        Editable.Factory.getInstance().newEditable(
                            releaseLettersTasksList[position].notes
                        )
                    )
                }
                // Called last so it overrides the enabling above: with assignedByMe false the row
                // ends up read-only with the button hidden.
                havePermissionToEdit(releaseLettersTasksList[position].assignedByMe, holder)
            }
            // Status 2 is editable like status 3 but leaves the spinner on the new adapter's first
            // entry unless tempStatus changes it below, and keeps the document area hidden unless
            // a local attachment shows it.
            2 ->{
                if (releaseLettersTasksList[position].statusText != null){
                    holder.viewBinding.tvReleaseLetterStatus.text =
                        releaseLettersTasksList[position].statusText
                    holder.viewBinding.tvReleaseLetterStatus.setTextColor(getColorCompat(context, R.color.green))
                }
                holder.viewBinding.containerAttachedReleaseLetterListener.isEnabled = true
                holder.viewBinding.etReleaseLetterNote.isEnabled = true
                holder.viewBinding.spinnerReleaseLetterStatus.isEnabled = true
                holder.viewBinding.spinnerReleaseLetterStatus.visible()
                holder.viewBinding.ivAttackFileReleaseLetter.setImageResource(R.drawable.attach_file_icon)
                holder.viewBinding.btnActionReleaseLetter.text = context.getString(R.string.save)
                holder.viewBinding.btnActionReleaseLetter.visible()
                havePermissionToEdit(releaseLettersTasksList[position].assignedByMe, holder)

                if (releaseLettersTasksList[position].notes == null){
                    holder.viewBinding.etReleaseLetterNote.setText(null)
                }else{
                    holder.viewBinding.etReleaseLetterNote.setText(
                        Editable.Factory.getInstance().newEditable(
                            releaseLettersTasksList[position].notes
                        )
                    )
                }
            }
            // Statuses 4 and 5 show the stored attachment read-only, disable everything editable
            // and remove both the spinner and the action button.
            4, 5 ->{
                if (releaseLettersTasksList[position].statusText != null){
                    holder.viewBinding.tvReleaseLetterStatus.text =
                        releaseLettersTasksList[position].statusText
                    holder.viewBinding.tvReleaseLetterStatus.setTextColor(getColorCompat(context, R.color.green))
                }
                // Only this branch makes the status label visible; no code in this adapter hides
                // it.
                holder.viewBinding.tvReleaseLetterStatus.visible()
                holder.viewBinding.ivAttackFileReleaseLetter.setImageResource(R.drawable.attach_gray_color)
                holder.viewBinding.containerReleaseLetterDocumentPlaceHolder.visible()
                if (releaseLettersTasksList[position].attachFileExtension?.lowercase() == "pdf"){
                    holder.viewBinding.tvAttachReleaseLetterFile.visible()
                    holder.viewBinding.ivAttackFileReleaseLetter.gone()
                    holder.viewBinding.ivAttachReleaseLetterPlaceHolder.gone()
                }else{
                    holder.viewBinding.tvAttachReleaseLetterFile.gone()
                    holder.viewBinding.ivAttackFileReleaseLetter.visible()
                    holder.viewBinding.ivAttachReleaseLetterPlaceHolder.visible()
                    loadGlideImage(context,holder.viewBinding.ivAttachReleaseLetterPlaceHolder,
                        releaseLettersTasksList[position].attachFile)
                }
                if (releaseLettersTasksList[position].notes == null){
                    holder.viewBinding.etReleaseLetterNote.setText(null)
                }else{
                    holder.viewBinding.etReleaseLetterNote.setText(
                        Editable.Factory.getInstance().newEditable(
                            releaseLettersTasksList[position].notes
                        )
                    )
                }
                holder.viewBinding.containerAttachedReleaseLetterListener.isEnabled = false
                holder.viewBinding.etReleaseLetterNote.isEnabled = false
                holder.viewBinding.spinnerReleaseLetterStatus.isEnabled = false
                holder.viewBinding.spinnerReleaseLetterStatus.gone()
                holder.viewBinding.btnActionReleaseLetter.gone()
            }

        }


        // A locally picked file that is not yet saved replaces the stored attachment in the view,
        // and either kind needs non-empty Base64 content. The image URI is checked first, so it
        // wins when both an image and a PDF are set.
        if (releaseLettersTasksList[position].tempReleaseLetterImageUri != null &&
            releaseLettersTasksList[position].tempReleaseLetterFileBase64 != ""){
            holder.viewBinding.tvAttachReleaseLetterFile.gone()
            holder.viewBinding.ivAttachReleaseLetterPlaceHolder.visible()
            holder.viewBinding.containerReleaseLetterDocumentPlaceHolder.visible()
            loadGlideImageAsBitmap(context,holder.viewBinding.ivAttachReleaseLetterPlaceHolder,
                releaseLettersTasksList[position].tempReleaseLetterImageUri)
        }else if(releaseLettersTasksList[position].tempReleaseLetterFilePDF != null &&
            releaseLettersTasksList[position].tempReleaseLetterFileBase64 != ""){
            holder.viewBinding.tvAttachReleaseLetterFile.visible()
            holder.viewBinding.ivAttachReleaseLetterPlaceHolder.gone()
            holder.viewBinding.containerReleaseLetterDocumentPlaceHolder.visible()

        }
        // Each bind replaces the holder's one watcher, which writes the trimmed note into this
        // task only. Setting the note text above, before this call, means the current bind's text
        // does not go through it.
        holder.noteWatcher = object : TextWatcher {
            override fun onTextChanged(p0: CharSequence, p1: Int, p2: Int, p3: Int) {

            }
            override fun beforeTextChanged(p0: CharSequence, p1: Int, p2: Int, p3: Int) {

            }
            override fun afterTextChanged(p0: Editable) {
                // Reads the field rather than p0 and trims it, so typing " ok " stores "ok" while
                // the field keeps its spaces.
                releaseLettersTasksList[position].tempNote = holder.viewBinding.etReleaseLetterNote.text.toString().trim()
            }
        }
        holder.viewBinding.etReleaseLetterNote.addTextChangedListener(holder.noteWatcher)
        // The adapter only reads these flags; each bind sets both messages' visibility so a
        // recycled row does not carry another task's error.
        if (releaseLettersTasksList[position].showAttachFileError){
            holder.viewBinding.tvAttachReleaseLetterError.visible()
        }else{
            holder.viewBinding.tvAttachReleaseLetterError.gone()
        }
        if (releaseLettersTasksList[position].showTaskStatusError){
            holder.viewBinding.tvStatusReleaseLetterError.visible()
        }else{
            holder.viewBinding.tvStatusReleaseLetterError.gone()
        }

        // An unsaved status choice outranks the preselection from the status branch: tempStatus 3
        // selects entry 1 and 4 selects entry 2, the reverse of the listener's mapping. 0 means
        // nothing chosen, and any other value changes nothing.
        if(releaseLettersTasksList[position].tempStatus != 0){
            if(releaseLettersTasksList[position].tempStatus == 3){
                holder.viewBinding.spinnerReleaseLetterStatus.setSelection(1)
            }else if (releaseLettersTasksList[position].tempStatus == 4){
                holder.viewBinding.spinnerReleaseLetterStatus.setSelection(2)
            }
        }

        // Listeners are reattached on every bind so the position they capture matches this row's
        // task.
        setClickListeners(holder,position)
    }



    override fun getItemCount()= releaseLettersTasksList.size

    /**
     * The holder keeps its current note watcher so the next bind can remove it before showing
     * another task.
     */
    class ReleaseLetterViewHOlder(var viewBinding: ItemReleaseLetterBinding
    ): RecyclerView.ViewHolder(viewBinding.root) {
        var noteWatcher: TextWatcher? = null
    }

    /**
     * Applies edit rights after a status branch has styled the row. True enables note, spinner and
     * attach area, shows the button and uses the active attach icon; false disables them, hides
     * the button and grays the icon. Spinner visibility is left as the branch set it.
     */
    private fun havePermissionToEdit(assignedByMe: Boolean, holder: ReleaseLetterViewHOlder) {
        if (assignedByMe){
            holder.viewBinding.btnActionReleaseLetter.visible()
            holder.viewBinding.containerAttachedReleaseLetterListener.isEnabled = true
            holder.viewBinding.etReleaseLetterNote.isEnabled = true
            holder.viewBinding.spinnerReleaseLetterStatus.isEnabled = true
            holder.viewBinding.ivAttackFileReleaseLetter.setImageResource(R.drawable.attach_file_icon)
        }else{
            holder.viewBinding.btnActionReleaseLetter.gone()
            holder.viewBinding.containerAttachedReleaseLetterListener.isEnabled = false
            holder.viewBinding.etReleaseLetterNote.isEnabled = false
            holder.viewBinding.spinnerReleaseLetterStatus.isEnabled = false
            holder.viewBinding.ivAttackFileReleaseLetter.setImageResource(R.drawable.attach_gray_color)
        }
    }

    /**
     * Each callback receives the position captured at bind time, not the holder's current adapter
     * position.
     */
    private fun setClickListeners(holder: ReleaseLetterViewHOlder, position: Int) {
        holder.viewBinding.btnActionReleaseLetter.setOnClickListener {
            releaseLetterClickListeners.onSelectActionReleaseLetter(position)
        }
        holder.viewBinding.containerAttachedReleaseLetterListener.setOnClickListener {
            // The attachment error hides on tap before the listener runs, but showAttachFileError
            // on the model is not cleared here, so a rebind can show the error again.
            holder.viewBinding.tvAttachReleaseLetterError.gone()
            releaseLetterClickListeners.onSelectAttachNewReleaseLetter(position)
        }
        holder.viewBinding.ivAttachReleaseLetterPlaceHolder.setOnClickListener {
            releaseLetterClickListeners.onSelectAttachReleaseLetterImagePlaceHolder(position)
        }
        holder.viewBinding.tvAttachReleaseLetterFile.setOnClickListener {
            releaseLetterClickListeners.onSelectAttachReleaseLetterPDfFiles(position)

        }
    }

    /**
     * Builds three entries on each call: index 0 is the title string, 1 is in progress and 2 is
     * done.
     */
    private fun setupReleaseLetterStatusSpinner(holder: ReleaseLetterViewHOlder, positionMainList: Int) {
        releaseLetterStatusList = ArrayList()
        releaseLetterStatusList.add(context.getString(R.string.taskStatus))
        releaseLetterStatusList.add(context.getString(R.string.inProgressStatus))
        releaseLetterStatusList.add(context.getString(R.string.doneStatus))
        releaseLetterStatusSpinnerAdapter =
            TaskStatusSpinnerAdapter(context, releaseLetterStatusList)
        holder.viewBinding.spinnerReleaseLetterStatus.adapter = releaseLetterStatusSpinnerAdapter
        holder.viewBinding.spinnerReleaseLetterStatus.onItemSelectedListener =
            object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(
                    p0: AdapterView<*>?,
                    p1: View?,
                    position: Int,
                    p3: Long
                ) {
                    // Index 1 stores tempStatus 3 and index 2 stores 4, each also hiding the
                    // status error view; index 0, the title entry, changes nothing.
                    when(position) {
                        1 -> {
                            releaseLettersTasksList[positionMainList].tempStatus = 3
                            holder.viewBinding.tvStatusReleaseLetterError.gone()
                        }
                        2 -> {
                            releaseLettersTasksList[positionMainList].tempStatus = 4
                            holder.viewBinding.tvStatusReleaseLetterError.gone()
                        }
                    }
                }

                override fun onNothingSelected(p0: AdapterView<*>?) {}
            }
    }
    /**
     * Row tap callbacks, each given the task's index in releaseLettersTasksList: the action
     * button, the attach area, the attached image preview and the PDF label.
     */
    interface ReleaseLetterClickListeners{
        fun onSelectActionReleaseLetter(position: Int)
        fun onSelectAttachNewReleaseLetter(position: Int)
        fun onSelectAttachReleaseLetterImagePlaceHolder(position: Int)
        fun onSelectAttachReleaseLetterPDfFiles(position: Int)
    }

}
