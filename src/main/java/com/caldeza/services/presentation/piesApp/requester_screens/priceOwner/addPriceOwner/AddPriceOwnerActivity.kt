/*
 * Collects an Arabic and an English name, then either creates a price owner or updates an existing
 * one, depending on the boolean "isEditable" intent extra. initialization reads the extras, sets
 * up the views, listeners and observer, then fills in the fields in edit mode. The add button
 * checks both names, builds a parameter map and calls the view model's add or edit method. The
 * observer shows a loading dialog and reports errors. When a response has status 1, the screen
 * returns RESULT_OK and closes.
 */
package com.caldeza.services.presentation.piesApp.requester_screens.priceOwner.addPriceOwner

import android.app.Activity
import android.content.Intent
import android.view.View
import androidx.activity.viewModels
import com.caldeza.services.R
import com.caldeza.services.core.BaseActivity
import com.caldeza.services.data.utlits.toastShort
import com.caldeza.services.databinding.ActivityAddPriceOwnerBinding
import com.caldeza.services.domain.models.pies.priceOwnerListResp.AddPriceOwnerResp
import com.caldeza.services.domain.models.pies.priceOwnerListResp.PriceOwnerDetails
import com.caldeza.services.presentation.piesApp.requester_screens.priceOwner.PriceOwnerViewModel
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint
class AddPriceOwnerActivity : BaseActivity() {
    private val priceOwnerViewModel:PriceOwnerViewModel by viewModels()
    /**
     * Stays false unless the caller passes true. It chooses between the add and edit requests and
     * whether the title and fields are filled in.
     */
    private var isEditable=false
    private var priceOwner:PriceOwnerDetails?=null
    private lateinit var viewBinding:ActivityAddPriceOwnerBinding

    override fun setLoginTheme(): Boolean = false

    override fun setViewBinding(): View {
        viewBinding= ActivityAddPriceOwnerBinding.inflate(layoutInflater)
        return viewBinding.root
    }

    override fun initialization() {
        isEditable=intent.getBooleanExtra("isEditable",false)
        // May be null. In edit mode nothing is then filled in and no ID is sent.
        priceOwner=intent.getParcelableExtra("priceOwner")
        setUpSomeViews()
        setActionListeners()
        setUpUserObservers()
        if (isEditable){
            viewBinding.tvTile.text=getString(R.string.editPriceOwner)
            priceOwner?.let {
                // A null name leaves its field empty, so the button's check rejects it until the
                // user types one.
                it.nameAr?.let {ar->
                    viewBinding.etNameInArabic.setText(ar)
                }
                it.nameEn?.let {en->
                    viewBinding.etNameinEnglish.setText(en)
                }
            }
        }
    }
    private fun setUpSomeViews() {
        val currentLanguage= globalPreferences.getLang()
        // Mirror the back arrow for right-to-left Arabic layout
        if (currentLanguage?.equals("ar") == true) {
            viewBinding.ivBack.scaleX=-1f
        }else{
            viewBinding.ivBack.scaleX=1f
        }
    }
    private fun setActionListeners() {
        viewBinding.ivBack.setOnClickListener {
            onBackPressed()
        }

        viewBinding.btnAddPriceOwner.setOnClickListener{
            var isValid = true
            // Trimming makes a whitespace-only name count as empty. Both checks always run, so
            // both fields can show an error at the same time.
            if (viewBinding.etNameInArabic.text.toString().trim()== "") {
                viewBinding.etNameInArabic.error = getString(R.string.enterName)
                isValid = false
            }
            if (viewBinding.etNameinEnglish.text.toString().trim()== "") {
                viewBinding.etNameinEnglish.error = getString(R.string.enterName)
                isValid = false
            }

            if (isValid) {
                val params= HashMap<String, Any?>()
                if (isEditable){
                    // A null priceOwner sends the edit request without an ID.
                    priceOwner?.let {
                        params["ID"]=it.id
                    }
                    params["NameAr"]=viewBinding.etNameInArabic.text.toString().trim()
                    params["NameEn"]=viewBinding.etNameinEnglish.text.toString().trim()
                    params["Lang"]= langApiID
                    priceOwnerViewModel.editPriceOwner(params)
                }else{
                    // Add requests send the stored user and company IDs instead of a price owner
                    // ID.
                    params["UserID"]=globalPreferences.userData!!.userID
                    params["CompanyID"]=globalPreferences.userData!!.companyID
                    params["NameAr"]=viewBinding.etNameInArabic.text.toString().trim()
                    params["NameEn"]=viewBinding.etNameinEnglish.text.toString().trim()
                    params["Lang"]= langApiID
                    priceOwnerViewModel.addPriceOwner(params)
                }
            }
        }
    }
    private fun setUpUserObservers() {
        priceOwnerViewModel.priceOwnerMainObserver.observe(this) { resource ->
            resource?.let {
                // Status: 0 = loading, 1 = success, 2 = error
                when (it.status) {
                    0 -> loadingDialog.show()
                    1 -> {
                        loadingDialog.dismiss()
                        it.data?.let { apiResult ->
                            handlePriceOwnerResponse(apiResult)
                        }
                    }
                    2 -> {
                        loadingDialog.dismiss()
                        // Code 0 shows the server's message, and -9 shows the not-authorized text
                        // and signs out. Any other code shows a generic connection message.
                        when (it.requestCode) {
                            0 -> toastShort(it.message.toString(), this)
                            -9 -> {
                                toastShort(getString(R.string.notAuthorizedMessage), this)
                                signOut()
                            }
                            else -> toastShort(getString(R.string.network_check_connection), this)
                        }
                    }
                }
            }
        }
    }
    private fun handlePriceOwnerResponse(result: Any) {
        // Only AddPriceOwnerResp results are handled, and any other result type is ignored.
        when (result) {
            is AddPriceOwnerResp -> handleAddPriceOwnerResp(result)
        }
    }
    private fun handleAddPriceOwnerResp(apiResult: AddPriceOwnerResp) {
        // The message is shown whatever the status is. Any status other than 1 keeps the screen
        // open so the user can retry.
        toastShort(apiResult.message, this)
        if (apiResult.status == 1) {
            // The empty Intent means the caller gets only the OK code, with no data.
            setResult(Activity.RESULT_OK, Intent())
            finish()
            loadTransitionAnimation()
        }
    }
}
