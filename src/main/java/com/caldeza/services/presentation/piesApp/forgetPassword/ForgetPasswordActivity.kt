/*
 * Lets a user ask for a password reset by phone number. The launching intent supplies the user
 * type. A country code picker bound to the mobile field tracks whether the number is valid, and
 * the send button builds a request only when the field is non-empty and valid. The view model
 * publishes loading, success and error states through LiveData, which the observer turns into a
 * loading dialog, field errors or toasts. A response with status 1 opens the reset screen with the
 * returned user ID and the same user type. Every step in initialization reads viewBinding, so it
 * depends on setViewBinding having assigned it first.
 */
package com.caldeza.services.presentation.piesApp.forgetPassword

import android.content.Intent
import android.text.Editable
import android.view.View
import androidx.activity.viewModels
import com.caldeza.services.core.BaseActivity
import com.hbb20.CountryCodePicker
import com.caldeza.services.R
import com.caldeza.services.data.utlits.gone
import com.caldeza.services.data.utlits.toastShort
import com.caldeza.services.data.utlits.visible
import com.caldeza.services.databinding.ActivityForgetPasswordBinding
import com.caldeza.services.domain.models.pies.loginResponse.LoginResp
import com.caldeza.services.presentation.piesApp.resetPassword.ResetPasswordActivity
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint
class ForgetPasswordActivity : BaseActivity() {

    override fun setLoginTheme(): Boolean {
        return true
    }

    lateinit var ccp_phone: CountryCodePicker
    private lateinit var viewBinding: ActivityForgetPasswordBinding
    private val forgetPasswordViewModel: ForgetPasswordViewModel by viewModels()
    /**
     * Defaults to 0 when the launching intent has no USER_TYPE extra; it is sent as Type and
     * passed on to the reset screen.
     */
    private var userType = 0
    private var readyToSend = true
    /**
     * Changed only by the picker's validity listener, so it stays false until the picker reports
     * that the current text is a valid number.
     */
    private var isPhoneNumberValid = false


    override fun setViewBinding(): View {
        viewBinding = ActivityForgetPasswordBinding.inflate(layoutInflater)
        return viewBinding.root
    }

    override fun initialization() {
        userType = intent.getIntExtra("USER_TYPE", 0)
        setUpSomeViews()
        setClickListeners()
        setForgetPasswordObserver()
    }

    private fun setForgetPasswordObserver() {
        forgetPasswordViewModel.forgetPasswordObserver.observe(this@ForgetPasswordActivity) {
            // status: 0 loading, 1 success, 2 error
            when (it?.status) {
                0 -> {
                    loadingDialog.show()
                }
                1 -> {
                    loadingDialog.dismiss()
                    val result: LoginResp? = it.data
                    if (result != null) {
                        handelForgetResponse(result)
                    }
                }
                2 -> {
                    loadingDialog.dismiss()
                    // A requestCode of 0 shows the message carried in the result; any other code
                    // shows the generic unexpected-response text instead.
                    if (it.requestCode == 0) toastShort(
                        it.message.toString(), this
                    )
                    else toastShort(getString(R.string.network_unexpected_response), this)
                }
                else -> {

                }
            }
        }
    }

    private fun handelForgetResponse(result: LoginResp) {
        // Only status 1 counts as success; 0 and every other status show the returned message as
        // an error on the mobile field.
        when (result.status) {
            0 -> {
                viewBinding.etMobileNumber.error = result.message
            }
            1 -> {
                toastShort(result.message, this)
                goToResetPasswordActivity(result.userObject.userID)
            }
            else -> {
                viewBinding.etMobileNumber.error = result.message
            }
        }
    }

    private fun goToResetPasswordActivity(id: Int) {
        val intent = Intent(this, ResetPasswordActivity::class.java)
        intent.putExtra("USERID_KEY", id)
        intent.putExtra("USER_TYPE", userType)
        startActivity(intent)
        loadTransitionAnimation()
    }

    private fun setUpSomeViews() {
        ccp_phone = findViewById(R.id.ccp_phone)!!
        // For Arabic, the back arrow and background are mirrored horizontally and the other
        // country code label is shown.
        if (globalPreferences.lang == "ar") {
            viewBinding.apply {
                ivBack.scaleX = -1f
                lBackground.scaleX = -1f
                tvCountryCode2.visible()
                tvCountryCode.gone()
            }
            ccp_phone.changeDefaultLanguage(CountryCodePicker.Language.ARABIC)
        } else {
            viewBinding.apply {
                ivBack.scaleX = 1f
                lBackground.scaleX = 1f
                tvCountryCode2.gone()
                tvCountryCode.visible()
            }
            ccp_phone.changeDefaultLanguage(CountryCodePicker.Language.ENGLISH)
        }
        // Binding the field lets the picker judge validity and build fullNumberWithPlus from the
        // digits typed here.
        ccp_phone.registerCarrierNumberEditText(viewBinding.etMobileNumber)
        viewBinding.tvCountryCode2.text = ccp_phone.selectedCountryCodeWithPlus
        viewBinding.tvCountryCode.text = ccp_phone.selectedCountryCodeWithPlus
        ccp_phone.setPhoneNumberValidityChangeListener { isValidNumber: Boolean ->
            isPhoneNumberValid = isValidNumber
        }
        ccp_phone.setOnCountryChangeListener {
            viewBinding.tvCountryCode.text = ccp_phone.selectedCountryCodeWithPlus
            viewBinding.tvCountryCode2.text = ccp_phone.selectedCountryCodeWithPlus
            // Clears the typed number whenever the country changes, so the user has to enter it
            // again for the new code.
            viewBinding.etMobileNumber.text = Editable.Factory.getInstance().newEditable("")
        }
    }

    private fun setClickListeners() {
        viewBinding.ivBack.setOnClickListener {
            onBackPressed()
        }
        viewBinding.btnSend.setOnClickListener {
            checkMobileData()
        }
    }

    private fun checkMobileData() {
        // Reset on every tap so that a failure from an earlier attempt does not block this one.
        readyToSend = true
        val phoneNumber = viewBinding.etMobileNumber.text.toString()
        // A blank number is checked first, so the validity message appears only for non-empty
        // input.
        if (phoneNumber.trim() == "") {
            readyToSend = false
            viewBinding.etMobileNumber.error = getString(R.string.enter_phone_message)
        } else if (!isPhoneNumberValid) {
            readyToSend = false
            viewBinding.etMobileNumber.error = getString(R.string.enter_valid_phone_message)
        }
        // if everything valid then send forget request
        if (readyToSend) {
            val data = HashMap<String, Any>()
            data["Type"] = userType
            // Sends the picker's full international number, with a plus sign and the country code
            // in front of the national digits, not the raw field text.
            data["Mobile"] = ccp_phone.fullNumberWithPlus
            data["Lang"] = getLangApiID()
            forgetPasswordViewModel.forgetPassword(data)
        }
    }
}
