/*
 * Shows the tracking state of one request, whose id arrives as an intent extra, and refreshes it
 * on demand. Views and the two attachment grids are set up first. Then the ViewModel's LiveData is
 * observed and a fetch starts through onRefresh, and every later pull-to-refresh repeats that
 * fetch. Each successful TrackRequestResp is stored in requestTrackModel, and setRequestData fills
 * the header, the coloured progress steps, both attachment grids and the drivers button from it.
 * Errors replace the main container with tvError, and an error with requestCode -9 signs the user
 * out.
 */
package com.caldeza.services.presentation.piesApp.trackRequest

import android.content.Intent
import android.net.Uri
import android.view.View
import androidx.activity.viewModels
import androidx.core.view.isVisible
import androidx.recyclerview.widget.GridLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.caldeza.services.R
import com.caldeza.services.core.BaseActivity
import com.caldeza.services.data.utlits.gone
import com.caldeza.services.data.utlits.getDrawableCompat
import com.caldeza.services.data.utlits.getViewFormatForDateTrack
import com.caldeza.services.data.utlits.showUploadedFile
import com.caldeza.services.data.utlits.toastShort
import com.caldeza.services.data.utlits.visible
import com.caldeza.services.databinding.ActivityTrackRequestBinding
import com.caldeza.services.domain.models.pies.trackRequestResponse.AttachedFile
import com.caldeza.services.domain.models.pies.trackRequestResponse.RequestTrackModel
import com.caldeza.services.domain.models.pies.trackRequestResponse.TrackRequestResp
import com.caldeza.services.presentation.piesApp.dialogs.ZoomImageDialog
import com.caldeza.services.presentation.piesApp.mainScreen.PiesaMainActivity
import com.caldeza.services.presentation.piesApp.requestDetails.RequestDetailsActivity
import com.caldeza.services.presentation.piesApp.trackRequest.adapter.AttachedFileAdapter
import com.caldeza.services.presentation.piesApp.trackRequest.viewModel.TrackRequestViewModel
import dagger.hilt.android.AndroidEntryPoint
import java.io.Serializable
import java.util.Locale

/**
 * Registers itself as the swipe-to-refresh listener, so onRefresh serves both the first load and
 * every pull-down.
 */
@AndroidEntryPoint
class TrackRequestActivity : BaseActivity(), SwipeRefreshLayout.OnRefreshListener {

    override fun setLoginTheme(): Boolean {
        return false
    }

    private lateinit var viewBinding: ActivityTrackRequestBinding
    override fun setViewBinding(): View {
        viewBinding = ActivityTrackRequestBinding.inflate(layoutInflater)
        return viewBinding.root
    }

    private val trackRequestViewModel: TrackRequestViewModel by viewModels()

    /**
     * Stays 0 when the launching intent has no REQUEST_ID_KEY extra, and that 0 is still sent to
     * the ViewModel and passed on to RequestDetailsActivity.
     */
    private var requestID = 0
    /**
     * When true, back navigation rebuilds the main screen instead of just finishing this screen.
     */
    private var comeFromNotification = false

    /**
     * Null until the first successful response; the track button reads driversTrackList from it at
     * click time.
     */
    private var requestTrackModel: RequestTrackModel? = null

    /**
     * Created once in setUpLicencesRecyclerViews and handed to the adapter; setRequestData then
     * clears and refills this same instance rather than assigning a new list.
     */
    private lateinit var licencesFileList: ArrayList<AttachedFile>
    private lateinit var licencesFileAdapter: AttachedFileAdapter
    private lateinit var licencesFileManager: GridLayoutManager

    /**
     * Follows the same one-instance, refill-in-place rule as licencesFileList, for the driver
     * receipts grid.
     */
    private lateinit var driverReceiptsList: ArrayList<AttachedFile>
    private lateinit var driverReceiptsFileAdapter: AttachedFileAdapter
    private lateinit var driverReceiptsManager: GridLayoutManager

    /**
     * Overwritten with a new dialog on every image tap.
     */
    private var zoomImageDialog: ZoomImageDialog? = null

    /**
     * Order matters: setUpSomeViews initialises the lateinit lists and adapters that the click
     * listeners and the observer use, and the observer must be registered before
     * setUpTrackMainObserverViewModel calls onRefresh, so the first result is seen.
     */
    override fun initialization() {
        requestID = intent.getIntExtra("REQUEST_ID_KEY", 0)
        comeFromNotification = intent.getBooleanExtra("COME_FROM_Notification", false)
        setUpSomeViews()
        setClickActionListeners()
        setUpTrackMainObserverViewModel()
    }

    private fun setUpSomeViews() {
        // Everything starts hidden; the main container shows only after a successful response, and
        // the track button only when drivers exist.
        viewBinding.tvError.gone()
        viewBinding.mainContainer.gone()
        viewBinding.rvLicences.gone()
        viewBinding.rvDriverReceipts.gone()
        viewBinding.btnTrack.gone()

        viewBinding.swipeToRefresh.setOnRefreshListener(this)
        setExpandArrows()
        // The back icon is mirrored horizontally for the "ar" language so it points the other way
        // in right-to-left layouts.
        if (globalPreferences.lang == "ar") {
            viewBinding.ivBack.scaleX = -1f
        } else {
            viewBinding.ivBack.scaleX = 1f
        }
        setUpLicencesRecyclerViews()
        setUpDriverReceiptsRecyclerViews()
    }

    /**
     * Called again after every collapse, so the side arrow drawable set just before it is mirrored
     * for "ar" and shown as-is otherwise.
     */
    private fun setExpandArrows() {
        if (globalPreferences.lang == "ar") {
            viewBinding.ivLicenceArrow.scaleX = -1f
            viewBinding.ivDriverReceiptsArrow.scaleX = -1f
        } else {
            viewBinding.ivLicenceArrow.scaleX = 1f
            viewBinding.ivDriverReceiptsArrow.scaleX = 1f
        }
    }

    private fun setClickActionListeners() {
        viewBinding.ivBack.setOnClickListener {
            onBackPressed()
        }
        viewBinding.containerLicences.setOnClickListener {
            // Tapping the header does nothing while the list is empty. Otherwise it toggles the
            // grid, showing the side arrow when collapsed and the down arrow when expanded.
            if (licencesFileList.isNotEmpty()) {
                if (viewBinding.rvLicences.isVisible) {
                    viewBinding.rvLicences.gone()
                    viewBinding.ivLicenceArrow.setImageDrawable(
                        getDrawableCompat(
                            this@TrackRequestActivity,
                            R.drawable.expandable_arrow_side
                        )
                    )
                    setExpandArrows()
                } else {
                    viewBinding.rvLicences.visible()
                    viewBinding.ivLicenceArrow.setImageDrawable(
                        getDrawableCompat(
                            this@TrackRequestActivity,
                            R.drawable.expandable_arrow_down
                        )
                    )
                }
            }
        }
        viewBinding.containerDriverReceipts.setOnClickListener {
            if (driverReceiptsList.isNotEmpty()) {
                if (viewBinding.rvDriverReceipts.isVisible) {
                    viewBinding.rvDriverReceipts.gone()
                    viewBinding.ivDriverReceiptsArrow.setImageDrawable(
                        getDrawableCompat(
                            this@TrackRequestActivity,
                            R.drawable.expandable_arrow_side
                        )
                    )
                    setExpandArrows()
                } else {
                    viewBinding.rvDriverReceipts.visible()
                    viewBinding.ivDriverReceiptsArrow.setImageDrawable(
                        getDrawableCompat(
                            this@TrackRequestActivity,
                            R.drawable.expandable_arrow_down
                        )
                    )
                }
            }
        }
        // Opens the full details screen for the same requestID, which works even before any data
        // has loaded.
        viewBinding.containerSeeMore.setOnClickListener {
            val intent = Intent(this, RequestDetailsActivity::class.java)
            intent.putExtra("REQUEST_ID_KEY", requestID)
            startActivity(intent)
            loadTransitionAnimation()
        }

        viewBinding.btnTrack.setOnClickListener {
            // Starts TrackDriversListActivity with the drivers list under the "driversList" key.
            // Nothing happens while requestTrackModel or its list is null.
            if (requestTrackModel?.driversTrackList != null) {
                requestTrackModel?.driversTrackList?.let {
                    val intent = Intent(this, TrackDriversListActivity::class.java)
                    intent.putExtra("driversList", it as Serializable)
                    startActivity(intent)
                }
            }
        }
    }

    private fun setUpLicencesRecyclerViews() {
        licencesFileList = ArrayList()
        // Four columns, so for example 6 licence files lay out as one full row of 4 and a second
        // row of 2.
        licencesFileManager = GridLayoutManager(this, 4)
        licencesFileAdapter =
            AttachedFileAdapter(licencesFileList, object : AttachedFileAdapter.SetOnAttachedFileViewSelected{
                override fun onAttachedFileSelected(position: Int) {
                    // The extension is lowercased first, so "PDF" and "pdf" both go to
                    // showUploadedFile; any other extension, such as "jpg", opens in the zoom
                    // dialog instead.
                    val fileExtension = licencesFileList[position].attachFileExtension.lowercase(Locale.getDefault())
                    if (fileExtension == "pdf"){
                        openAttachedFile(licencesFileList[position].attachFile)
                    } else {
                        openImageZoomDialog(licencesFileList[position].attachFile)
                    }

                }
            })
        viewBinding.rvLicences.layoutManager = licencesFileManager
        viewBinding.rvLicences.adapter = licencesFileAdapter
        viewBinding.rvLicences.isNestedScrollingEnabled = true
    }

    private fun setUpDriverReceiptsRecyclerViews() {
        driverReceiptsList = ArrayList()
        driverReceiptsManager = GridLayoutManager(this, 4)
        driverReceiptsFileAdapter =
            AttachedFileAdapter(driverReceiptsList, object : AttachedFileAdapter.SetOnAttachedFileViewSelected{
                override fun onAttachedFileSelected(position: Int) {
                    // Same choice as for licences: a "pdf" extension opens through
                    // showUploadedFile, and everything else opens in the zoom dialog.
                    val fileExtension = driverReceiptsList[position].attachFileExtension.lowercase(Locale.getDefault())
                    if (fileExtension == "pdf"){
                        openAttachedFile(driverReceiptsList[position].attachFile)
                    } else {
                        openImageZoomDialog(driverReceiptsList[position].attachFile)
                    }
                }
            })
        viewBinding.rvDriverReceipts.layoutManager = driverReceiptsManager
        viewBinding.rvDriverReceipts.adapter = driverReceiptsFileAdapter
        viewBinding.rvDriverReceipts.isNestedScrollingEnabled = true
    }

    private fun openAttachedFile(fileUrl: String) {
            showUploadedFile(fileUrl, this)
    }

    private fun openImageZoomDialog(imageUrl:String){
        zoomImageDialog = ZoomImageDialog(this, null, imageUrl)
        zoomImageDialog?.show()
    }

    private fun setUpTrackMainObserverViewModel() {
        // Observing with this activity as lifecycle owner ties the subscription to the activity's
        // lifecycle.
        trackRequestViewModel.trackRequestMainObserver.observe(this)
        {
            // 0 = loading, 1 = success, 2 = error
            when (it.status) {
                0 -> {
                    loadingDialog.show()
                }
                1 -> {
                    loadingDialog.dismiss()
                    // A success carrying null data only dismisses the loading dialog and leaves
                    // the hidden views as they are.
                    if (it.data != null) {
                        handelDataResponse(it.data)
                    }
                }
                2 -> {
                    loadingDialog.dismiss()
                    // requestCode 0 shows the message from the result; -9 shows the not-authorised
                    // toast and calls signOut; any other code shows the generic connection
                    // message.
                    if (it.requestCode == 0) {
                        showError(it.message.toString())
                    } else if (it.requestCode == -9) {
                        toastShort(getString(R.string.notAuthorizedMessage), this)
                        signOut()
                    } else {
                        showError(getString(R.string.network_check_connection))
                    }
                }
            }
        }
        // Starts the first fetch now that the observer is in place.
        onRefresh()
    }

    override fun onRefresh() {
        // The swipe spinner is stopped at once, because progress is shown by the loading dialog on
        // the loading status.
        viewBinding.swipeToRefresh.isRefreshing = false
        // Clears the previous result before refetching. Both grids collapse, so both arrows go
        // back to the side drawable and are then mirrored for "ar". btnTrack is not touched here;
        // setRequestData sets it again on success.
        viewBinding.tvError.gone()
        viewBinding.mainContainer.gone()
        viewBinding.rvLicences.gone()
        viewBinding.rvDriverReceipts.gone()

        viewBinding.ivLicenceArrow.setImageDrawable(
            getDrawableCompat(
                this@TrackRequestActivity,
                R.drawable.expandable_arrow_side
            )
        )
        viewBinding.ivDriverReceiptsArrow.setImageDrawable(
            getDrawableCompat(
                this@TrackRequestActivity,
                R.drawable.expandable_arrow_side
            )
        )
        setExpandArrows()

        // The result comes back only through the observer set in setUpTrackMainObserverViewModel,
        // not as a return value.
        trackRequestViewModel.getTrackRequestInfo(requestID,langApiID)
    }

    /**
     * Any data that is not a TrackRequestResp is silently ignored.
     */
    private fun handelDataResponse(data: Any) {
        when (data) {
            is TrackRequestResp -> {
                handelTrackDataResp(data)
            }
        }
    }

    private fun handelTrackDataResp(trackRequestResp: TrackRequestResp) {
        // A delivered response can still be a failure: any status other than 1 shows the response
        // message in the error view.
        if (trackRequestResp.status == 1) {
            setRequestData(trackRequestResp.requestTrackModel)
        } else {
            showError(trackRequestResp.message)
        }
    }

    private fun setRequestData(requestTrackModel: RequestTrackModel) {
        this.requestTrackModel = requestTrackModel
        viewBinding.tvError.gone()
        viewBinding.mainContainer.visible()
        // Plain string concatenation, so an id of 125 gives the requestIDTitle text directly
        // followed by "125".
        viewBinding.tvRequestId.text = getString(R.string.requestIDTitle) + requestTrackModel.id
        // When statusDate is null, the date text is not updated and keeps whatever it showed
        // before.
        requestTrackModel.statusDate?.let {
            viewBinding.tvStatusDate.text = getViewFormatForDateTrack(it)
        }
        viewBinding.tvStatus.text = requestTrackModel.statusText
        setRequestStatus(requestTrackModel.statusCode)
        // Cleared before refilling, so a refresh replaces the files instead of appending to them.
        // A null attachedFiles leaves the list empty and the count at "0".
        licencesFileList.clear()
        if (requestTrackModel.attachedFiles != null) {
            licencesFileList.addAll(requestTrackModel.attachedFiles!!)
        }
        // notifyDataSetChanged is needed because the list was changed in place, outside the
        // adapter.
        licencesFileAdapter.notifyDataSetChanged()
        viewBinding.tvNumberOfLicences.text = licencesFileList.size.toString()

        // Same clear-then-refill sequence for receipts; a null driverReceipts leaves an empty grid
        // and a count of "0".
        driverReceiptsList.clear()
        if (requestTrackModel.driverReceipts != null) {
            driverReceiptsList.addAll(requestTrackModel.driverReceipts!!)
        }
        driverReceiptsFileAdapter.notifyDataSetChanged()
        viewBinding.tvNumberOfvDriverReceipt.text = driverReceiptsList.size.toString()

        // The track button appears only for a non-null, non-empty drivers list; both null and
        // empty hide it.
        if (requestTrackModel.driversTrackList != null) {
            if (requestTrackModel.driversTrackList?.isNotEmpty() == true) {
                viewBinding.btnTrack.visible()
            } else {
                viewBinding.btnTrack.gone()
            }
        } else {
            viewBinding.btnTrack.gone()
        }
    }


    // Colours the progress steps for the given status; codes -3 and -4 hide the status and attachment sections.
    private fun setRequestStatus(statusCode: Int) {
        // For example, code 3 paints the sent step black, the operational step gray_2, the runner
        // step red, and the driver and done steps gray. Each higher code carries the colour
        // further along, and 5 ends with a green done step. Codes with no branch leave the
        // backgrounds unchanged.
        when (statusCode) {
            1 -> {
                viewBinding.vRequestSentStatus.setBackgroundResource(R.drawable.status_background_black)
                viewBinding.vRequestSentLine.setBackgroundResource(R.drawable.status_background_black)

                viewBinding.vOperationalStatus.setBackgroundResource(R.drawable.status_background_gray)
                viewBinding.vOperationalStatusLine.setBackgroundResource(R.drawable.status_background_gray)

                viewBinding.vRunnerStatus.setBackgroundResource(R.drawable.status_background_gray)
                viewBinding.vRunnerStatusLine.setBackgroundResource(R.drawable.status_background_gray)

                viewBinding.vDriverStatus.setBackgroundResource(R.drawable.status_background_gray)
                viewBinding.vDriverStatusLine.setBackgroundResource(R.drawable.status_background_gray)

                viewBinding.vRequestDone.setBackgroundResource(R.drawable.status_background_gray)
            }
            2 -> {
                viewBinding.vRequestSentStatus.setBackgroundResource(R.drawable.status_background_black)
                viewBinding.vRequestSentLine.setBackgroundResource(R.drawable.status_background_black)
                viewBinding.vOperationalStatus.setBackgroundResource(R.drawable.status_background_gray_2)
                viewBinding.vOperationalStatusLine.setBackgroundResource(R.drawable.status_background_gray_2)

                viewBinding.vRunnerStatus.setBackgroundResource(R.drawable.status_background_gray)
                viewBinding.vRunnerStatusLine.setBackgroundResource(R.drawable.status_background_gray)

                viewBinding.vDriverStatus.setBackgroundResource(R.drawable.status_background_gray)
                viewBinding.vDriverStatusLine.setBackgroundResource(R.drawable.status_background_gray)

                viewBinding.vRequestDone.setBackgroundResource(R.drawable.status_background_gray)
            }
            3 -> {
                viewBinding.vRequestSentStatus.setBackgroundResource(R.drawable.status_background_black)
                viewBinding.vRequestSentLine.setBackgroundResource(R.drawable.status_background_black)

                viewBinding.vOperationalStatus.setBackgroundResource(R.drawable.status_background_gray_2)
                viewBinding.vOperationalStatusLine.setBackgroundResource(R.drawable.status_background_gray_2)

                viewBinding.vRunnerStatus.setBackgroundResource(R.drawable.status_background_red)
                viewBinding.vRunnerStatusLine.setBackgroundResource(R.drawable.status_background_red)

                viewBinding.vDriverStatus.setBackgroundResource(R.drawable.status_background_gray)
                viewBinding.vDriverStatusLine.setBackgroundResource(R.drawable.status_background_gray)

                viewBinding.vRequestDone.setBackgroundResource(R.drawable.status_background_gray)
            }
            4 -> {
                viewBinding.vRequestSentStatus.setBackgroundResource(R.drawable.status_background_black)
                viewBinding.vRequestSentLine.setBackgroundResource(R.drawable.status_background_black)
                viewBinding.vOperationalStatus.setBackgroundResource(R.drawable.status_background_gray_2)
                viewBinding.vOperationalStatusLine.setBackgroundResource(R.drawable.status_background_gray_2)

                viewBinding.vRunnerStatus.setBackgroundResource(R.drawable.status_background_red)
                viewBinding.vRunnerStatusLine.setBackgroundResource(R.drawable.status_background_dark_red)

                viewBinding.vDriverStatus.setBackgroundResource(R.drawable.status_background_dark_red)
                viewBinding.vDriverStatusLine.setBackgroundResource(R.drawable.status_background_gray)

                viewBinding.vRequestDone.setBackgroundResource(R.drawable.status_background_gray)
            }
            5 -> {
                viewBinding.vRequestSentStatus.setBackgroundResource(R.drawable.status_background_black)
                viewBinding.vRequestSentLine.setBackgroundResource(R.drawable.status_background_black)

                viewBinding.vOperationalStatus.setBackgroundResource(R.drawable.status_background_gray_2)
                viewBinding.vOperationalStatusLine.setBackgroundResource(R.drawable.status_background_gray_2)

                viewBinding.vRunnerStatus.setBackgroundResource(R.drawable.status_background_red)
                viewBinding.vRunnerStatusLine.setBackgroundResource(R.drawable.status_background_dark_red)

                viewBinding.vDriverStatus.setBackgroundResource(R.drawable.status_background_dark_red)
                viewBinding.vDriverStatusLine.setBackgroundResource(R.drawable.status_background_dark_red)

                viewBinding.vRequestDone.setBackgroundResource(R.drawable.status_background_green)
            }
            -4, -3 -> {
                // Once hidden for -3 or -4, these containers stay hidden for the rest of this
                // activity, because no other branch and no refresh makes them visible again.
                viewBinding.containerLicences.gone()
                viewBinding.containerDriverReceipts.gone()
                viewBinding.rvLicences.gone()
                viewBinding.rvDriverReceipts.gone()
                viewBinding.containerStatus.gone()
            }
        }
    }

    /**
     * The main container is hidden so old data is not shown next to the error. A null message
     * leaves tvError empty.
     */
    private fun showError(message: String?) {
        viewBinding.tvError.visible()
        viewBinding.mainContainer.gone()
        viewBinding.tvError.text = message
    }

    private fun openLocationInMap(lat: Double, langtiude: Double) {
        val gmmIntentUri: Uri =
            Uri.parse("http://maps.google.com/maps?saddr=&daddr=$lat,$langtiude&dirflg=d")
        val mapIntent = Intent(Intent.ACTION_VIEW, gmmIntentUri)
        mapIntent.setPackage("com.google.android.apps.maps")
        startActivity(mapIntent)
    }

    /**
     * Coming from a notification, the clear-task and new-task flags start the main activity as the
     * root of a fresh task, so back does not return to a screen the user never navigated through.
     * super.onBackPressed is skipped on this path.
     */
    override fun onBackPressed() {
        if (comeFromNotification) {
            val intent = Intent(this, PiesaMainActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            startActivity(intent)
            loadTransitionAnimation()
        } else {
            super.onBackPressed()
        }
    }
}
