/*
 * Shows a tickable list of shipping lines, fetched through TahweelaUseCases, and reports the
 * ticked ids to the caller. initialization wires the RecyclerView and the buttons, then calls
 * loadShippingLines. That method marks each fetched line against selectedIds before adding it to
 * the shippingLines list. The adapter reads that same list and onSelectShippingLine flips entries
 * in it, so confirm reports whatever is ticked at the moment of the tap. The load runs in a
 * MainScope that onStop cancels.
 */
package com.caldeza.services.presentation.piesApp.requestsFragment

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager
import com.caldeza.services.R
import com.caldeza.services.core.BaseDialog
import com.caldeza.services.data.preferences.GlobalPreferences
import com.caldeza.services.data.utlits.gone
import com.caldeza.services.data.utlits.visible
import com.caldeza.services.databinding.DialogShippingLinesBinding
import com.caldeza.services.domain.models.pies.lkpsExportResponse.BaseLkpsModel
import com.caldeza.services.domain.useCases.TahweelaUseCases
import com.caldeza.services.presentation.piesApp.requestsFragment.adapter.ShippingLinesAdapter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The runner's filter of the requests list: loads the shipping lines, ticks the ones in
 * selectedIds, and confirm hands back the ids ticked now (the caller dismisses the dialog).
 */
class ShippingLinesDialog(
    context: Context,
    var tahweelaUseCases: TahweelaUseCases,
    var globalPreferences: GlobalPreferences,
    var getSelectedShippingLines: GetSelectedShippingLines,
    var selectedIds: ArrayList<Int>
) : BaseDialog(context), ShippingLinesAdapter.SetOnShippingLineSelect {
    private lateinit var viewBinding: DialogShippingLinesBinding
    /**
     * Shared with the adapter by reference, so it is filled in place with addAll and followed by a
     * notify call instead of being replaced.
     */
    private val shippingLines = ArrayList<BaseLkpsModel>()
    private lateinit var shippingLinesAdapter: ShippingLinesAdapter
    /**
     * Main-thread scope, so after the IO hop the result can touch views directly; onStop cancels
     * it.
     */
    private val scope = MainScope()

    interface GetSelectedShippingLines {
        fun onGetSelectedShippingLines(shippingLinesIdsList: List<Int>)
    }

    override fun setViewBinding() {
        viewBinding = DialogShippingLinesBinding.inflate(layoutInflater)
        setContentView(viewBinding.root)
    }

    override fun isFullScreen(): Boolean = false
    override fun isLoadingDialog(): Boolean = false
    override fun isCancelable(): Boolean = true

    override fun initialization() {
        // Created before loadShippingLines runs, so the lateinit adapter exists by the time the
        // load calls notifyDataSetChanged.
        shippingLinesAdapter = ShippingLinesAdapter(shippingLines, this)
        viewBinding.rvShippingLines.layoutManager = LinearLayoutManager(context)
        viewBinding.rvShippingLines.adapter = shippingLinesAdapter
        viewBinding.btnClose.setOnClickListener { dismiss() }
        viewBinding.btnConfirm.setOnClickListener {
            // Reports ids in list order, for example [3, 9] when the lines with ids 3 and 9 are
            // ticked, and an empty list when none are; the dialog stays open.
            getSelectedShippingLines.onGetSelectedShippingLines(shippingLines.filter { it.isSelected }.map { it.id })
        }
        loadShippingLines()
    }

    private fun loadShippingLines() {
        // Language code sent to the API: 2 when the preference is "ar", 1 for any other value,
        // null included.
        val lang = if (globalPreferences.lang == "ar") 2 else 1
        scope.launch {
            val result = withContext(Dispatchers.IO) { tahweelaUseCases.getShippingLines(lang) }
            // Runs before the status check, so the progress bar is hidden whichever way the call
            // ends.
            gone(viewBinding.progressBar)
            val answer = result.data
            if (answer?.status == 1) {
                // Ticks are set on the fetched objects before they join the list, so with
                // selectedIds [7] only the line with id 7 starts ticked. An id in selectedIds that
                // the server does not return is dropped.
                answer.shippingLines.orEmpty().forEach { it.isSelected = it.id in selectedIds }
                shippingLines.addAll(answer.shippingLines.orEmpty())
                shippingLinesAdapter.notifyDataSetChanged()
            } else {
                visible(viewBinding.tvError)
                // The server's message, or a connection problem (an expired token included).
                viewBinding.tvError.text = answer?.message
                    ?: result.message.takeIf { result.status == 2 && result.requestCode == 0 }
                    ?: context.getString(R.string.network_check_connection)
            }
        }
    }

    override fun onSelectShippingLine(position: Int) {
        // The adapter position indexes shippingLines directly, which holds because both share one
        // list in one order.
        shippingLines[position].isSelected = !shippingLines[position].isSelected
        shippingLinesAdapter.notifyItemChanged(position)
    }

    override fun onStop() {
        super.onStop()
        // Cancels a load still under way, so it cannot touch the views after the dialog stops.
        scope.cancel()
    }
}
