/*
 * Renders a list of RequestDetails as rows whose layout depends on the logged-in user's type from
 * GlobalPreferences: types 3 and 4 get the requester row, and type 5 gets the driver row.
 * getItemViewType and onBindViewHolder each read the user type afresh, and onCreateViewHolder
 * picks the binding from the view type, so the cast in onBindViewHolder lines up only while the
 * stored user type stays the same. Each bind fills text from the item's nullable fields, sets
 * button visibility from the item's status codes and currentRequestsOrNot, and wires every button
 * to a SetRequesterOrdersListeners callback carrying the row position. The list is read directly
 * on every bind, not copied.
 */
package com.caldeza.services.presentation.piesApp.requestsFragment.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.ViewHolder
import com.caldeza.services.R
import com.caldeza.services.data.preferences.GlobalPreferences
import com.caldeza.services.data.utlits.getColorCompat
import com.caldeza.services.data.utlits.getViewFormatForDateTrack
import com.caldeza.services.data.utlits.gone
import com.caldeza.services.data.utlits.visible
import com.caldeza.services.databinding.ItemOrderRequestBinding
import com.caldeza.services.databinding.ItemOrderRequestForDriverBinding
import com.caldeza.services.domain.models.pies.requestListResp.RequestDetails
import java.text.NumberFormat
import java.util.Locale
import kotlin.math.roundToInt

/**
 * currentRequestsOrNot selects the driver row's button set. A value of 1 lets acceptStatusDriver
 * and deliveryStatus decide, 2 hides the action buttons, and any other value leaves visibility as
 * the holder had it. It is read only at bind time.
 */
class RequesterOrdersAdapter(
    var setRequesterOrdersListeners: SetRequesterOrdersListeners,
    var requestsArrayList: ArrayList<RequestDetails>,
    var globalPreferences: GlobalPreferences,
    var currentRequestsOrNot: Int
) :
    RecyclerView.Adapter<ViewHolder>() {
    /**
     * Set from the parent in every onCreateViewHolder call and read by both bind methods for
     * strings and colours. RecyclerView creates a holder before binding it, so the lateinit is
     * filled by the time a bind reads it.
     */
    lateinit var context: Context

    // The view type is the logged-in user's type; no user falls back to the requester layout
    override fun getItemViewType(position: Int): Int {
        return when (globalPreferences.getUserData()?.userType) {
            null -> {
                3
            }
            3 -> {
                3
            }
            4 -> {
                4
            }
            5 -> {
                5
            }
            else -> {
                // Any unlisted user type gets the driver layout here, but onBindViewHolder handles
                // only 3, 4 and 5, so such a row is inflated with no bind method run for it.
                5
            }
        }
    }

    /**
     * Wraps the requester row binding. It is created for view type 4 and, through the else branch,
     * for type 3, and is filled by setRequestViewForRequester.
     */
    class RequesterOrdersViewHolder(var viewBinding: ItemOrderRequestBinding) :
        RecyclerView.ViewHolder(viewBinding.root) {


    }
    /**
     * Wraps the driver row binding. It is created only for view type 5 and is filled by
     * setRequestViewForDriver.
     */
    class RequesterOrdersForDriverViewHolder(var viewBinding: ItemOrderRequestForDriverBinding) :
        RecyclerView.ViewHolder(viewBinding.root) {


    }


    /**
     * Each callback receives the position captured when the row was last bound, which is an index
     * into requestsArrayList as it stood at that bind.
     */
    interface SetRequesterOrdersListeners {
        fun onSetRequesterOrderTrackListeners(position: Int)
        fun onSetRequesterOrderDetailsListeners(position: Int)
        fun onSetRequestTasksListeners(position: Int)
        fun onSetAcceptDriverAssignListeners(position: Int)
        fun onSetRejectDriverAssignListeners(position: Int)
        fun onStartDeliveryListeners(position: Int)
        fun onCancelDeliveryListeners(position: Int)
fun onArrivedDeliveryListeners(position: Int)

        fun onEndDeliveryListeners(position: Int)
        fun onEditRequestListeners(position: Int)
        fun onStuffingListeners(position: Int)
        }




    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        context = parent.context
        // View type 3 has no branch of its own and reaches the requester layout through else, as
        // does any value other than 4 and 5.
        return when (viewType) {
            4 -> {
                RequesterOrdersViewHolder(
                    ItemOrderRequestBinding.inflate(
                        LayoutInflater.from(parent.context),
                        parent,
                        false
                    )
                )

            }
            5 -> {
                RequesterOrdersForDriverViewHolder(
                    ItemOrderRequestForDriverBinding.inflate(
                        LayoutInflater.from(parent.context),
                        parent,
                        false
                    )
                )
            }
            else
            ->
                RequesterOrdersViewHolder(
                    ItemOrderRequestBinding.inflate(
                        LayoutInflater.from(parent.context),
                        parent,
                        false
                    )
                )

        }


    }


    override fun onBindViewHolder(holder: ViewHolder, position: Int) {



        // The cast depends on this user type matching the one getItemViewType read when the holder
        // was created. Types 3 and 4 share the requester binder, and a null or any other type
        // binds nothing.
        when (globalPreferences.getUserData()?.userType) {
            3 -> {
                setRequestViewForRequester(holder as RequesterOrdersViewHolder, position)
            }
            4 -> {
                setRequestViewForRequester(holder as RequesterOrdersViewHolder, position)

            }
            5 -> {
                setRequestViewForDriver(holder as RequesterOrdersForDriverViewHolder, position)

            }

        }
    }

    /**
     * Fills the driver row in three steps: text fields, then button visibility, then click
     * listeners. Holders are recycled, so a view is reset only where a branch names it. Status
     * values outside the listed cases keep whatever visibility the holder had from its previous
     * row.
     */
    private fun setRequestViewForDriver(
        holder: RequesterOrdersForDriverViewHolder,
        position: Int
    ) {
        holder.viewBinding.btnDetails.setOnClickListener {
            setRequesterOrdersListeners.onSetRequesterOrderDetailsListeners(position)
        }
        // Null fields are skipped rather than written, so a null here leaves the text from the
        // holder's previous row.
        requestsArrayList[position].requestID?.let {
            holder.viewBinding.tvRequestID.text = context.getString(R.string.requestID) + ": " + it
        }

        requestsArrayList[position].gatewayPortText?.let {
            holder.viewBinding.tvGatewayPort.text =
                context.getString(R.string.gatewayPort) + ": " + it
        }
        // requestType 2 is shown as export and every other value as import. Stuffing is hidden up
        // front only for import; for export its visibility is left to the deliveryStatus branches
        // below.
        if (requestsArrayList[position].requestType != 2) {
            holder.viewBinding.btnStuffing.gone()
            requestsArrayList[position].destinationText?.let {
                holder.viewBinding.tvDestination.text =
                    context.getString(R.string.destination) + ": " + it
            }
            holder.viewBinding.tvRequestTypeForDriver.text =context.getString(R.string.type) + ": " + context.getString(
                R.string.importTitle
            )

        } else {
            requestsArrayList[position].destinationText?.let {
                holder.viewBinding.tvDestination.text =
                    context.getString(R.string.destination) + ": " + it
            }
            holder.viewBinding.tvRequestTypeForDriver.text =

                context.getString(R.string.type) + ": " + context.getString(R.string.export)



        }

        // The raw execution date goes through getViewFormatForDateTrack and is shown without a
        // label, unlike the neighbouring fields.
        requestsArrayList[position].taskExecutionDate?.let {
            holder.viewBinding.tvExecutionDate.text = getViewFormatForDateTrack(it)
        }
        requestsArrayList[position].loadingWeightText?.let {
            holder.viewBinding.tvWeightRequest.text =
                context.getString(R.string.cargoWeight) + ": " + it
        }
        when (currentRequestsOrNot) {
            1 -> {
                // acceptStatusDriver -1 hides all actions, 0 offers accept and reject, and 1 means
                // accepted, after which deliveryStatus picks the delivery buttons.
                when (requestsArrayList[position].acceptStatusDriver) {
                    -1 -> {
                        holder.viewBinding.btnDriverRejectRequest.gone()
                        holder.viewBinding.btnDriverAcceptRequest.gone()
                        holder.viewBinding.containerDeliveryOptions.gone()
                        holder.viewBinding.btnStartDLivery.gone()
                    }
                    0 -> {
                        holder.viewBinding.btnDriverRejectRequest.visible()
                        holder.viewBinding.btnDriverAcceptRequest.visible()
                        holder.viewBinding.containerDeliveryOptions.gone()
                        holder.viewBinding.btnStartDLivery.gone()


                    }
                    1 -> {
                        holder.viewBinding.btnDriverRejectRequest.gone()
                        holder.viewBinding.btnDriverAcceptRequest.gone()

                        println("hhhh " + requestsArrayList[position].deliveryStatus)
                        when {
                            // Import and export follow different deliveryStatus sequences. For
                            // import, -1 or 0 shows Start, 1 shows Arrived, 2 shows End, and 3
                            // hides everything. Export adds a stuffing step: 1 shows Arrived, 2
                            // shows Stuffing, 4 shows End, and 3 hides everything.
                            requestsArrayList[position].requestType != 2 -> {
                                when (requestsArrayList[position].deliveryStatus) {
                                    -1 -> {
                                        holder.viewBinding.btnStartDLivery.visible()
                                        holder.viewBinding.containerDeliveryOptions.gone()

                                    }
                                    0 -> {
                                        holder.viewBinding.btnStartDLivery.visible()
                                        holder.viewBinding.containerDeliveryOptions.gone()


                                    }
                                    1 -> {
                                        holder.viewBinding.btnStartDLivery.gone()
                                        holder.viewBinding.containerDeliveryOptions.visible()
                                        holder.viewBinding.btnDriverArrived.visible()
                                        holder.viewBinding.btnDriverEndDLivery.gone()
                                        // Cancel stays available only while no container pictures
                                        // exist; haveContainerPics equal to 1 hides it.
                                        if (requestsArrayList[position].haveContainerPics ==1){
                                            holder.viewBinding.btnDriverCancelDLivery.gone()
                                        }else{
                                            holder.viewBinding.btnDriverCancelDLivery.visible()
                                        }
                                    }
                                    // Example: an accepted import with deliveryStatus 2 shows the
                                    // options container with End visible and Arrived hidden.
                                    2 -> {
                                        holder.viewBinding.btnStartDLivery.gone()
                                        holder.viewBinding.containerDeliveryOptions.visible()
                                        holder.viewBinding.btnDriverEndDLivery.visible()
                                        holder.viewBinding.btnDriverArrived.gone()
                                        if (requestsArrayList[position].haveContainerPics ==1){
                                            holder.viewBinding.btnDriverCancelDLivery.gone()
                                        }else{
                                            holder.viewBinding.btnDriverCancelDLivery.visible()
                                        }
                                    }
                                    3 -> {
                                        holder.viewBinding.btnStartDLivery.gone()
                                        holder.viewBinding.containerDeliveryOptions.gone()
                                    }
                                }
                            }
                            else -> {
                                when (requestsArrayList[position].deliveryStatus) {
                                    -1 -> {
                                        holder.viewBinding.btnStartDLivery.visible()
                                        holder.viewBinding.containerDeliveryOptions.gone()

                                    }
                                    0 -> {
                                        holder.viewBinding.btnStartDLivery.visible()
                                        holder.viewBinding.containerDeliveryOptions.gone()
                                    }
                                    1 -> {
                                        holder.viewBinding.containerDeliveryOptions.visible()
                                        holder.viewBinding.btnDriverArrived.visible()
                                        holder.viewBinding.btnStartDLivery.gone()
                                        holder.viewBinding.btnDriverEndDLivery.gone()
                                        // btnStuffing is hidden explicitly in each export case
                                        // that shows the container, because export skipped the
                                        // up-front hide.
                                        holder.viewBinding.btnStuffing.gone()
                                        if (requestsArrayList[position].haveContainerPics ==1){
                                            holder.viewBinding.btnDriverCancelDLivery.gone()
                                        }else{
                                            holder.viewBinding.btnDriverCancelDLivery.visible()
                                        }                                       }
                                    2 -> {
                                        holder.viewBinding.containerDeliveryOptions.visible()
                                        // For export, status 2 is the stuffing step, where
                                        // Stuffing takes the place of both Arrived and End.
                                        holder.viewBinding.btnStuffing.visible()
                                        holder.viewBinding.btnStartDLivery.gone()
                                        holder.viewBinding.btnDriverEndDLivery.gone()
                                        holder.viewBinding.btnDriverArrived.gone()
                                        if (requestsArrayList[position].haveContainerPics ==1){
                                            holder.viewBinding.btnDriverCancelDLivery.gone()
                                        }else{
                                            holder.viewBinding.btnDriverCancelDLivery.visible()
                                        }
                                    }
                                    3 -> {
                                        holder.viewBinding.btnStartDLivery.gone()
                                        holder.viewBinding.containerDeliveryOptions.gone()


                                    }
                                    // For export, End appears only at status 4, two steps after
                                    // Arrived, whereas import shows it at status 2.
                                    4 -> {
                                        holder.viewBinding.containerDeliveryOptions.visible()
                                        holder.viewBinding.btnStuffing.gone()
                                        holder.viewBinding.btnStartDLivery.gone()
                                        holder.viewBinding.btnDriverEndDLivery.visible()
                                        holder.viewBinding.btnDriverArrived.gone()
                                        if (requestsArrayList[position].haveContainerPics ==1){
                                            holder.viewBinding.btnDriverCancelDLivery.gone()
                                        }else{
                                            holder.viewBinding.btnDriverCancelDLivery.visible()
                                        }
                                    }
                                }
                            }
                        }

                    }
                }

            }
            // Mode 2 hides accept, reject, start and the options container regardless of
            // acceptStatusDriver or deliveryStatus.
            2 -> {
                holder.viewBinding.containerDeliveryOptions.gone()
                holder.viewBinding.btnDriverRejectRequest.gone()
                holder.viewBinding.btnDriverAcceptRequest.gone()
                holder.viewBinding.btnStartDLivery.gone()




            }
        }
        // Listeners are replaced on every bind, so each lambda captures this bind's position. A
        // click reports that index even if the list has since changed without a rebind.
        holder.viewBinding.btnDriverAcceptRequest.setOnClickListener {
            setRequesterOrdersListeners.onSetAcceptDriverAssignListeners(position)

        }
        holder.viewBinding.btnDriverRejectRequest.setOnClickListener {
            setRequesterOrdersListeners.onSetRejectDriverAssignListeners(position)

        }
        holder.viewBinding.btnStartDLivery.setOnClickListener {

            setRequesterOrdersListeners.onStartDeliveryListeners(position)

        }
        holder.viewBinding.btnDriverCancelDLivery.setOnClickListener {

            setRequesterOrdersListeners.onCancelDeliveryListeners(position)

        }
        holder.viewBinding.btnDriverEndDLivery.setOnClickListener {

            setRequesterOrdersListeners.onEndDeliveryListeners(position)

        }
        holder.viewBinding.btnDriverArrived.setOnClickListener {
            setRequesterOrdersListeners.onArrivedDeliveryListeners(position)
        }
        holder.viewBinding.btnStuffing.setOnClickListener {
            setRequesterOrdersListeners.onStuffingListeners(position)
        }

    }

    /**
     * Fills the requester row for user types 3 and 4. Unlike the driver row, it has cost, payment
     * and status fields, and its Tasks and Edit buttons depend on the user type.
     */
    private fun setRequestViewForRequester(
        holder: RequesterOrdersViewHolder,
        position: Int
    ) {
        holder.viewBinding.btnTrack.setOnClickListener {
            setRequesterOrdersListeners.onSetRequesterOrderTrackListeners(position)
        }
        holder.viewBinding.btnDetails.setOnClickListener {
            setRequesterOrdersListeners.onSetRequesterOrderDetailsListeners(position)
        }
        requestsArrayList[position].requestID?.let {
            holder.viewBinding.tvRequestID.text = context.getString(R.string.requestID) + ": " + it
        }

        // Unlike the neighbouring fields, this is assigned even when null, so a recycled row never
        // keeps an old status text.
        holder.viewBinding.tvStatus.text = requestsArrayList[position].requestStatusText

        requestsArrayList[position].gatewayPortText?.let {
            holder.viewBinding.tvGatewayPort.text =
                context.getString(R.string.gatewayPort) + ": " + it
        }

        try {
            // The cost is rounded to two decimals, then grouped in US style. For example, 1234.567
            // becomes 123456.7, rounds to 123457, divides back to 1234.57 and prints as 1,234.57.
            // roundToInt clamps to the Int range and throws on NaN; the catch absorbs that and
            // leaves tvCost as it was. The label and the number are joined with no separator.
            requestsArrayList[position].estimatedCost?.let {
                holder.viewBinding.tvCost.text =
                    context.getString(R.string.cost) + NumberFormat.getNumberInstance(Locale.US)
                        .format((it * 100).roundToInt() / 100.0)
            }
        } catch (e: Exception) {

        }
        if (requestsArrayList[position].requestType != 2) {
            requestsArrayList[position].destinationText?.let {
                holder.viewBinding.tvDestination.text =
                    context.getString(R.string.destination) + ": " + it
            }
            holder.viewBinding.tvType.text = context.getString(R.string.type) + ": " + context.getString(
                R.string.importTitle
            )

        } else {
            requestsArrayList[position].destinationText?.let {
                holder.viewBinding.tvDestination.text =
                    context.getString(R.string.destination) + ": " + it
            }
            holder.viewBinding.tvType.text = context.getString(R.string.type) + ": " + context.getString(
                R.string.export
            )

        }
        // Paid shows Yes in green and unpaid shows No in appDarkRead. Both branches set colour and
        // text, so a recycled row is fully reset.
        if (requestsArrayList[position].paidOrNot) {

            holder.viewBinding.tvPayStatus.setTextColor(context.getColorCompat(R.color.green))

            holder.viewBinding.tvPayStatus.text = context.getString(R.string.yes)


        } else {
            holder.viewBinding.tvPayStatus.setTextColor(context.getColorCompat(R.color.appDarkRead))


            holder.viewBinding.tvPayStatus.text = context.getString(R.string.no)

        }
        // Tasks is visible only to user type 4. This method is reached only for types 3 and 4, so
        // both cases are covered.
        when (globalPreferences.getUserData()?.userType) {
            3 -> {
                holder.viewBinding.btnTasks.gone()
            }
            4 -> {
                holder.viewBinding.btnTasks.visible()

            }

        }

        holder.viewBinding.btnTasks.setOnClickListener {
            setRequesterOrdersListeners.onSetRequestTasksListeners(position)
        }
// Edit is hidden first so a recycled holder never keeps it. It reappears only for user type 3 when
// no release letter is uploaded and requestStatus is 1.
holder.viewBinding.btnEditRequest.gone()
        if (globalPreferences.getUserData()?.userType ==3){

            if (!requestsArrayList[position].ifReleaseLetterUploaded){
                if (requestsArrayList[position].requestStatus ==1){
                    holder.viewBinding.btnEditRequest.visible()
                }
            }
        }
        holder.viewBinding.btnEditRequest.setOnClickListener {
            setRequesterOrdersListeners.onEditRequestListeners(position)
        }

    }


    /**
     * All three view types share this count. An empty list draws no rows and never reads the user
     * type.
     */
    override fun getItemCount(): Int {

        return requestsArrayList.size

    }

    /**
     * This only stores the mode and issues no notify, so rows already bound keep their old buttons
     * until the adapter rebinds them.
     */
    fun updateCurrentTapSelected(currentRequestsOrNot: Int) {
        this.currentRequestsOrNot=currentRequestsOrNot
    }
}
