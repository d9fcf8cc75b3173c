/*
 * Binds a list of export statement tasks into RecyclerView rows. Each row has a status label, a
 * note field, a status spinner, an attachment area and an action button, and their visibility and
 * enabled state follow the task's numeric status. For statuses 2 and 3 they also follow whether
 * the task was assigned by the current user. Each bind first detaches the row's old note watcher
 * and rebuilds the spinner, then fills the views from the model, lets a locally picked attachment
 * override the stored one, and attaches a fresh watcher. The spinner and the note field write
 * tempStatus and tempNote back into the shared list items, and clicks report the row's position
 * through ActionExportStatementTaskClickListeners.
 */
package com.caldeza.services.presentation.piesApp.runner_screens.tasksList.exportStatementTasks.adapter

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
import com.caldeza.services.databinding.ItemExportStatementBinding
import com.caldeza.services.domain.models.pies.tasksResponse.ExportStatementTaskModel
import com.caldeza.services.presentation.piesApp.runner_screens.tasksList.adapter.TaskStatusSpinnerAdapter

/**
 * Items in exportStatementsTasksList are edited in place (tempStatus, tempNote), so any holder of
 * the same list sees the user's pending choices without a callback.
 */
class ExportStatementTasksAdapter(
    var actionExportStatementTaskClickListeners: ActionExportStatementTaskClickListeners,
    var exportStatementsTasksList: ArrayList<ExportStatementTaskModel>
) : RecyclerView.Adapter<ExportStatementTasksAdapter.ExportStatementViewHolder>() {

    /**
     * Rebuilt on every bind by setupExportStatementStatusSpinner, so these hold only the entries
     * and adapter of the most recent bind; each spinner keeps its own adapter reference.
     */
    private lateinit var exportStatementStatusList: ArrayList<String>
    private lateinit var exportStatementStatusSpinnerAdapter: TaskStatusSpinnerAdapter

    /**
     * Taken from the parent in onCreateViewHolder, which RecyclerView calls before binding a new
     * holder, and used by onBindViewHolder for strings, colors and image loading.
     */
    lateinit var context: Context

    class ExportStatementViewHolder(var viewBinding: ItemExportStatementBinding) :
        RecyclerView.ViewHolder(viewBinding.root) {
        /**
         * Null until the first bind; removing a null watcher from the EditText removes nothing.
         */
        var noteWatcher: TextWatcher? = null
    }

    /**
     * Each callback receives the list index captured when the row was last bound.
     */
    interface ActionExportStatementTaskClickListeners {
        fun onSelectActionExportStatements(position: Int)
        fun onSelectAttachNewExportStatements(position: Int)
        fun onSelectAttachExportStatementsImagePlaceHolder(position: Int)
        fun onSelectAttachExportStatementsPDfFiles(position: Int)
    }


    /**
     * Inflates with attachToParent false because RecyclerView adds the row to the parent itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ExportStatementViewHolder {
        context = parent.context
        val binding = ItemExportStatementBinding.inflate(LayoutInflater.from(context), parent, false)

        return ExportStatementViewHolder(binding)
    }


    override fun onBindViewHolder(
        holder: ExportStatementViewHolder,
        position: Int
    ) { //1-> The task is pending with disabled layout and reserve button visible
        // 2-> The task is accepted with enabled layout and save button visible
        // 3-> The task is in_progress status
        // 4, 5-> The task is done status
        //

        // The watcher of this holder's earlier bind goes first, so setting this task's note below
        // writes into no other task.
        holder.viewBinding.etExportStatementNote.removeTextChangedListener(holder.noteWatcher)
        // Installs a new spinner adapter on each bind, which puts the selection back to index 0
        // before the status branch and tempStatus below pick another.
        setupExportStatementStatusSpinner(holder, position)

        // Hidden by default; only statuses 3 to 5 and a pending local attachment show it again.
        holder.viewBinding.containerExportStatementDocumentPlaceHolder.gone()
        // Only done tasks hide the attach icon, so every bind shows it first.
        holder.viewBinding.ivAttackExportStatement.visible()

        // For executionCount 3 this shows the numberOfTrucksTitle string, a space, then 3.
        holder.viewBinding.tvNumOfTrucks.text =
            context.getString(R.string.numberOfTrucksTitle) + " " + exportStatementsTasksList[position].executionCount


        // Any exception from the date formatter leaves the view with the text it already held,
        // which on a recycled row is the previous task's date.
        try {
            holder.viewBinding.tvExecutionDate.text =
                getViewFormatForDate(exportStatementsTasksList[position].executionDate)
        } catch (_: Exception) {

        }

        // Status values outside 1 to 5 match no branch, so such a row gets only the defaults set
        // above and keeps the rest of its recycled view state.
        when (exportStatementsTasksList[position].status) {

            1 -> {
                // A null statusText leaves the label's current text and color unchanged; the same
                // holds in every branch.
                exportStatementsTasksList[position].statusText?.let {
                    holder.viewBinding.tvExportStatementStatus.text = it
                    holder.viewBinding.tvExportStatementStatus.setTextColor(
                        getColorCompat(
                            context, R.color.green
                        )
                    )
                }

                // A pending task hides the spinner and disables every input, leaving the reserve
                // button as the only action.
                holder.viewBinding.spinnerExportStatementStatus.gone()


                holder.viewBinding.ivAttackExportStatement.setImageResource(R.drawable.attach_gray_color)
                holder.viewBinding.containerAttachedExportStatementListener.isEnabled = false
                holder.viewBinding.etExportStatementNote.isEnabled = false
                holder.viewBinding.spinnerExportStatementStatus.isEnabled = false
                holder.viewBinding.btnActionExportStatement.text =
                    context.getString(R.string.reserve)
                holder.viewBinding.btnActionExportStatement.visible()

                // The field is filled from notes rather than tempNote, so text typed before the
                // row was recycled is not shown again, though tempNote still holds it.
                if (exportStatementsTasksList[position].notes == null) {
                    holder.viewBinding.etExportStatementNote.setText(null)

                } else {
                    exportStatementsTasksList[position].notes?.let {
                        holder.viewBinding.etExportStatementNote.setText(
                            Editable.Factory.getInstance().newEditable(it)
                        )
                    }
                }


            }

            2 -> {
                //2-> The task is accepted with enabled layout and save button visible
                exportStatementsTasksList[position].statusText?.let {
                    holder.viewBinding.tvExportStatementStatus.text = it
                    holder.viewBinding.tvExportStatementStatus.setTextColor(
                        getColorCompat(
                            context,
                            R.color.green
                        )
                    )
                }

                holder.viewBinding.containerAttachedExportStatementListener.isEnabled = true
                holder.viewBinding.etExportStatementNote.isEnabled = true
                holder.viewBinding.spinnerExportStatementStatus.isEnabled = true

                holder.viewBinding.spinnerExportStatementStatus.visible()

                holder.viewBinding.ivAttackExportStatement.setImageResource(R.drawable.attach_file_icon)
                holder.viewBinding.btnActionExportStatement.text =
                    context.getString(R.string.save)

                holder.viewBinding.btnActionExportStatement.visible()

                if (exportStatementsTasksList[position].notes == null) {
                    holder.viewBinding.etExportStatementNote.setText(null)

                } else {
                    exportStatementsTasksList[position].notes?.let {
                        holder.viewBinding.etExportStatementNote.setText(
                            Editable.Factory.getInstance().newEditable(it)
                        )
                    }
                }

                // Runs after the branch has enabled everything, so a task not assigned by me ends
                // with the button hidden and all inputs disabled while the spinner stays visible.
                havePermissionToEdit(
                    exportStatementsTasksList[position].assignedByMe,
                    holder
                )

            }

            3 -> {
                // 3-> The task is in_progress status

                exportStatementsTasksList[position].statusText?.let {
                    holder.viewBinding.tvExportStatementStatus.text = it
                    holder.viewBinding.tvExportStatementStatus.setTextColor(
                        getColorCompat(
                            context,
                            R.color.appBlue
                        )
                    )
                }


                holder.viewBinding.containerAttachedExportStatementListener.isEnabled = true
                holder.viewBinding.etExportStatementNote.isEnabled = true
                holder.viewBinding.spinnerExportStatementStatus.isEnabled = true

                holder.viewBinding.spinnerExportStatementStatus.visible()
                holder.viewBinding.ivAttackExportStatement.setImageResource(R.drawable.attach_file_icon)
                holder.viewBinding.btnActionExportStatement.text =
                    context.getString(R.string.save)
                holder.viewBinding.btnActionExportStatement.visible()


                // Index 1 is the in-progress entry, and the listener installed earlier in this
                // bind can record it as tempStatus 3 for this task.
                holder.viewBinding.spinnerExportStatementStatus.setSelection(1)


                holder.viewBinding.containerExportStatementDocumentPlaceHolder.visible()

                // The extension is lowercased first, so PDF and pdf both show the file label; a
                // null extension takes the image path, which hands attachFile to loadGlideImage.
                if (exportStatementsTasksList[position].attachFileExtension?.lowercase() == "pdf") {
                    holder.viewBinding.tvAttachedExportStatementFile.visible()
                    holder.viewBinding.ivAttachedExportStatementPlaceholder.gone()

                } else {
                    holder.viewBinding.tvAttachedExportStatementFile.gone()
                    holder.viewBinding.ivAttachedExportStatementPlaceholder.visible()

                    loadGlideImage(
                        context,
                        holder.viewBinding.ivAttachedExportStatementPlaceholder,
                        exportStatementsTasksList[position].attachFile
                    )

                }
                if (exportStatementsTasksList[position].notes == null) {
                    holder.viewBinding.etExportStatementNote.setText(null)

                } else {
                    exportStatementsTasksList[position].notes?.let {
                        holder.viewBinding.etExportStatementNote.setText(
                            Editable.Factory.getInstance().newEditable(it)
                        )
                    }
                }

                havePermissionToEdit(
                    exportStatementsTasksList[position].assignedByMe,
                    holder
                )


            }

            // Done tasks show only the status text, the stored attachment and the note, all
            // read-only.
            4, 5 -> {
                //           4, 5-> The task is done status
                exportStatementsTasksList[position].statusText?.let {
                    holder.viewBinding.tvExportStatementStatus.text = it
                    holder.viewBinding.tvExportStatementStatus.setTextColor(
                        getColorCompat(
                            context,
                            R.color.green
                        )
                    )
                }


                holder.viewBinding.containerAttachedExportStatementListener.isEnabled = false
                holder.viewBinding.etExportStatementNote.isEnabled = false
                holder.viewBinding.spinnerExportStatementStatus.isEnabled = false
                holder.viewBinding.spinnerExportStatementStatus.gone()


                holder.viewBinding.tvExportStatementStatus.visible()

                // The grey icon is set and then hidden two lines below, overriding the visible()
                // call made before the branch.
                holder.viewBinding.ivAttackExportStatement.setImageResource(R.drawable.attach_gray_color)
                holder.viewBinding.btnActionExportStatement.gone()


                holder.viewBinding.containerExportStatementDocumentPlaceHolder.visible()
                holder.viewBinding.ivAttackExportStatement.gone()


                if (exportStatementsTasksList[position].attachFileExtension?.lowercase() == "pdf") {

                    holder.viewBinding.tvAttachedExportStatementFile.visible()
                    holder.viewBinding.ivAttachedExportStatementPlaceholder.gone()

                } else {
                    holder.viewBinding.tvAttachedExportStatementFile.gone()
                    holder.viewBinding.ivAttachedExportStatementPlaceholder.visible()

                    loadGlideImage(
                        context,
                        holder.viewBinding.ivAttachedExportStatementPlaceholder,
                        exportStatementsTasksList[position].attachFile
                    )

                }

                if (exportStatementsTasksList[position].notes == null) {
                    holder.viewBinding.etExportStatementNote.setText(null)

                } else {
                    exportStatementsTasksList[position].notes?.let {
                        holder.viewBinding.etExportStatementNote.setText(
                            Editable.Factory.getInstance().newEditable(it)
                        )
                    }
                }


            }


        }


        // Runs after the status branch, so a file picked locally replaces the stored attachment
        // view for any status. The image check comes first, so when both tempReleaseLetterImageUri
        // and tempReleaseLetterFilePDF are set the image wins; either case also requires
        // tempReleaseLetterFileBase64 to differ from "".
        if (exportStatementsTasksList[position].tempReleaseLetterImageUri != null
            && exportStatementsTasksList[position].tempReleaseLetterFileBase64 != ""
        ) {

            holder.viewBinding.tvAttachedExportStatementFile.gone()

            holder.viewBinding.ivAttachedExportStatementPlaceholder.visible()
            holder.viewBinding.containerExportStatementDocumentPlaceHolder.visible()

            // Loads the pending file from its local URI through loadGlideImageAsBitmap, unlike the
            // attachFile value that stored attachments use.
            loadGlideImageAsBitmap(
                context,
                holder.viewBinding.ivAttachedExportStatementPlaceholder,
                exportStatementsTasksList[position].tempReleaseLetterImageUri
            )


        } else if (exportStatementsTasksList[position].tempReleaseLetterFilePDF != null
            && exportStatementsTasksList[position].tempReleaseLetterFileBase64 != ""
        ) {

            // A pending PDF shows only the file label, whose click goes to
            // onSelectAttachExportStatementsPDfFiles.
            holder.viewBinding.tvAttachedExportStatementFile.visible()
            holder.viewBinding.ivAttachedExportStatementPlaceholder.gone()
            holder.viewBinding.containerExportStatementDocumentPlaceHolder.visible()

        }


        // Each bind replaces the holder's one watcher, removed at the start of the bind, so the
        // setText calls made above fire no watcher and typing writes into this task only.
        holder.noteWatcher = object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {


            }

            // Copies the whole field, trimmed, into the item at this bind's position on every
            // edit; typing "  ok " leaves tempNote as "ok".
            override fun afterTextChanged(editable: Editable?) {

                exportStatementsTasksList[position].tempNote =
                    holder.viewBinding.etExportStatementNote.text.toString().trim()


            }

        }
        holder.viewBinding.etExportStatementNote.addTextChangedListener(holder.noteWatcher)


        // Both error labels are reapplied from model flags on every bind so they survive
        // recycling; nothing in this adapter sets these flags.
        if (exportStatementsTasksList[position].showAttachFileError) {

            holder.viewBinding.tvAttachExportStatemnetError.visible()

        } else {
            holder.viewBinding.tvAttachExportStatemnetError.gone()


        }


        if (exportStatementsTasksList[position].showTaskStatusError) {

            holder.viewBinding.tvStatusExportStatementError.visible()

        } else {
            holder.viewBinding.tvStatusExportStatementError.gone()


        }


        // A pending spinner choice (tempStatus 3 or 4) overrides the selection made during the
        // status branch, so a scrolled-away row keeps what the user picked. tempStatus 3 maps to
        // spinner index 1 and 4 to index 2, the same order as the list built in
        // setupExportStatementStatusSpinner.
        if (exportStatementsTasksList[position].tempStatus != 0) {

            // A tempStatus other than 0, 3 or 4 changes no selection here.
            if (exportStatementsTasksList[position].tempStatus == 3) {
                holder.viewBinding.spinnerExportStatementStatus.setSelection(1)

            } else if (exportStatementsTasksList[position].tempStatus == 4) {
                holder.viewBinding.spinnerExportStatementStatus.setSelection(2)

            }

        }


        setClickListeners(holder, position)

    }

    /**
     * Statuses 2 and 3 call this last, so it wins over the branch's own enable settings; it leaves
     * the spinner's visibility and the document container alone.
     */
    private fun havePermissionToEdit(
        assignedByMe: Boolean,
        holder: ExportStatementViewHolder
    ) {
        //assignedByMe is true when this task was assigned by me

        if (assignedByMe) {

            holder.viewBinding.btnActionExportStatement.visible()
            holder.viewBinding.containerAttachedExportStatementListener.isEnabled = true
            holder.viewBinding.etExportStatementNote.isEnabled = true
            holder.viewBinding.spinnerExportStatementStatus.isEnabled = true
            holder.viewBinding.ivAttackExportStatement.setImageResource(R.drawable.attach_file_icon)

        } else {
            holder.viewBinding.btnActionExportStatement.gone()
            holder.viewBinding.containerAttachedExportStatementListener.isEnabled = false
            holder.viewBinding.etExportStatementNote.isEnabled = false
            holder.viewBinding.spinnerExportStatementStatus.isEnabled = false
            holder.viewBinding.ivAttackExportStatement.setImageResource(R.drawable.attach_gray_color)

        }

    }

    override fun getItemCount(): Int {
        return exportStatementsTasksList.size
    }


    /**
     * Listeners are set again on each bind so they carry the new position. A disabled view runs no
     * click even with a listener, so the isEnabled values set above decide whether the button and
     * attach container react.
     */
    private fun setClickListeners(holder: ExportStatementViewHolder, position: Int) {
        holder.viewBinding.btnActionExportStatement.setOnClickListener {
            actionExportStatementTaskClickListeners.onSelectActionExportStatements(position)

        }

        holder.viewBinding.containerAttachedExportStatementListener.setOnClickListener {
            // Only the label is hidden; showAttachFileError on the model is untouched, so the next
            // bind reads the flag again.
            holder.viewBinding.tvAttachExportStatemnetError.gone()

            actionExportStatementTaskClickListeners.onSelectAttachNewExportStatements(position)
        }

        // The attachment image and the PDF label have no enabled check and respond whenever
        // visible, including on done tasks.
        holder.viewBinding.ivAttachedExportStatementPlaceholder.setOnClickListener {
            actionExportStatementTaskClickListeners.onSelectAttachExportStatementsImagePlaceHolder(
                position
            )
        }

        holder.viewBinding.tvAttachedExportStatementFile.setOnClickListener {
            actionExportStatementTaskClickListeners.onSelectAttachExportStatementsPDfFiles(position)

        }


    }

    /**
     * Builds a three-entry list whose order gives the index mapping used in onBindViewHolder: 0
     * prompt, 1 in progress, 2 done. positionMainList is the task index, kept apart from the
     * spinner's own position argument.
     */
    private fun setupExportStatementStatusSpinner(
        holder: ExportStatementViewHolder,
        positionMainList: Int
    ) {
        exportStatementStatusList = ArrayList()
        exportStatementStatusList.add(context.getString(R.string.taskStatus))
        exportStatementStatusList.add(context.getString(R.string.inProgressStatus))
        exportStatementStatusList.add(context.getString(R.string.doneStatus))

        exportStatementStatusSpinnerAdapter = TaskStatusSpinnerAdapter(
            context,
            exportStatementStatusList
        )

        holder.viewBinding.spinnerExportStatementStatus.adapter =
            exportStatementStatusSpinnerAdapter


        holder.viewBinding.spinnerExportStatementStatus.onItemSelectedListener =
            object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(
                    adapterView: AdapterView<*>?,
                    view: View?,
                    position: Int,
                    p3: Long
                ) {
                    // Index 0, the prompt, writes nothing, so picking it keeps any earlier
                    // tempStatus; 1 stores 3 and 2 stores 4. The error label is hidden without
                    // clearing showTaskStatusError.
                    when (position) {
                        1 -> {
                            //task in progress
                            exportStatementsTasksList[positionMainList].tempStatus = 3

                            holder.viewBinding.tvStatusExportStatementError.gone()

                        }

                        2 -> {
                            //task is done
                            exportStatementsTasksList[positionMainList].tempStatus = 4
                            holder.viewBinding.tvStatusExportStatementError.gone()

                        }
                    }
                }

                override fun onNothingSelected(p0: AdapterView<*>?) {

                }

            }

    }

}
