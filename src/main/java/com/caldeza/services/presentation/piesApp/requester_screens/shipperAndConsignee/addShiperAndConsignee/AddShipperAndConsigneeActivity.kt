/*
 * Shows a form for a shipper/consignee name in Arabic and English that either creates a record
 * under the price owner id from the intent or edits the record passed in the intent.
 * initialization reads the extras, wires the views, click handlers and observer, and prefills the
 * fields in edit mode. Submitting builds a request map and sends it through PriceOwnerViewModel.
 * Its priceOwnerMainObserver then reports loading, success or error, and a success with status 1
 * returns RESULT_OK and closes the screen.
 */
package com.caldeza.services.presentation.piesApp.requester_screens.shipperAndConsignee.addShiperAndConsignee

import android.content.Intent
import android.view.View
import androidx.activity.viewModels
import com.caldeza.services.R
import com.caldeza.services.core.BaseActivity
import com.caldeza.services.data.utlits.toastShort
import com.caldeza.services.databinding.ActivityAddShipperAndConsigneeBinding
import com.caldeza.services.domain.models.pies.priceOwnerListResp.AddPriceOwnerResp
import com.caldeza.services.domain.models.pies.priceOwnerListResp.PriceOwnerDetails
import com.caldeza.services.presentation.piesApp.requester_screens.priceOwner.PriceOwnerViewModel
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint
class AddShipperAndConsigneeActivity : BaseActivity() {
	private lateinit var viewBinding: ActivityAddShipperAndConsigneeBinding
	private val priceOwnerViewModel by viewModels<PriceOwnerViewModel>()

	/**
	 * Defaults to 0 when the extra is missing, and it is sent only when adding.
	 */
	private var priceOwnerId: Int=0

	private var isEditable: Boolean = false
	/**
	 * In edit mode its id becomes the ID entry, and when it is null no ID key is sent at all.
	 */
	private var shipperAndConsignee : PriceOwnerDetails? =null

	override fun setLoginTheme(): Boolean = false

	override fun setViewBinding(): View {
		viewBinding = ActivityAddShipperAndConsigneeBinding.inflate(layoutInflater)
		return viewBinding.root
	}

	override fun initialization() {
		priceOwnerId = intent.getIntExtra("priceOwnerId",0)

		isEditable = intent.getBooleanExtra("isEditable", false)
		shipperAndConsignee = intent.getParcelableExtra("shipperAndConsignee")

		setUpSomeViews()
		setActionListeners()
		setUpUserObservers()
		if(isEditable){
			viewBinding.tvTile.text = getString(R.string.editShipperANdConsignee)
			// A null record or a null name leaves the matching field empty.
			shipperAndConsignee?.let {
				it.nameAr?.let { it1 -> viewBinding.etNameInArabic.setText(it1) }
				it.nameEn?.let { it1 -> viewBinding.etNameinEnglish.setText(it1) }
			}
		}

	}
	private fun setUpSomeViews(){
		if (globalPreferences.lang == "ar") {
			// Mirrors the back arrow horizontally for the right-to-left Arabic layout.
			viewBinding.ivBack.scaleX =-1F
		} else  {
			viewBinding.ivBack.scaleX = 1F
		}

	}
	private fun setActionListeners(){
		viewBinding.ivBack.setOnClickListener {
			onBackPressed()
		}
		viewBinding.btnAddPriceOwner.setOnClickListener {
			// Both fields are checked before deciding, so each empty one shows its own error, and
			// input of only spaces counts as empty.
			var isValid = true
			if (viewBinding.etNameInArabic.text.toString().trim()=="") {
				viewBinding.etNameInArabic.error = getString(R.string.enterName)
				isValid = false
			}
			if (viewBinding.etNameinEnglish.text.toString().trim()=="") {
				viewBinding.etNameinEnglish.error = getString(R.string.enterName)
				isValid = false
			}
			if(isValid){
				val sendmap = HashMap<String, Any?>()

				// Editing sends ID, the names and Lang, while adding sends UserID and PriceOwnerID
				// in place of ID.
				if(isEditable){
					shipperAndConsignee?.let {
						sendmap["ID"] = it.id
					}
					sendmap["NameAr"] = viewBinding.etNameInArabic.text.toString().trim()
					sendmap["NameEn"] = viewBinding.etNameinEnglish.text.toString().trim()
					sendmap["Lang"] = langApiID
					priceOwnerViewModel.editShipperAndConsignee(sendmap)

				}else{
					// The !! throws if no user data is stored in preferences.
					sendmap["UserID"] = globalPreferences.userData!!.userID
					sendmap["PriceOwnerID"] = priceOwnerId
					sendmap["NameAr"] = viewBinding.etNameInArabic.text.toString().trim()
					sendmap["NameEn"] = viewBinding.etNameinEnglish.text.toString().trim()
					sendmap["Lang"] = langApiID
					priceOwnerViewModel.addShipperAndConsignee(sendmap)

				}

			}


		}
	}
	private fun setUpUserObservers() {
		priceOwnerViewModel.priceOwnerMainObserver.observe(this)
		{
			if (it == null) return@observe
			// status: 0 = loading, 1 = success, 2 = error
			when (it.status) {
				0 -> {
					loadingDialog.show()
				}

				1 -> {

					loadingDialog.dismiss()
					it.data?.let { value ->
						handlePriceOwnerResponse(value)
					}

				}

				2 -> {
					loadingDialog.dismiss()
					// Request code 0 shows the server message, -9 shows the not-authorized message
					// and signs out, and any other code shows the connection message.
					if (it.requestCode == 0) {
						toastShort(it.message.toString(), this)
					} else if(it.requestCode== -9){
						toastShort(getString(R.string.notAuthorizedMessage), this)
						signOut()
					}else{
						toastShort(getString(R.string.network_check_connection), this)
					}
				}
			}
		}

	}
	private fun handlePriceOwnerResponse(apiResult: Any) {
		// Only AddPriceOwnerResp results are handled, and any other data type is ignored.
		when (apiResult) {
			is AddPriceOwnerResp -> {
				handleAddPriceOwnerResp(apiResult)
			}

			else -> {}

		}
	}
	private fun handleAddPriceOwnerResp(apiResult: AddPriceOwnerResp) {
		toastShort(apiResult.message, this)
		// The message is shown whatever the status, but only status 1 closes the screen with
		// RESULT_OK.
		if (apiResult.status == 1) {
			setResult(RESULT_OK, Intent())
			finish()
			loadTransitionAnimation()
		}
	}




}
