/*
 * Lets a signed-in user enter a new mobile number, checks it locally with a country code picker,
 * and asks the profile view model to check it on the server. initialization sets up the views
 * first, then the observer, then the click listeners. The picker is bound to the number field, and
 * its validity callback keeps isPhoneNumberValid current for the check button. The observer drives
 * the loading dialog and passes successful CheckMobileResp data on. A server status of 1 opens
 * VerificationCodeActivity with the stored user's id, type, password and the full number, while
 * failures become field errors or toasts and an unauthorised result signs the user out.
 */
package com.caldeza.services.presentation.piesApp.profile.checkMobileScreen

import android.content.Intent
import android.text.Editable
import android.view.View
import com.caldeza.services.core.BaseActivity
import com.hbb20.CountryCodePicker
import com.caldeza.services.R
import com.caldeza.services.data.utlits.gone
import com.caldeza.services.data.utlits.toastShort
import com.caldeza.services.data.utlits.visible
import com.caldeza.services.databinding.ActivityCheckMobileBinding
import com.caldeza.services.domain.models.pies.checkMobileResponse.CheckMobileResp
import com.caldeza.services.presentation.piesApp.profile.profileViewModel.ProfileViewModel
import com.caldeza.services.presentation.piesApp.verificationCodeScreen.VerificationCodeActivity
import dagger.hilt.android.AndroidEntryPoint
import androidx.activity.viewModels

@AndroidEntryPoint
class CheckMobileActivity : BaseActivity() {
    private lateinit var viewBinding: ActivityCheckMobileBinding
    private lateinit var ccp_phone: CountryCodePicker
    /**
     * Written only by the picker's validity listener, and it starts false, so a click is rejected
     * until the picker reports the typed number valid.
     */
    private var isPhoneNumberValid = false
    /**
     * Set to true on each click and cleared by either failed local check, so only input passing
     * both checks reaches the view model.
     */
    private var readToCheck = true
    private val profileViewModel: ProfileViewModel by viewModels()
    override fun setViewBinding(): View {
        viewBinding = ActivityCheckMobileBinding.inflate(layoutInflater)
        return viewBinding.root
    }

    override fun setLoginTheme(): Boolean {
        return false
    }

    override fun initialization() {
        setUpSomeViews()
        setupViewModelObserver()
        viewBinding.btnCheckPhone.setOnClickListener {
            checkUserPhone()
        }
        viewBinding.ivBack.setOnClickListener {
            onBackPressed()
        }
    }

    private fun setUpSomeViews() {
        // The picker is looked up by id rather than through the binding, and the !! throws if the
        // layout has no such view.
        ccp_phone = findViewById(R.id.ccp_phone)!!
        // Only for "ar" is the back icon mirrored and the second country code label shown in place
        // of the first; every other language takes the else branch.
        if (getGlobalPreferences().getLang() == "ar") {
            viewBinding.ivBack.scaleX = -1f
            viewBinding.tvCountryCode2.visible()
            viewBinding.tvCountryCode.gone()
            ccp_phone.changeDefaultLanguage(CountryCodePicker.Language.ARABIC)
        } else {
            viewBinding.ivBack.scaleX = 1f
            viewBinding.tvCountryCode2.gone()
            viewBinding.tvCountryCode.visible()
            ccp_phone.changeDefaultLanguage(CountryCodePicker.Language.ENGLISH)
        }
        // Once registered, the picker reads the field's digits, which feeds both the validity
        // callback and fullNumberWithPlus.
        ccp_phone.registerCarrierNumberEditText(viewBinding.etMobileNumber)
        viewBinding.tvCountryCode2.text = ccp_phone.selectedCountryCodeWithPlus
        viewBinding.tvCountryCode.text = ccp_phone.selectedCountryCodeWithPlus
        ccp_phone.setPhoneNumberValidityChangeListener { isValidNumber ->
            isPhoneNumberValid = isValidNumber
        }
        // A new country updates both labels and empties the field, so digits typed for the old
        // code are not sent with the new one.
        ccp_phone.setOnCountryChangeListener {
            viewBinding.tvCountryCode.text = ccp_phone.selectedCountryCodeWithPlus
            viewBinding.tvCountryCode2.text = ccp_phone.selectedCountryCodeWithPlus
            viewBinding.etMobileNumber.text = Editable.Factory.getInstance().newEditable("")
        }
    }

    private fun setupViewModelObserver() {
        this.profileViewModel.profileMainObserver.observe(this, {
            val result = it
            // status: 0 loading, 1 success, 2 failed
            when (result?.status) {
                0 -> {
                    loadingDialog.show()
                }
                2 -> {
                    loadingDialog.dismiss()
                    // requestCode: 0 failed with message, -9 unauthorised
                    when (result.requestCode) {
                        0 -> {
                            toastShort(result.message.toString(), this)
                        }
                        -9 -> {
                            toastShort(getString(R.string.notAuthorizedMessage), this)
                            // The toast is shown before signOut, so the message still appears as
                            // the user is signed out.
                            signOut()
                        }
                        else -> {
                            toastShort(getString(R.string.network_check_connection), this)
                        }
                    }
                }
                1 -> {
                    loadingDialog.dismiss()
                    // Null data is skipped, and any result that is not a CheckMobileResp is
                    // dropped by handelProfileModelResponse.
                    result.data?.let { handelProfileModelResponse(it) }
                }
                else -> {}
            }
        })
    }

    private fun handelProfileModelResponse(apiResult: Any) {
        if (apiResult is CheckMobileResp) handelCheckUserMobile(apiResult)
    }

    private fun handelCheckUserMobile(checkMobileResp: CheckMobileResp) {
        // Status 1 continues to verification, -4 is shown as an error on the number field, and any
        // other status is shown as a toast.
        when (checkMobileResp.status) {
            1 -> {
                val userData = getGlobalPreferences().getUserData()
                // If no user data is stored, a successful check does nothing visible, since the
                // loading dialog was already dismissed.
                if (userData != null) {
                    val intent = Intent(this, VerificationCodeActivity::class.java)
                    intent.putExtra("EDIT_PHONE_KEY", true)
                    intent.putExtra("USERID_KEY", userData.userID)
                    intent.putExtra("USER_TYPE", userData.userType)
                    intent.putExtra("USER_PASSWORD_KEY", userData.password)
                    // The full number joins the selected code and the typed digits, for example
                    // +20 and 1001234567 give +201001234567.
                    intent.putExtra("USER_PHONE", ccp_phone.fullNumberWithPlus)
                    startActivity(intent)
                }
            }
            -4 -> {
                viewBinding.etMobileNumber.error = checkMobileResp.message
            }
            else -> {
                toastShort(checkMobileResp.message, this)
            }
        }
    }

    private fun checkUserPhone() {
        readToCheck = true
        val phoneNumber = viewBinding.etMobileNumber.text.toString()
        // The blank test runs first, so an empty field gets the enter-phone message rather than
        // the invalid-number one.
        if (phoneNumber.trim() == "") {
            readToCheck = false
            viewBinding.etMobileNumber.error = getString(R.string.enter_phone_message)
        } else if (!isPhoneNumberValid) {
            readToCheck = false
            viewBinding.etMobileNumber.error = getString(R.string.enter_valid_phone_message)
        }
        if (readToCheck) {
            val params: HashMap<String, Any> = HashMap()
            val userData = getGlobalPreferences().getUserData()
            // Without stored user data, Type and ID are left out and the request carries only Lang
            // and NewMobileNo.
            if (userData != null) {
                params["Type"] = userData.userType
                params["ID"] = userData.userID
            }
            params["Lang"] = getLangApiID()
            params["NewMobileNo"] = ccp_phone.fullNumberWithPlus
            profileViewModel.checkUserMobile(params)
        }

    }
}
