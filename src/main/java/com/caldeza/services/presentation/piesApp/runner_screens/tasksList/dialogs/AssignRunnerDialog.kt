/*
 * Shows a dialog for picking one runner from a searchable list and entering a count of trucks or
 * containers, then hands the runner id, task type and count to a callback. The adapter shows a
 * separate ArrayList seeded from allRunnerList. Search rebuilds that list from allRunnerList.
 * Selection lives in each Runner's isSelected flag, which both lists share because they hold the
 * same objects. The assign button reads that flag back from the displayed list, checks the entered
 * count against maxCount and only then calls onAssignRunner.
 */
package com.caldeza.services.presentation.piesApp.runner_screens.tasksList.dialogs

import android.content.Context
import android.text.Editable
import android.text.TextWatcher

import androidx.recyclerview.widget.RecyclerView

import com.caldeza.services.R
import com.caldeza.services.core.BaseDialog
import com.caldeza.services.data.utlits.gone
import com.caldeza.services.data.utlits.linearLayoutManager
import com.caldeza.services.data.utlits.toastShort
import com.caldeza.services.data.utlits.visible
import com.caldeza.services.databinding.DialogAssignRunnerBinding
import com.caldeza.services.domain.models.pies.tasksResponse.Runner
import com.caldeza.services.presentation.piesApp.runner_screens.tasksList.adapter.AllRunnersAdapter

import java.util.Locale

class AssignRunnerDialog(
    context: Context,
    var allRunnerList: List<Runner>,
    var taskTypeOfAssignRunner: Int,
    var setOnAssignRunner: SetOnAssignRunner,
    var maxCount: Int
) : BaseDialog(context), AllRunnersAdapter.SetOnRunnerSelect {

    //View Binding Implementation
    lateinit var viewBinding: DialogAssignRunnerBinding

    override fun isLoadingDialog(): Boolean=false

    /**
     * Backing list of the adapter; it is cleared and refilled in place so the adapter keeps the
     * same reference.
     */
    lateinit var allRunnerArrayList:ArrayList<Runner>
    lateinit var allRunnersAdapter: AllRunnersAdapter

    override fun initialization() {
        setupRecyclerView()
        setClickListeners()
        // Type 1 labels the count field for trucks and type 2 for containers; any other value
        // leaves the layout's own text.
        if(taskTypeOfAssignRunner==1){
            viewBinding.tvNumberOfTasksTitle.text=context.getString(R.string.numberOfTrucks)
            viewBinding.etNumberOfTasks.hint=context.getString(R.string.numberOfTrucks)
        }
        else if(taskTypeOfAssignRunner==2){
            viewBinding.tvNumberOfTasksTitle.text=context.getString(R.string.containersNumber)
            viewBinding.etNumberOfTasks.hint=context.getString(R.string.containersNumber)
        }

        viewBinding.etSearch.addTextChangedListener(object:TextWatcher{
            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                val text = viewBinding.etSearch.text.toString()
                // Whitespace-only input counts as empty and restores the full list rather than
                // filtering on spaces.
                if(text.trim()==""){
                    updateList(allRunnerList)
                }
                else {
                    if (s != null) {
                        filter(s)
                    }
                }

            }

            override fun afterTextChanged(s: Editable?) {

            }

        })
    }

    private fun setClickListeners() {
        viewBinding.btnCancel.setOnClickListener{
            dismiss()
        }
        viewBinding.btnClose.setOnClickListener{
            dismiss()
        }
        viewBinding.btnAssign.setOnClickListener{
            // Only runners in the currently displayed list are scanned, so a runner hidden by the
            // search is treated as not selected; an id of 0 means nothing was found.
            var selectedRunnerId=0
            for(runner in allRunnerArrayList){
                if(runner.isSelected){
                    selectedRunnerId=runner.id
                    break
                }
            }

            if(selectedRunnerId!=0) {
                val numberOfContainer=viewBinding.etNumberOfTasks.text.toString()
                if(numberOfContainer.trim()==""){
                    // Any task type other than 1 falls into the container messages here and in the
                    // maximum check below.
                    if(taskTypeOfAssignRunner==1) {
                        viewBinding.etNumberOfTasks.error = context.getString(R.string.enterDriversCount)
                    }else{
                        viewBinding.etNumberOfTasks.error = context.getString(R.string.enterContainerCount)
                    }
                }
                else{
                    // The count may equal maxCount: with maxCount 5, entering 7 sets the error
                    // while 5 goes on to the callback.
                    if(viewBinding.etNumberOfTasks.text.toString().trim().toInt()>maxCount){
                        if(taskTypeOfAssignRunner==1) {
                            viewBinding.etNumberOfTasks.error = context.getString(R.string.maxAssignedDrivers)
                        }else{
                            viewBinding.etNumberOfTasks.error = context.getString(R.string.maxAssignedCOntainer)
                        }
                    }
                    else {
                      setOnAssignRunner.onAssignRunner(selectedRunnerId,taskTypeOfAssignRunner,viewBinding.etNumberOfTasks.text.toString().trim().toInt())
                    }
                }

            }else{
                toastShort(context.getString(R.string.selectRunner),context)
            }

        }
    }

    private fun setupRecyclerView() {
        allRunnerArrayList= ArrayList()
        allRunnerArrayList.addAll(allRunnerList)
        // Clearing the flags here also changes the caller's Runner objects, since the copy holds
        // the same references; the dialog therefore starts with no runner selected.
        for (runner in allRunnerArrayList) {
            runner.isSelected= false
        }
        allRunnersAdapter= AllRunnersAdapter(allRunnerArrayList,this)
        viewBinding.recycler.apply {
            layoutManager=linearLayoutManager(this,RecyclerView.VERTICAL)
            adapter=allRunnersAdapter
        }
    }

    override fun setViewBinding() {
        viewBinding= DialogAssignRunnerBinding.inflate(layoutInflater)
        setContentView(viewBinding.root)
    }

    override fun isFullScreen(): Boolean =false

    override fun isCancelable(): Boolean=true

    interface SetOnAssignRunner{
        fun onAssignRunner(runnerId:Int,taskTypeOfAssignRunner:Int,numberOfHelp:Int)
    }

    /**
     * Position indexes the displayed, possibly filtered list; clearing every runner in
     * allRunnerList first keeps at most one selected, because the displayed runners are the same
     * objects.
     */
    override fun onRunnerSelected(position: Int) {
        for(runner in allRunnerList){
            runner.isSelected=false
        }
        allRunnerArrayList[position].isSelected=true
        allRunnersAdapter.notifyDataSetChanged()
    }

    private fun updateList(temp: List<Runner>) {
        allRunnerArrayList.clear()
        allRunnerArrayList.addAll(temp)
        // tvError appears only when a search matches no runner.
        if (temp.isEmpty()) viewBinding.tvError.visible() else viewBinding.tvError.gone()
        allRunnersAdapter.notifyDataSetChanged()
    }

    // Filters runners by name
    fun filter(text: CharSequence) {
        val temp: MutableList<Runner> = ArrayList()
        // Matching is a case-insensitive substring test using the root locale, so "ann" matches
        // "Joanne"; runners with a null name never match.
        for (s in allRunnerList) {
            //if the existing elements contains the search input
            if (s.name?.lowercase(Locale.ROOT)?.contains(text.toString().lowercase(Locale.ROOT)) == true) {
                //adding the element to filtered list
                temp.add(s)
            }
        }
        //showing the filtered list
        updateList(temp)
    }

}
