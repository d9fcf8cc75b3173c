/*
 * The screen collects a four-digit code typed one digit per field and sends it through the view
 * model. Depending on the flag passed in, the code either verifies the user or confirms a new
 * mobile number. The intent extras, read first, fill the fields that the resend and verify buttons
 * copy into their request maps at click time. One LiveData observer receives every response, shows
 * or hides the loading dialog, and hands the data to a handler chosen by its runtime type. A
 * 60-second countdown keeps the resend link disabled, and it restarts after each successful
 * resend.
 */
package com.caldeza.services.presentation.piesApp.verificationCodeScreen

import android.content.Intent
import android.os.CountDownTimer
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import androidx.activity.viewModels
import com.caldeza.services.R
import com.caldeza.services.core.BaseActivity
import com.caldeza.services.data.utlits.getColorCompat
import com.caldeza.services.data.utlits.toastLong
import com.caldeza.services.data.utlits.toastShort
import com.caldeza.services.databinding.ActivityVerificationCodeBinding
import com.caldeza.services.domain.models.BaseResponse
import com.caldeza.services.domain.models.pies.checkMobileResponse.CheckMobileResp
import com.caldeza.services.domain.models.pies.loginResponse.LoginResp
import com.caldeza.services.domain.models.pies.loginResponse.UserDataObject
import com.caldeza.services.presentation.piesApp.mainScreen.PiesaMainActivity
import com.caldeza.services.presentation.piesApp.profile.showProfile.ProfileActivity
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint
class VerificationCodeActivity : BaseActivity() {
    private val verificationCodeViewModel: VerificationCodeViewModel by viewModels()
    private lateinit var viewBinding: ActivityVerificationCodeBinding

    private var readyToVerify = false
    /**
     * userID, userType, userPassword, editUserPhone and newPhone are set once from the intent and
     * only read afterwards, when requests are built or a login is saved.
     */
    private var userID = 0
    private var userType = 0
    private var editUserPhone = false
    private var userPassword = ""
    private var newPhone = ""
    /**
     * Held so a later timer() call or onDestroy can cancel the countdown that is running.
     */
    private var countDownTimer: CountDownTimer? = null

    override fun setViewBinding(): View {
        viewBinding = ActivityVerificationCodeBinding.inflate(layoutInflater)
        return viewBinding.root
    }

    /**
     * The extras are loaded before the listeners and observer are attached, so every request built
     * by a click sees the intent values.
     */
    override fun initialization() {
        loadKeysObject()
        setupSomeViews()
        setViewClickListeners()
        setVerifyCodeViewModelObserver()
    }

    /**
     * A missing int extra gives 0 and a missing boolean gives false. getStringExtra returns null
     * when absent, and Kotlin's toString() on null yields the text "null", so userPassword or
     * newPhone then hold "null" rather than an empty string.
     */
    private fun loadKeysObject() {
        userID = intent.getIntExtra("USERID_KEY", 0)
        userType = intent.getIntExtra("USER_TYPE", 0)
        userPassword = intent.getStringExtra("USER_PASSWORD_KEY").toString()
        editUserPhone = intent.getBooleanExtra("EDIT_PHONE_KEY", false)
        newPhone= intent.getStringExtra("USER_PHONE").toString()
    }

    private fun setupSomeViews() {
        // mirror the back arrow and background for right-to-left layout
        if (globalPreferences.lang == "ar") {
            viewBinding.ivBack.scaleX = -1f
            viewBinding.lBackground.scaleX = -1f
        } else {
            viewBinding.ivBack.scaleX = 1f
            viewBinding.lBackground.scaleX = 1f
        }
        viewBinding.ivBack.setOnClickListener { onBackPressed() }

        // Starting the timer here means the resend link is disabled from the moment the screen
        // first appears.
        setUpActivationCodeView()
        timer()
    }

    /**
     * Resend sends Type, ID and Lang, and adds NewMobile only in edit-phone mode. The verify path
     * in checkDataToVerify uses the key NewMobileNo for the same value.
     */
    private fun setViewClickListeners() {
        viewBinding.tvResend.setOnClickListener {
            val activationRequestObject = HashMap<String, Any>()
            activationRequestObject["Type"] = userType
            activationRequestObject["ID"] = userID
            activationRequestObject["Lang"] = langApiID
            if (editUserPhone)
                activationRequestObject["NewMobile"] = newPhone
            verificationCodeViewModel.resendActivationCode(activationRequestObject)
        }
        viewBinding.btnVerify.setOnClickListener {
            checkDataToVerify()
        }
    }

    /**
     * Each field is trimmed and checked. With digits "1", "2", "" and "4", readyToVerify drops to
     * false, a toast appears and nothing is sent. With "1", "2", "3" and "4" the code becomes
     * "1234". In edit-phone mode it goes to changeUserMobile together with the new number;
     * otherwise it goes to verifyUser.
     */
    private fun checkDataToVerify() {
        readyToVerify = true
        if (viewBinding.etFirstDigit.text.toString().trim() == "" || viewBinding.etSecondDigit.text.toString()
                .trim() == "" || viewBinding.etThirdDigit.text.toString()
                .trim() == "" || viewBinding.etFourthDigit.text.toString().trim() == ""
        ) {
            readyToVerify = false
            toastShort(getString(R.string.enter_validation_code_message), this)
        }
        if (readyToVerify) {
            val verifyCode =
                "${viewBinding.etFirstDigit.text.toString().trim()}${
                    viewBinding.etSecondDigit.text.toString().trim()
                }${viewBinding.etThirdDigit.text.toString().trim()}${
                    viewBinding.etFourthDigit.text.toString().trim()
                }"
            val verifyCodeRequestObject = HashMap<String, Any>()
            if (editUserPhone){
                verifyCodeRequestObject["Type"] = userType
                verifyCodeRequestObject["ID"] = userID
                verifyCodeRequestObject["Lang"] = langApiID
                verifyCodeRequestObject["verificationCode"] = verifyCode
                verifyCodeRequestObject["NewMobileNo"] = newPhone
                verificationCodeViewModel.changeUserMobile(verifyCodeRequestObject)
            }
            else{
                verifyCodeRequestObject["Type"] = userType
                verifyCodeRequestObject["ID"] = userID
                verifyCodeRequestObject["Lang"] = langApiID
                verifyCodeRequestObject["verificationCode"] = verifyCode
                verificationCodeViewModel.verifyUser(verifyCodeRequestObject)
            }
        }
    }

    /**
     * The link is grayed and disabled first, then a 60000 ms countdown ticks every 1000 ms.
     */
    private fun timer() {
        viewBinding.tvResend.isEnabled = false
        viewBinding.tvResend.setTextColor(getColorCompat(this, R.color.gray1))
        viewBinding.lineResendCode.setBackgroundColor(getColorCompat(this, R.color.gray1))
        // A resend cancels the running timer before starting a new one, so one timer writes the
        // views; leaving the screen cancels it in onDestroy.
        countDownTimer?.cancel()
        countDownTimer = object : CountDownTimer(60000, 1000) {
            // The seconds are appended without padding. At 59000 ms the text ends in "00:59", and
            // at 5000 ms it ends in "00:5".
            override fun onTick(millisUntilFinished: Long) {
                viewBinding.tvVerifyTimeCount.text =
                    getString(R.string.activationCodeAfterTime) + " 00:" + millisUntilFinished / 1000
            }

            // Only the finished countdown restores the dark color and re-enables resend, so a
            // resend is possible at most once per 60 seconds.
            override fun onFinish() {
                viewBinding.tvVerifyTimeCount.text =
                    getString(R.string.activationCodeAfterTime) + " 00:00"
                viewBinding.tvResend.setTextColor(
                    getColorCompat(
                        this@VerificationCodeActivity,
                        R.color.appDarkBlack
                    )
                )
                viewBinding.lineResendCode.setBackgroundColor(
                    getColorCompat(
                        this@VerificationCodeActivity,
                        R.color.appDarkBlack
                    )
                )
                viewBinding.tvResend.isEnabled = true
            }
        }.start()
    }

    override fun onDestroy() {
        countDownTimer?.cancel()
        super.onDestroy()
    }

    /**
     * NEW_TASK together with CLEAR_TASK replaces the whole task, so the main screen becomes its
     * root and Back cannot return to this screen.
     */
    private fun goToMainActivity() {
        val intent = Intent(this, PiesaMainActivity::class.java)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_CLEAR_TASK
        startActivity(intent)
        loadTransitionAnimation()
    }

    override fun setLoginTheme() = true

    /**
     * The first field takes focus at once. Typing into a field enables the next field and moves
     * focus forward, and emptying a field moves focus back one field. The first field has no
     * backward move, and the fourth has no forward move.
     */
    private fun setUpActivationCodeView() {
        viewBinding.etFirstDigit.requestFocus()
        viewBinding.etFirstDigit.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                if (viewBinding.etFirstDigit.text.isNotEmpty()) {
                    viewBinding.etSecondDigit.isEnabled = true
                    viewBinding.etSecondDigit.isFocusable = true
                    viewBinding.etSecondDigit.requestFocus()
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })
        viewBinding.etSecondDigit.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                if (viewBinding.etSecondDigit.text.isNotEmpty()) {
                    viewBinding.etThirdDigit.isEnabled = true
                    viewBinding.etThirdDigit.isFocusable = true
                    viewBinding.etThirdDigit.requestFocus()
                } else {
                    viewBinding.etFirstDigit.requestFocus()
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

        })
        viewBinding.etThirdDigit.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                if (viewBinding.etThirdDigit.text.isNotEmpty()) {
                    viewBinding.etFourthDigit.isEnabled = true
                    viewBinding.etFourthDigit.isFocusable = true
                    viewBinding.etFourthDigit.requestFocus()
                } else {
                    viewBinding.etSecondDigit.requestFocus()
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

        })
        viewBinding.etFourthDigit.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                if (viewBinding.etFourthDigit.text.isEmpty()) {
                    viewBinding.etThirdDigit.requestFocus()
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

        })
    }

    /**
     * Status -14 shows the message and signs out. Statuses -22 and -25 only show the message
     * longer. Status 1 logs in. Because the when has no else branch, any other status gives no
     * feedback at all.
     */
    private fun onVerifyUSerSuccess(verifyCodeResp: LoginResp) {
        when (verifyCodeResp.status) {
            -14 -> {
                toastShort(verifyCodeResp.message, this)
                signOut()
            }
            -22 -> {
                toastLong(verifyCodeResp.message, this)
            }
            -25 -> {
                toastLong(verifyCodeResp.message, this)
            }
            1 -> {//successVerification
                makeLogin(verifyCodeResp.userObject)
            }

        }
    }

    /**
     * The login flags are stored before the user object, and navigation happens last, after
     * everything is saved.
     */
    private fun makeLogin(userObject: UserDataObject) {
        globalPreferences.saveLoginStatus(true)
        globalPreferences.isFireBaseTokenUpdate(true)
        // The user type and password from the intent overwrite whatever the response object
        // carried in those fields before the object is persisted.
        userObject.userType = userType
        userObject.password = userPassword
        globalPreferences.saveUserData(userObject)
        goToMainActivity()
    }

    /**
     * A successful resend restarts timer(), which cancels the old countdown and disables the link
     * for another 60 seconds. Status -14 signs out, and every other status only shows the server
     * message.
     */
    private fun onResendCodeSuccess(baseResponse: BaseResponse) {
        when (baseResponse.status) {
            1 -> {
                toastShort(baseResponse.message, this)
                timer()
            }
            -14 -> {
                toastShort(baseResponse.message, this)
                signOut()
            }
            else -> {
                toastShort(baseResponse.message, this)
            }
        }
    }


    private fun setVerifyCodeViewModelObserver() {
        // status: 0 loading, 1 success, 2 error
        verificationCodeViewModel.verificationCodeMainObserver.observe(this, { state ->
            if (state != null) {
                when (state.status) {
                    0 -> {
                        loadingDialog.show()
                    }
                    1 -> {
                        loadingDialog.dismiss()
                        state.data?.let {
                            onSuccess(it)
                        }
                    }

                    2 -> {
                        loadingDialog.dismiss()
                        // Request code 0 shows the message carried in the state. Any other code
                        // shows the generic unexpected-response text.
                        when (state.requestCode) {
                            0 -> {
                                toastShort(state.message.toString(), this)
                            }
                            else -> {
                                toastShort(getString(R.string.network_unexpected_response), this)
                            }
                        }
                    }
                }
            }
        })
    }

    /**
     * The branches are tested in order and the first match wins, so data matching more than one
     * type goes to the earlier branch. Data of any other type is dropped silently.
     */
    private fun onSuccess(data: Any?) {
        when (data) {
            is BaseResponse -> {
                onResendCodeSuccess(data)
            }
            is LoginResp-> {
                onVerifyUSerSuccess(data)
            }
            is CheckMobileResp->{
                onChangeMobileSuccess(data)
            }
        }
    }

    /**
     * Status 1 acts only when stored user data exists. It then shows the message, saves the new
     * number into the stored user, and reopens the profile screen with CLEAR_TOP and CLEAR_TASK.
     * With no stored user, status 1 does nothing, not even the toast. Status -14 signs out, and
     * other statuses show the message.
     */
    private fun onChangeMobileSuccess(changeMobileResp:CheckMobileResp) {
        when (changeMobileResp.status) {
            -14 -> {
                toastShort(changeMobileResp.message, this)
                signOut()
            }
            1 -> {
                globalPreferences.getUserData()?.let {
                    toastShort(changeMobileResp.message, this)
                    it.mobile = newPhone
                    globalPreferences.saveUserData(it)
                    val intent = Intent(this, ProfileActivity::class.java)
                    intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_CLEAR_TASK
                    startActivity(intent)
                    loadTransitionAnimation()
                }
            }
            else -> {
                toastShort(changeMobileResp.message, this)
            }
        }
    }
}
