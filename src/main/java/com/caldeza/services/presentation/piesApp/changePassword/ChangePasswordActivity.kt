/*
 * Runs the change-password screen: it checks the three password fields on the device, sends the
 * old and new password with the saved user's type and ID to ChangePasswordViewModel, and reacts to
 * the results that view model posts through a LiveData observer. viewBinding is lateinit and
 * assigned only in setViewBinding, so that must run before initialization or any listener touches
 * the views. A successful change writes the new password into the stored user data and closes the
 * screen. Validation errors and server errors are shown on the input layouts, and each field's
 * error clears as soon as the user types in it.
 */
package com.caldeza.services.presentation.piesApp.changePassword

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import androidx.activity.viewModels
import com.caldeza.services.R
import com.caldeza.services.core.BaseActivity
import com.caldeza.services.data.utlits.toastShort
import com.caldeza.services.databinding.ActivityChangePasswordBinding
import com.caldeza.services.domain.models.pies.loginResponse.LoginResp
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint
class ChangePasswordActivity : BaseActivity() {
    /**
     * Set to true at the start of every check and cleared by any failing rule, so it only stays
     * true when all fields pass.
     */
    private var readyToChangePass = false
    private lateinit var viewBinding: ActivityChangePasswordBinding
    private val changePasswordViewModel: ChangePasswordViewModel by
        viewModels<ChangePasswordViewModel>()

    override fun setViewBinding(): View {
        viewBinding = ActivityChangePasswordBinding.inflate(layoutInflater)
        return viewBinding.root
    }

    override fun initialization() {
        // For Arabic the back arrow is mirrored with a negative horizontal scale so it points the
        // right-to-left way; any other language resets it to normal.
        if (globalPreferences.lang == "ar") {
            viewBinding.ivBack.scaleX = -1.0F
        } else
            viewBinding.ivBack.scaleX = 1.0F

        viewBinding.ivBack.setOnClickListener {
            onBackPressed()
        }
        setClickActionsListeners()
        setupViewModelObserver()
        setupEditTextListeners()
    }

    /**
     * Each watcher turns off its own layout's error on the first edit, so an error from local
     * validation or from the server disappears as soon as the user corrects that field.
     */
    private fun setupEditTextListeners() {
        viewBinding.etPassword.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                // Do nothing
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (viewBinding.etPasswordLayout.isErrorEnabled)
                    viewBinding.etPasswordLayout.isErrorEnabled = false
            }

            override fun afterTextChanged(s: Editable?) {
                // Do nothing
            }

        })

        viewBinding.etNewPassword.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                // Do nothing
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (viewBinding.etNewPasswordLayout.isErrorEnabled)
                    viewBinding.etNewPasswordLayout.isErrorEnabled = false
            }

            override fun afterTextChanged(s: Editable?) {
                // Do nothing
            }

        })

        viewBinding.etConfirmNewPassword.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                // Do nothing
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (viewBinding.etConfirmNewPasswordLayout.isErrorEnabled)
                    viewBinding.etConfirmNewPasswordLayout.isErrorEnabled = false
            }

            override fun afterTextChanged(s: Editable?) {
                // Do nothing
            }

        })
    }

    private fun setupViewModelObserver() {
        changePasswordViewModel.changePasswordObserver.observe(this) {
            // Null emissions are skipped. Status 0 means a request is in flight, 1 carries a
            // response and 2 a failure; any other status does nothing.
            if (it == null) return@observe
            when (it.status) {
                0 -> {
                    loadingDialog.show()
                }

                1 -> {
                    loadingDialog.dismiss()
                    // A successful emission with no data closes the loading dialog but shows
                    // nothing.
                    val loginResp = it.data ?: return@observe
                    handelChangePasswordResponse(loginResp)
                }

                2 -> {
                    loadingDialog.dismiss()
                    // requestCode 0 shows the server message, -9 shows the not-authorized text and
                    // signs out, and any other code is reported as a connection problem.
                    if (it.requestCode == 0) {
                        toastShort(it.message.toString(), this)
                    } else if (it.requestCode == -9) {
                        toastShort(getString(R.string.notAuthorizedMessage), this)
                        signOut()
                    } else {
                        toastShort(getString(R.string.network_check_connection), this)
                    }
                }
            }
        }
    }

    private fun handelChangePasswordResponse(loginResp: LoginResp) {
        // Status -14 signs the user out after the toast, -11 places the server message under the
        // old-password field, 1 is success, and anything else is only toasted.
        when (loginResp.status) {
            -14 -> {
                toastShort(loginResp.message, this)
                signOut()
            }
            -11 -> {
                viewBinding.etPasswordLayout.error = loginResp.message
            }
            1 -> {
                toastShort(loginResp.message, this)
                val userData = globalPreferences.getUserData()
                if (userData != null) {
                    // The new password is read from the field again when the response arrives, not
                    // taken from the request map.
                    userData.password = viewBinding.etNewPassword.text.toString().trim()
                    globalPreferences.saveUserData(userData)
                }
                onBackPressed()
            }
            else -> {
                toastShort(loginResp.message, this)
            }
        }
    }

    private fun setClickActionsListeners() {
        viewBinding.btnChangePassword.setOnClickListener {
            checkDataForChangePassWord()
        }
    }

    /**
     * Fields are checked in order, and the first failure in a branch stops further checks. For
     * example, an empty old password leaves the new fields unchecked. A new password of "abcdefgh"
     * (8 characters) fails the length rule, while "abcdefghi" passes it.
     */
    private fun checkDataForChangePassWord() {

        readyToChangePass = true

        val password = viewBinding.etPassword.text.toString().trim()
        if (password == "") {
            readyToChangePass = false
            viewBinding.etPasswordLayout.error = getString(R.string.enter_password_message)
        } else {

            val newPassword =
                viewBinding.etNewPassword.text.toString().trim()
            if (newPassword == "") {
                readyToChangePass = false
                viewBinding.etNewPasswordLayout.error =
                    getString(R.string.enter_password_message)
            } else if (newPassword.length < 9) {
                readyToChangePass = false
                viewBinding.etNewPasswordLayout.error =
                    getString(R.string.password_length_message)
            } else if (password == newPassword) {
                readyToChangePass = false
                viewBinding.etNewPasswordLayout.error =
                    getString(R.string.oldPasswordNewPasswordIdenticalError)
            } else {
                val confirmNewPassword =
                    viewBinding.etConfirmNewPassword.text.toString().trim()
                if (confirmNewPassword == "") {
                    readyToChangePass= false
                    viewBinding.etConfirmNewPasswordLayout.error =
                        getString(R.string.enter_confirm_password_message)
                } else if (confirmNewPassword != newPassword) {
                    readyToChangePass = false
                    viewBinding.etConfirmNewPasswordLayout.error =
                        getString(R.string.wrong_confirm_password_message)
                }
            }
        }
        if (readyToChangePass) {
            val data = HashMap<String, Any?>()
            // If no user data is saved, Type and ID are simply left out of the request.
            globalPreferences.getUserData()?.let { userData ->
                data["Type"] = userData.userType
                data["ID"] = userData.userID
            }
            // The values are read from the fields again and trimmed the same way as during
            // validation, so the request matches what passed the checks.
            data["OldPassword"] = viewBinding.etPassword.text.toString().trim()
            data["NewPassword"] = viewBinding.etNewPassword.text.toString().trim()
            data["Lang"] = langApiID

            changePasswordViewModel.changePassword(data as HashMap<String, Any>)
        }
    }


    override fun setLoginTheme(): Boolean {
        return false
    }
}
