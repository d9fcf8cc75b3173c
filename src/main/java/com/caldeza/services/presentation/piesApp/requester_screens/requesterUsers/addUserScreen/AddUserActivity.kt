/*
 * Shows a form that either creates a new user under the current requester or edits an existing
 * one, depending on intent extras. initialization reads the extras, wires the views and listeners,
 * subscribes to UsersViewModel and, in edit mode, fills the form. Tapping the button runs every
 * field check, builds a request map and calls the add or edit method on the view model. The view
 * model's LiveData then drives the loading dialog and the field errors, and a status of 1 finishes
 * with RESULT_OK. The country picker listener keeps isPhoneNumberValid up to date, and that flag
 * is read again at submit time.
 */
package com.caldeza.services.presentation.piesApp.requester_screens.requesterUsers.addUserScreen

import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import androidx.activity.viewModels
import com.hbb20.CountryCodePicker
import com.caldeza.services.R
import com.caldeza.services.core.BaseActivity
import com.caldeza.services.data.utlits.checkEmailValidation
import com.caldeza.services.data.utlits.gone
import com.caldeza.services.data.utlits.toastLong
import com.caldeza.services.data.utlits.toastShort
import com.caldeza.services.data.utlits.visible
import com.caldeza.services.databinding.ActivityAddUserBinding
import com.caldeza.services.domain.models.pies.addedUserResponse.AddedUserResp
import com.caldeza.services.domain.models.pies.loginResponse.UserDataObject
import com.caldeza.services.presentation.piesApp.requester_screens.requesterUsers.usersViewModel.UsersViewModel
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint
class AddUserActivity : BaseActivity() {
    private val usersViewModel by viewModels<UsersViewModel>()
    /**
     * Selects edit mode: the password fields are hidden and skipped in validation, UserID is sent
     * instead of RequesterID and Password, and editUserForRequester is called instead of
     * addUserForRequester.
     */
    private var edituser = false
    private var editUserObject: UserDataObject? = null
    /**
     * viewBinding is lateinit, so any access before this assignment throws.
     */
    override fun setViewBinding(): View {
        viewBinding = ActivityAddUserBinding.inflate(layoutInflater)
        return viewBinding.root
    }

    /**
     * Reset to true at the start of each submit attempt; any failing rule clears it, so one
     * failure blocks the request.
     */
    private var readyToAddUser = true

    // to check phone validation
    private var isPhoneNumberValid = false

    // get view from xml
    private lateinit var viewBinding: ActivityAddUserBinding

    // phone number helper var
    private lateinit var ccp_phone: CountryCodePicker

    /**
     * setUpSomeViews must run before setUserData because setUserData uses the lateinit ccp_phone.
     */
    override fun initialization() {
        edituser = intent.getBooleanExtra("USER_EDIT_KEY", false)
        editUserObject = intent.getParcelableExtra("USERID_KEY")
        setUpSomeViews()
        setActionListeners()
        setupEditTextListeners()
        setUpUserObservers()
        if (edituser){
            editUserObject?.let { setUserData(it) }
        }
    }

    private fun setupEditTextListeners() {
        // Each watcher turns off its layout's error as soon as the user edits that password field,
        // so a stale message does not remain while typing.
        viewBinding.etPassword.addTextChangedListener(object: TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                if (viewBinding.etPasswordLayout.isErrorEnabled) {
                    viewBinding.etPasswordLayout.isErrorEnabled = false
                }
            }

            override fun afterTextChanged(s: Editable) {}
        })

        viewBinding.etConfirmPassword.addTextChangedListener(object: TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                if (viewBinding.etConfirmPasswordLayout.isErrorEnabled) {
                    viewBinding.etConfirmPasswordLayout.isErrorEnabled = false
                }
            }

            override fun afterTextChanged(s: Editable) {}
        })
    }

    /**
     * In edit mode the prefix is turned into a numeric calling code and the prefix text is removed
     * from the stored mobile, e.g. prefix "+20" gives code 20, and "+201001234567" becomes
     * "1001234567". A prefix that fails toInt is swallowed, which leaves the country and number
     * unchanged.
     */
    private fun setUserData(editUserObject: UserDataObject) {
        viewBinding.etName.text = Editable.Factory.getInstance().newEditable(editUserObject.userName)
        viewBinding.etEmail.text = Editable.Factory.getInstance().newEditable(editUserObject.email)
        editUserObject.address?.let { viewBinding.etAddress.text = Editable.Factory.getInstance().newEditable(it) }
        editUserObject.nationalID?.let { viewBinding.etNationalID.text = Editable.Factory.getInstance().newEditable(it) }
        // The password fields are hidden because checkToAddNewUser skips the password rules when
        // edituser is true.
        viewBinding.passwordContainer.gone()
        editUserObject.mobilePrefix?.let {
            try {
                val code = it.replace("+", "").toInt()
                ccp_phone.setCountryForPhoneCode(code)
                viewBinding.etMobileNumber.text = Editable.Factory.getInstance().newEditable(editUserObject.mobile.replace(it, ""))
            } catch (e: Exception) {
            }
        }
    }

    private fun setUpSomeViews() {
        // The double-bang throws at startup if the layout has no view with this id.
        ccp_phone = findViewById(R.id.ccp_phone)!!
        val local = getGlobalPreferences().lang

         // For Arabic the back arrow is mirrored with scaleX -1, and the second country-code label
         // replaces the first.
         if (local == "ar"){
            viewBinding.ivBack.scaleX = -1f
             viewBinding.tvCountryCode2.visible()
             viewBinding.tvCountryCode.gone()
             ccp_phone.changeDefaultLanguage(CountryCodePicker.Language.ARABIC)

        }else{
            viewBinding.ivBack.scaleX = 1f
             viewBinding.tvCountryCode2.gone()
             viewBinding.tvCountryCode.visible()
             ccp_phone.changeDefaultLanguage(CountryCodePicker.Language.ENGLISH)

         }

        // Registering the field lets the picker build fullNumberWithPlus and report validity for
        // the typed carrier number.
        ccp_phone.registerCarrierNumberEditText(viewBinding.etMobileNumber)
        viewBinding.tvCountryCode2.text = ccp_phone.selectedCountryCodeWithPlus
        viewBinding.tvCountryCode.text = ccp_phone.selectedCountryCodeWithPlus
        // Only this callback updates isPhoneNumberValid, so the flag stays false until the picker
        // has judged a number valid.
        ccp_phone.setPhoneNumberValidityChangeListener {
            isPhoneNumberValid = it
        }
        // Changing the country refreshes both labels and empties the number field, so the new
        // country is not paired with the old number.
        ccp_phone.setOnCountryChangeListener {
            viewBinding.tvCountryCode.text = ccp_phone.selectedCountryCodeWithPlus
            viewBinding.tvCountryCode2.text = ccp_phone.selectedCountryCodeWithPlus
            viewBinding.etMobileNumber.text = Editable.Factory.getInstance().newEditable("")
        }

    }

    private fun setActionListeners() {
        viewBinding.ivBack.setOnClickListener { onBackPressed() }
        viewBinding.btnAddNewUser.setOnClickListener { checkToAddNewUser() }
    }

    // observes on mvvm components
    private fun setUpUserObservers() {
        // Status 0 means loading, 1 success and 2 error. On error, requestCode 0 shows the server
        // message, -9 shows the unauthorized text and signs out, and any other code shows the
        // connection message.
        usersViewModel.usersMainObserver.observe(this) {
            if (it == null) return@observe
            when (it.status) {
                // loading
                0 -> {
                    loadingDialog.show()
                }
                // success
                1 -> {
                    loadingDialog.dismiss()
                    it.data?.let { it1 -> handelUserModelResponse(it1) }
                }
                // error
                2 -> {
                    loadingDialog.dismiss()
                    when (it.requestCode) {
                        0 -> {
                            toastShort(it.message.toString(),this)
                        }
                        -9 -> {
                            toastShort(getString(R.string.notAuthorizedMessage), this)
                            signOut()
                        }
                        else -> {
                            toastShort(getString(R.string.network_check_connection), this)
                        }
                    }
                }
            }
        }
    }

    // here is the response main handler
    private fun handelUserModelResponse(apiResult: Any?) {
        // Only AddedUserResp is handled here; data of any other type is ignored.
        when (apiResult) {
            is AddedUserResp -> {
                handelOnAddUser(apiResult)
            }
        }
    }

    private fun handelOnAddUser(addedUserResp: AddedUserResp) {
        // Server statuses -4, -3 and -34 put the message on the mobile, email and national-ID
        // fields. Status 1 means success, -14 signs out, and any other value only shows a toast.
        when (addedUserResp.status) {
            -4 -> {
                viewBinding.etMobileNumber.error = addedUserResp.message
            }
            -3 -> {
                viewBinding.etEmail.error = addedUserResp.message
            }
            -34 -> {
                viewBinding.etNationalID.error = addedUserResp.message

            }
            1 -> {
                toastLong(addedUserResp.message, this)
                // An empty Intent with RESULT_OK tells the launching activity that the save
                // succeeded.
                setResult(RESULT_OK, Intent())
                finish()
                this.loadTransitionAnimation()
            }
            -14 -> {
                toastLong(addedUserResp.message, this)
                signOut()
            }
            else -> toastShort(addedUserResp.message, this)
        }
    }

    // on addUserBtn Clicked
    private fun checkToAddNewUser() {
        // The checks do not stop at the first failure, so every invalid field gets its error in a
        // single tap.
        readyToAddUser = true
        // check must filled data
        if (viewBinding.etName.text.toString().trim() == "") {
            readyToAddUser = false
            viewBinding.etName.error = getString(R.string.enterName)
        }
        // An empty mobile field gets the "enter phone" message; a non-empty one is rejected when
        // the picker has not marked it valid.
        if (viewBinding.etMobileNumber.text.toString().trim() == "") {
            readyToAddUser = false
            viewBinding.etMobileNumber.error = getString(R.string.enter_phone_message)
        } else if (isPhoneNumberValid.not()) {
            if (viewBinding.etMobileNumber.text.toString().trim() == "") {
                // already checked before
            } else {
                readyToAddUser = false
                viewBinding.etMobileNumber.error = getString(R.string.enter_valid_phone_message)
            }
        }
        if (viewBinding.etEmail.text.toString().trim() == "") {
            readyToAddUser = false
            viewBinding.etEmail.error = getString(R.string.enter_email_message)
        }

        // The format check only sets its message for a non-empty email, so it does not overwrite
        // the "enter email" message set above.
        if (viewBinding.etEmail.text.toString().trim().checkEmailValidation().not()) {
            if (viewBinding.etEmail.text.toString().trim() == "") {
                // already checked before
            } else {
                readyToAddUser = false
                viewBinding.etEmail.error = getString(R.string.enter_valid_email_message)
            }
        }

        if (!edituser){
            // Unlike the other checks, this when stops at the first failing password rule. Length
            // is measured after trimming, so "12345678 " counts as 8 and fails the minimum of 9.
            when {
                viewBinding.etPassword.text.toString().trim() == "" -> {
                    readyToAddUser = false
                    viewBinding.etPasswordLayout.error = getString(R.string.enter_password_message)
                }
                viewBinding.etPassword.text.toString().trim().length < 9 -> {
                    readyToAddUser = false
                    viewBinding.etPasswordLayout.error = getString(R.string.password_length_message)
                }
                viewBinding.etConfirmPassword.text.toString().trim() == "" -> {
                    readyToAddUser = false
                    viewBinding.etConfirmPasswordLayout.error =
                        getString(R.string.enter_confirm_password_message)
                }
                viewBinding.etConfirmPassword.text.toString().trim() != viewBinding.etPassword.text.toString().trim() -> {
                    readyToAddUser = false
                    viewBinding.etConfirmPasswordLayout.error =
                        getString(R.string.wrong_confirm_password_message)
                }
                else -> {
                }
            }
        }

        if (viewBinding.etAddress.text.toString().trim() == "") {
            readyToAddUser = false
            viewBinding.etAddress.error = getString(R.string.enterAddress)
        }

        if (viewBinding.etNationalID.text.toString().trim() == "") {
            readyToAddUser = false
            viewBinding.etNationalID.error = getString(R.string.enterNationalID)
        }else{
            // The trimmed length counts here, as the value sent is trimmed, so the ID must be
            // exactly 14 characters.
            if (viewBinding.etNationalID.text.toString().trim().length != 14){

                readyToAddUser = false
                viewBinding.etNationalID.error = getString(R.string.nationalIDCont)

            }
        }


        // start add
        // check ready
        if (readyToAddUser) {
            // prepare my api params
            val requestAddNewUserModel = HashMap<String, Any>()
            // Type is always sent as 3, in both add and edit mode.
            requestAddNewUserModel["Type"] =  3

            // All text values are trimmed before sending, the same way they were validated.
            requestAddNewUserModel["UserName"] = viewBinding.etName.text.toString().trim()
            requestAddNewUserModel["Email"] = viewBinding.etEmail.text.toString().trim()
            requestAddNewUserModel["Address"] = viewBinding.etAddress.text.toString().trim()
            requestAddNewUserModel["NationalID"] = viewBinding.etNationalID.text.toString().trim()
            requestAddNewUserModel["Lang"] = getLangApiID()
            // The mobile number is the picker's full number, prefix plus carrier digits, and
            // MobilePrefix repeats just the prefix, e.g. "+20".
            requestAddNewUserModel["Mobile"] = ccp_phone.fullNumberWithPlus
            requestAddNewUserModel["MobilePrefix"] = ccp_phone.selectedCountryCodeWithPlus


            if (!edituser)
                {
                        // RequesterID is taken from the stored login data and is left out of the
                        // map when there is no userData.
                        getGlobalPreferences().userData?.let {
                            requestAddNewUserModel["RequesterID"] = it.userID
                        }
                    // The password is trimmed before sending, the same way the length and match
                    // checks treated it.
                    requestAddNewUserModel["Password"] =
                            viewBinding.etPassword.text.toString().trim()

                            usersViewModel.addUserForRequester(requestAddNewUserModel)
                }
            else
                {
                    // When editUserObject is null, the edit request goes out without a UserID.
                    editUserObject?.let { requestAddNewUserModel["UserID"] = it.userID }
                    usersViewModel.editUserForRequester(requestAddNewUserModel)
                }
        }
    }

    override fun setLoginTheme(): Boolean {
        return false
    }
}
