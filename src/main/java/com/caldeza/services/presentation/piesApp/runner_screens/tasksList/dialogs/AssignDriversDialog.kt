/*
 * Shows a dialog listing trucks that the user can tick, search by truck number or driver name, and
 * submit as a list of truck ids. On setup every incoming truck is unselected, and then those whose
 * id is in the assigned list are preselected. The displayed list holds the same truck objects as
 * the incoming list. So ticks made in a filtered view remain on the incoming list, and a search
 * only changes which of those objects are shown. The assign button collects ids from the incoming
 * list and passes them to the callback, or shows a toast when none is ticked.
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
import com.caldeza.services.databinding.DialogAssignDriversBinding
import com.caldeza.services.domain.models.pies.tasksResponse.TruckDetailsInTasks
import com.caldeza.services.presentation.piesApp.runner_screens.tasksList.adapter.AllDriversAdapter

class AssignDriversDialog(
    context: Context,
    private val comingAllTrucksList: List<TruckDetailsInTasks>,
    private val assignedTrucksList: List<TruckDetailsInTasks>,
    var setOnDriversListSelected: SetOnDriversListSelected,
    var isCompanyMersic: Boolean
) : BaseDialog(context), AllDriversAdapter.SetOnDriverSelect {

    lateinit var viewBinding: DialogAssignDriversBinding
    /**
     * -1 means no required count, and the hint text stays hidden. Only initialization reads this
     * value, so setNumberOfAssign must be called before it runs for the hint to appear.
     */
    private var numberOfAssign = -1
    /**
     * The adapter's backing list. updateList clears and refills it in place, so the adapter keeps
     * the same list reference.
     */
    private lateinit var allTrucksArrayList: ArrayList<TruckDetailsInTasks>
    private lateinit var allTrucksAdapter: AllDriversAdapter
    private lateinit var trucksIdsList: ArrayList<Int>

    override fun setViewBinding() {
        viewBinding = DialogAssignDriversBinding.inflate(layoutInflater)
        setContentView(viewBinding.root)
    }

    override fun initialization() {

        trucksIdsList = ArrayList()
        comingAllTrucksList.forEach {
            it.isSelected = false
        }
        if (numberOfAssign == -1)
            viewBinding.tvNumberOfAssign.gone()
        else {
            viewBinding.tvNumberOfAssign.visible()
            // For example, a count of 3 gives the needToAssign text, then " 3 ", then the
            // needTrucks text.
            viewBinding.tvNumberOfAssign.text =
                context.getString(R.string.needToAssign) + " " + numberOfAssign + " " + context.getString(
                    R.string.needTrucks
                )
        }

        setupRecyclerView()
        setClickListeners()

        viewBinding.etSearch.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Input made only of whitespace counts as empty and restores the full list.
                // Otherwise the untrimmed text is matched, so a leading space becomes part of the
                // search.
                if (viewBinding.etSearch.text.toString().trim() == "") {
                    updateList(comingAllTrucksList)
                } else {
                    s?.let {
                        filter(it)
                    }
                }
            }

            override fun afterTextChanged(s: Editable?) {}
        })
    }

    private fun setClickListeners() {
        viewBinding.btnCancel.setOnClickListener { dismiss() }
        viewBinding.btnClose.setOnClickListener { dismiss() }
        viewBinding.btnAssign.setOnClickListener {
            // Reads the full incoming list, not the filtered one, so selected trucks hidden by a
            // search are still sent. Emptied first: the dialog stays open after a refused assign.
            trucksIdsList.clear()
            comingAllTrucksList.forEach {
                if (it.isSelected) {
                    trucksIdsList.add(it.id)
                }
            }
            if (trucksIdsList.isEmpty()) {
                context.getString(R.string.pleaseSelectTruck).toastShort(context)
            } else {
                setOnDriversListSelected.onTrucksListSelected(trucksIdsList)
            }
        }


    }

    private fun setupRecyclerView() {
        allTrucksArrayList = ArrayList()
        allTrucksArrayList.addAll(comingAllTrucksList)
        // Each truck whose id matches an already-assigned truck starts ticked. All other trucks
        // start unticked.
        allTrucksArrayList.forEach { truckDetailsInTasks ->
            truckDetailsInTasks.isSelected = false
            assignedTrucksList.forEach {
                if (truckDetailsInTasks.id == it.id) {
                    truckDetailsInTasks.isSelected = true
                    return@forEach
                }
            }
        }
        allTrucksAdapter = AllDriversAdapter(allTrucksArrayList, this, isCompanyMersic)
        viewBinding.recycler.layoutManager = viewBinding.recycler.linearLayoutManager(RecyclerView.VERTICAL)
        viewBinding.recycler.adapter = allTrucksAdapter

    }

    /**
     * The position indexes the displayed list, which may be a filtered subset. Its items are the
     * incoming list's objects, so the toggle is what the assign button later reads.
     */
    override fun onDriverSelected(position: Int) {
        allTrucksArrayList[position].isSelected = !allTrucksArrayList[position].isSelected
        allTrucksAdapter.notifyDataSetChanged()
    }


    /**
     * Receives the ids of the ticked trucks. The dialog calls it only when at least one truck is
     * ticked, and it does not dismiss itself afterwards.
     */
    interface SetOnDriversListSelected {
        fun onTrucksListSelected(trucksIdsList: List<Int>)
    }

    fun setNumberOfAssign(number: Int) {
        numberOfAssign = number
    }

    /**
     * These three overrides feed BaseDialog: this is not a loading dialog, it can be cancelled,
     * and it is not full screen.
     */
    override fun isLoadingDialog(): Boolean {
        return false
    }

    override fun isCancelable(): Boolean {
        return true
    }

    override fun isFullScreen(): Boolean {
        return false
    }

    private fun updateList(temp: List<TruckDetailsInTasks>) {
        allTrucksArrayList.clear()
        allTrucksArrayList.addAll(temp)
        // The error view appears only when a search matches no truck.
        if (temp.isEmpty())
            viewBinding.tvError.visible()
        else
            viewBinding.tvError.gone()

        allTrucksAdapter.notifyDataSetChanged()
    }

    fun filter(text: CharSequence) {
        val temp = ArrayList<TruckDetailsInTasks>()
        comingAllTrucksList.forEach {
            // Trucks without a number are never listed in search results
            val truckNumber = it.truckNumber ?: return@forEach
            // The match is a case-insensitive substring test on the truck number or the driver
            // name. For example, "ab" matches the truck number "XAB12".
            if (truckNumber.lowercase().contains(text.toString().lowercase())
                || it.driverName?.lowercase()?.contains(text.toString().lowercase()) == true) {
                temp.add(it)
            }
        }
        updateList(temp)
    }


}
