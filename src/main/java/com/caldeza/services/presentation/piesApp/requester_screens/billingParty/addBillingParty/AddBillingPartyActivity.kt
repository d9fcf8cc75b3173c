/*
 * Lets the user create a billing party or edit one, by entering its Arabic and English names.
 * initialization reads the isEditable flag and an optional billingParty from the launching intent.
 * It then wires the views, the submit listener and the observer, and fills in the fields when
 * editing. Submitting checks both names, builds a request map and calls the view model's edit or
 * add method. Results come back through priceOwnerMainObserver as loading, success or error
 * states, and a response with status 1 returns RESULT_OK and closes the screen.
 */
package com.caldeza.services.presentation.piesApp.requester_screens.billingParty.addBillingParty

import android.app.Activity
import android.content.Intent
import android.view.View
import androidx.activity.viewModels
import com.caldeza.services.R
import com.caldeza.services.core.BaseActivity
import com.caldeza.services.data.utlits.toastShort
import com.caldeza.services.databinding.ActivityAddBillingPartyBinding
import com.caldeza.services.domain.models.ApiResult
import com.caldeza.services.domain.models.pies.priceOwnerListResp.AddPriceOwnerResp
import com.caldeza.services.domain.models.pies.priceOwnerListResp.PriceOwnerDetails
import com.caldeza.services.presentation.piesApp.requester_screens.priceOwner.PriceOwnerViewModel
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint
class AddBillingPartyActivity : BaseActivity() {
    private lateinit var viewBinding: ActivityAddBillingPartyBinding
    private val priceOwnerViewModel: PriceOwnerViewModel by viewModels()
    private var isEditable = false
    /**
     * Supplies the ID and prefilled names in edit mode; stays null when the intent carries no
     * billingParty extra.
     */
    private var billingParty: PriceOwnerDetails? = null

    override fun setViewBinding(): View {
        viewBinding = ActivityAddBillingPartyBinding.inflate(layoutInflater)
        return viewBinding.root
    }

    override fun setLoginTheme() = false

    override fun initialization() {
      isEditable =  intent.getBooleanExtra("isEditable",false)
        // getParcelableExtra returns null if the extra is missing, so the code below only reads it
        // through safe calls.
        billingParty = intent.getParcelableExtra("billingParty")
        setUpSomeViews()
        setActionListeners()
        setUpUserObservers()
        if (isEditable){
            viewBinding.tvTile.text = getString(R.string.editBillingParty)
            billingParty?.nameAr?.let { viewBinding.etNameInArabic.setText(it) }
            billingParty?.nameEn?.let { viewBinding.etNameinEnglish.setText(it) }
        }
    }

    private fun setUpSomeViews() {
        // Flips the back arrow horizontally for Arabic so it points the right way in a
        // right-to-left layout.
        if (globalPreferences.lang == "ar"){
            viewBinding.ivBack.scaleX = -1F
        }else{
            viewBinding.ivBack.scaleX = 1F
        }
    }

    private fun setActionListeners() {
        viewBinding.ivBack.setOnClickListener{
            onBackPressed()
        }

        viewBinding.btnAddPriceOwner.setOnClickListener {
            var isValid = true
            // Names that are blank or only whitespace fail. Both fields are checked before
            // returning, so each empty one shows its own error at the same time.
            if (viewBinding.etNameInArabic.text.toString().trim() == ""){
                viewBinding.etNameInArabic.error = getString(R.string.enterName)
                isValid = false
            }
            if (viewBinding.etNameinEnglish.text.toString().trim() == ""){
                viewBinding.etNameinEnglish.error = getString(R.string.enterName)
                isValid = false
            }
            if (isValid){
                val addPriceOwnerModel = HashMap<String, Any?>()

                // Edit sends the ID, which is left out if billingParty is null. Add sends the user
                // and company IDs instead. Both send the trimmed names and langApiID.
                if (isEditable){
                    billingParty?.let{
                        addPriceOwnerModel["ID"] = it.id
                    }
                    addPriceOwnerModel["NameAr"] = viewBinding.etNameInArabic.text.toString().trim()
                    addPriceOwnerModel["NameEn"] = viewBinding.etNameinEnglish.text.toString().trim()
                    addPriceOwnerModel["Lang"] = langApiID

                    priceOwnerViewModel.editBillingParty(addPriceOwnerModel)

                }else{
                    // The non-null assertion throws if no user data is stored in preferences.
                    addPriceOwnerModel["UserID"] = globalPreferences.userData!!.userID
                    addPriceOwnerModel["CompanyID"] = globalPreferences.userData!!.companyID

                    addPriceOwnerModel["NameAr"] = viewBinding.etNameInArabic.text.toString().trim()
                    addPriceOwnerModel["NameEn"] = viewBinding.etNameinEnglish.text.toString().trim()
                    addPriceOwnerModel["Lang"] = langApiID

                    priceOwnerViewModel.addBillingParty(addPriceOwnerModel)

                }
            }

        }
    }

    private fun setUpUserObservers() {
        priceOwnerViewModel.priceOwnerMainObserver.observe(this){
            it?.let {
                // status: 0 loading, 1 success, 2 error
                when (it.status){
                    // Status 0 means loading, 1 means success and 2 means error.
                    0 -> loadingDialog.show()

                    1 -> {
                        loadingDialog.dismiss()
                        it.data?.let{ apiResult -> handlePriceOwnerResponse(apiResult)}
                    }
                    2 -> {
                        loadingDialog.dismiss()
                        // requestCode 0 shows the server's message. -9 shows the not-authorized
                        // message and signs out. Any other code is reported as a connection
                        // problem.
                        when{
                            it.requestCode == 0 -> toastShort(it.message.toString(),this)
                            it.requestCode == -9 -> {
                                toastShort( getString(R.string.notAuthorizedMessage),this)
                                signOut()
                            }
                            else -> toastShort( getString(R.string.network_check_connection),this)

                        }
                    }
                }
            }
        }
    }

    private fun handlePriceOwnerResponse(apiResult: Any) {
        // Only AddPriceOwnerResp is handled; any other result type is ignored without a message.
        when(apiResult){
            is AddPriceOwnerResp -> handleAddPriceOwnerResp(apiResult)
        }
    }

    private fun handleAddPriceOwnerResp(apiResult: AddPriceOwnerResp) {
           // The server's message is shown whatever the status. Only status 1 sets RESULT_OK with
           // an empty intent and finishes, so any other status leaves the form open with its
           // input.
           toastShort(apiResult.message,this)
            when(apiResult.status){
                1 -> {
                    setResult(Activity.RESULT_OK, Intent())
                    finish()
                    loadTransitionAnimation()
                }
            }
    }
}
