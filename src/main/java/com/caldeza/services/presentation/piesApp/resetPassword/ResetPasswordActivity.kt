/*
 * Lets a user set a new password by entering it twice plus a four-character verification code,
 * then submits the request and returns to the login screen on success. The user ID and type are
 * read from the launching intent before any view setup, and the type is passed back to the login
 * screen. Four code boxes pass focus forward as each is filled and back as each is cleared. On
 * button press, the form is checked and, if valid, a request map goes to the view model. The
 * result comes back through the observer, which drives the loading dialog, the toasts and the
 * navigation.
 */
package com.caldeza.services.presentation.piesApp.resetPassword

import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import androidx.activity.viewModels
import com.caldeza.services.R
import com.caldeza.services.core.BaseActivity
import com.caldeza.services.data.utlits.toastShort
import com.caldeza.services.databinding.ActivityResetPasswordBinding
import com.caldeza.services.domain.models.pies.loginResponse.LoginResp
import com.caldeza.services.presentation.piesApp.loginScreen.PiesLoginActivity
import dagger.hilt.android.AndroidEntryPoint
import java.util.HashMap

@AndroidEntryPoint
class ResetPasswordActivity : BaseActivity() {
    /**
     * Assigned in setViewBinding; every other method reads it, so none of them may run before that
     * assignment.
     */
    private lateinit var viewBinding: ActivityResetPasswordBinding
    private val resetPasswordViewModel : ResetPasswordViewModel by viewModels()
    /**
     * Set to true at the start of each button press and cleared by any failed check, so it
     * reflects only the latest attempt.
     */
    private var readyToChangePass = false
    /**
     * Both IDs default to 0 when the intent lacks the extra, and that 0 is still sent in the
     * request.
     */
    private var userID = 0
    private var userType = 0
    override fun setViewBinding(): View {
        viewBinding = ActivityResetPasswordBinding.inflate(layoutInflater)
        return viewBinding.root
    }

    override fun initialization() {
        // The extras are read before the views and observer are set up, so both IDs are ready by
        // the time a request can be built.
        userID = intent.getIntExtra("USERID_KEY", 0)
        userType = intent.getIntExtra("USER_TYPE", 0)
        initSomeViews()
        setClickActionsListeners()
        setResetPasswordObserver()
    }

    override fun setLoginTheme() = true

    private fun setResetPasswordObserver() {
        resetPasswordViewModel.resetPasswordObserver.observe(this) {
            // status: 0 = loading, 1 = done, 2 = failed
            when (it?.status) {
                0 -> {
                    loadingDialog.show()
                }

                1 -> {
                    loadingDialog.dismiss()
                    val response = it.data
                    // A completed result with null data only dismisses the dialog; no message is
                    // shown.
                    if (response != null) handelResetResponse(response)
                }

                2 ->{
                    loadingDialog.dismiss()
                    // A requestCode of 0 shows the message carried in the result; any other code
                    // shows the generic unexpected-response text instead.
                    if (it.requestCode == 0) toastShort(it.message.toString(), this)
                    else toastShort(getString(R.string.network_unexpected_response), this)
                }
                else -> {}
            }
        }
    }

    private fun handelResetResponse(loginResp: LoginResp) {
        // Status 1 shows the server message and leaves for login; any other status shows the
        // message and keeps the form for another try.
        if (loginResp.status == 1) {
            toastShort(loginResp.message, this)
            goToLogin()
        } else {
            toastShort(loginResp.message, this)
        }
    }

    private fun goToLogin() {
        val loginIntent = Intent(this, PiesLoginActivity::class.java)
        loginIntent.putExtra("USER_TYPE", userType)
        // With CLEAR_TOP, if a login activity is already in the task, the activities above it,
        // including this one, are finished instead of a new stack being built.
        loginIntent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
        startActivity(loginIntent)
        loadTransitionAnimation()
    }

    private fun initSomeViews() {
        // Mirroring with scaleX -1 flips the back arrow and background for Arabic. Other languages
        // reset the scale to 1 explicitly.
        val arabicLangIsActive = globalPreferences.lang == "ar"
        if (arabicLangIsActive) {
            viewBinding.ivBack.scaleX = -1F
            viewBinding.lBackground.scaleX = -1F
        } else {
            viewBinding.ivBack.scaleX = 1F
            viewBinding.lBackground.scaleX = 1F
        }

        setUpActivationCodeView()
    }

    private fun setClickActionsListeners() {
        viewBinding.btnChangePassword.setOnClickListener { checkDataOfResetPassword() }
        viewBinding.ivBack.setOnClickListener { onBackPressed() }
    }


    private fun setUpActivationCodeView()
    {
        viewBinding.etFirstDigit.requestFocus()

        //----listener for first digit for verification code
        viewBinding.etFirstDigit.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
            // Typing into a box enables and focuses the next one. Clearing a later box sends focus
            // back one step, so deleting walks backwards. The first box has no previous box, and
            // the fourth has no next box.
            override fun afterTextChanged(s: Editable) {
                if (viewBinding.etFirstDigit.text.isNotEmpty()) {
                    viewBinding.etSecondDigit.isEnabled = true
                    viewBinding.etSecondDigit.isFocusable = true
                    viewBinding.etSecondDigit.requestFocus()
                }
            }
        })
        //----listener for second digit for verification code
        viewBinding.etSecondDigit.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable) {
                if (viewBinding.etSecondDigit.text.isNotEmpty()) {
                    viewBinding.etThirdDigit.isEnabled = true
                    viewBinding.etThirdDigit.isFocusable = true
                    viewBinding.etThirdDigit.requestFocus()
                } else {
                    viewBinding.etFirstDigit.requestFocus()
                }
            }
        })
        //----listener for third digit for verification code
        viewBinding.etThirdDigit.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable) {
                if (viewBinding.etThirdDigit.text.isNotEmpty()) {
                    viewBinding.etFourthDigit.isEnabled = true
                    viewBinding.etFourthDigit.isFocusable = true
                    viewBinding.etFourthDigit.requestFocus()
                } else {
                    viewBinding.etSecondDigit.requestFocus()
                }
            }
        })

        //----listener for fourth digit for verification code
        viewBinding.etFourthDigit.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable) {
                if (viewBinding.etFourthDigit.text.isEmpty()) {
                    viewBinding.etThirdDigit.requestFocus()
                }
            }
        })
    }

    /**
     * The password checks form an else-if chain, so only the first failure gets an error. The code
     * check runs separately, so a password error and the code toast can appear together.
     */
    private fun checkDataOfResetPassword() {
        readyToChangePass = true
        if (viewBinding.etPassword.text.toString().trim() == "") {
            readyToChangePass = false
            viewBinding.etPassword.error =  getString(R.string.enter_password_message)
        } else if (viewBinding.etPassword.text.toString().trim().length < 9) {
            readyToChangePass = false
            viewBinding.etPassword.error = getString(R.string.password_length_message)
        } else if (viewBinding.etConfirmPassword.text.toString().trim() == "") {
            readyToChangePass = false
            viewBinding.etConfirmPassword.error = getString(R.string.enter_confirm_password_message)
        } else if (viewBinding.etConfirmPassword.text.toString().trim() != viewBinding.etPassword.text.toString().trim()) {
            readyToChangePass = false
            viewBinding.etConfirmPassword.error = getString(R.string.wrong_confirm_password_message)
        }

        var verificationCode = ""
        if (viewBinding.etFirstDigit.text.toString().trim() == ""
            || viewBinding.etSecondDigit.text.toString().trim() == ""
            || viewBinding.etThirdDigit.text.toString().trim() == ""
            || viewBinding.etFourthDigit.text.toString().trim() == "") {
            readyToChangePass = false
            toastShort(getString(R.string.enter_validation_code_message), this)
        }

        if (readyToChangePass) {
            // Each box is trimmed and the four are joined in order; boxes holding 1, 2, 3 and 4
            // give "1234".
            verificationCode = viewBinding.etFirstDigit.text.toString().trim() + viewBinding.etSecondDigit.text.toString().trim() + viewBinding.etThirdDigit.text.toString().trim() + viewBinding.etFourthDigit.text.toString().trim()
            val resetPasswordRequestObject = HashMap<String, Any>()
            resetPasswordRequestObject["Type"] = userType
            resetPasswordRequestObject["ID"] = userID
            resetPasswordRequestObject["Lang"] = langApiID
            resetPasswordRequestObject["verificationCode"] = verificationCode
            // The password is trimmed here too, so surrounding spaces are never part of the
            // password sent.
            resetPasswordRequestObject["NewPassword"] = viewBinding.etPassword.text.toString().trim()
            // The response does not return here; it arrives through resetPasswordObserver,
            // registered in initialization.
            resetPasswordViewModel.resetPassword(resetPasswordRequestObject)
        }
    }
}
