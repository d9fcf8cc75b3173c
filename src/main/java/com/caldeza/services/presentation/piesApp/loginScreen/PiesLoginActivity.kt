/*
 * Collects a mobile number and password, either typed in or read from a scanned QR code, and sends
 * them through LoginViewModel as a map of Type, Mobile, Password and Lang. The view model's
 * loginUserObserver sends back status events. These show or dismiss the loading dialog and, on
 * success, pass the data to handleLoginResponse. That method stores the user and opens the main
 * screen, shows errors on the fields, or sends an unverified user to the verification screen. The
 * user type read from the launching intent decides which entry points are shown, and it is passed
 * on to the screens opened from here. The password field is read again after the request returns,
 * so both login paths fill it before sending.
 */
package com.caldeza.services.presentation.piesApp.loginScreen

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import androidx.activity.viewModels
import androidx.core.app.ActivityCompat
import com.caldeza.services.core.BaseActivity
import com.google.android.gms.vision.barcode.Barcode
import com.hbb20.CountryCodePicker
import com.caldeza.services.R
import com.caldeza.services.data.utlits.gone
import com.caldeza.services.data.utlits.invisible
import com.caldeza.services.data.utlits.toastLong
import com.caldeza.services.data.utlits.toastShort
import com.caldeza.services.data.utlits.visible
import com.caldeza.services.databinding.ActivityLoginPiesBinding
import com.caldeza.services.domain.models.pies.loginResponse.LoginResp
import com.caldeza.services.domain.models.pies.loginResponse.UserDataObject
import com.caldeza.services.presentation.piesApp.forgetPassword.ForgetPasswordActivity
import com.caldeza.services.presentation.piesApp.mainScreen.PiesaMainActivity
import com.caldeza.services.presentation.piesApp.requester_screens.registerScreen.RegisterActivity
import com.caldeza.services.presentation.piesApp.scanQrCodeScreen.ScanQrCodeActivity
import com.caldeza.services.presentation.piesApp.verificationCodeScreen.VerificationCodeActivity
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint
class PiesLoginActivity : BaseActivity() {

    private lateinit var viewBinding: ActivityLoginPiesBinding
    private val loginViewModel: LoginViewModel by viewModels()
    lateinit var ccp_phone: CountryCodePicker
    /**
     * Kept current by the country code picker's validity listener as the user types into the
     * registered mobile field; checkLoginData refuses to send while it is false.
     */
    private var isPhoneNumberValid = false
    /**
     * Read from the USER_TYPE extra, 0 when missing; sent as Type and forwarded to the
     * forgot-password and verification screens.
     */
    private var userType = 0
    /**
     * Reset to true at the start of each checkLoginData call and cleared by any failed check, so
     * one bad field blocks the request.
     */
    private var isReadyToLogin = false

    /**
     * Request code passed with the camera permission request and matched in
     * onRequestPermissionsResult.
     */
    private var REQUEST_CHECK_PERMISSION_CAMERA = 1000


    override fun setViewBinding(): View {
        viewBinding = ActivityLoginPiesBinding.inflate(layoutInflater)
        return viewBinding.root
    }

    override fun initialization() {
        // Must be read before the visibility checks below, which depend on it.
        userType = intent.getIntExtra("USER_TYPE", 0)
        setUpSomeViews()
        setActionListeners()
        setUpLoginViewModelObserver()

        // Typing clears an error shown on the password layout, such as the empty-password message
        // set by checkLoginData.
        viewBinding.etPassword.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                if (viewBinding.etPasswordLayout.isErrorEnabled) {
                    viewBinding.etPasswordLayout.isErrorEnabled = false
                }
            }

            override fun afterTextChanged(s: Editable) {}
        })

        // sign-up is only offered to user type 3
        if (userType != 3) {
            viewBinding.containerSignUp.gone()
        }

        // QR code login is only offered to user type 5
        if (userType != 5) {
            viewBinding.tvLoginByQrCode.invisible()
        }
    }

    private fun setUpLoginViewModelObserver() {

        // Status 0 shows the loading dialog, 1 dismisses it and hands the data to
        // handleLoginResponse, and 2 dismisses it and shows a toast; other statuses are ignored.
        loginViewModel.loginUserObserver.observe(this) { ev ->
            ev?.let {
                when (ev.status) {
                    // loading
                    0 -> {
                        loadingDialog.show()
                    }

                    // success
                    1 -> {
                        loadingDialog.dismiss()
                        ev.data?.let { handleLoginResponse(it) }
                    }

                    // failure
                    2 -> {
                        loadingDialog.dismiss()
                        // With requestCode 0 the event's own message is shown; any other code
                        // falls back to a generic unexpected-response text.
                        if (ev.requestCode == 0) {
                            toastShort("${ev.message} ", this)
                        } else {
                            toastShort(getString(R.string.network_unexpected_response), this)
                        }
                    }
                }
            }
        }


    }

    private fun handleLoginResponse(loginResp: LoginResp) {
        // Status 1 logs in; -9 and -1 mark both input fields with the server message; -12 opens
        // verification; -14 shows a long toast; anything else shows a short one.
        when (loginResp.status) {
            // login success
            1 -> {
                makeLogin(loginResp.userObject)
            }
            // login rejected: show the message on both fields
            -9,
            -1 -> {
                viewBinding.etMobileNumber.error = loginResp.message
                viewBinding.etPassword.error = loginResp.message
            }
            // phone not verified status
            -12 -> {
                // The password is taken from the field, so this relies on it still holding what
                // was sent; the QR path writes it there before the request.
                val userId = loginResp.userObject.userID
                val password = viewBinding.etPassword.text.toString().trim()
                goToVerificationCode(userId, password)
            }
            -14 -> {
                toastLong(loginResp.message, this)
            }
            else -> {
                toastShort(loginResp.message, this)
            }
        }
    }

    private fun makeLogin(userObject: UserDataObject) {
        // The login flag and token-update flag are saved before the user data, and the stored
        // object carries this screen's user type and the trimmed field password rather than values
        // from the response.
        globalPreferences.saveLoginStatus(true)
        globalPreferences.isFireBaseTokenUpdate(true)
        userObject.userType = userType
        userObject.password = viewBinding.etPassword.text.toString().trim()
        globalPreferences.saveUserData(userObject)
        goToMainActivity()

    }

    private fun goToMainActivity() {
        val intent = Intent(this, PiesaMainActivity::class.java)
        // NEW_TASK with CLEAR_TASK clears the existing task, so Back from the main screen does not
        // return here.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_CLEAR_TASK
        startActivity(intent)
        loadTransitionAnimation()
    }


    private fun setUpSomeViews() {
        ccp_phone = findViewById(R.id.ccp_phone)!!

        // For Arabic the back icon and background are mirrored horizontally, and the alternate
        // country-code label is shown instead of the default one.
        if (globalPreferences.getLang() == "ar") {
            viewBinding.ivBack.scaleX = -1f
            viewBinding.lBackground.scaleX = -1f
            viewBinding.tvCountryCode2.visible()
            viewBinding.tvCountryCode.gone()
            ccp_phone.changeDefaultLanguage(CountryCodePicker.Language.ARABIC)
        } else {
            viewBinding.ivBack.scaleX = 1f
            viewBinding.lBackground.scaleX = 1f
            viewBinding.tvCountryCode2.gone()
            viewBinding.tvCountryCode.visible()
            ccp_phone.changeDefaultLanguage(CountryCodePicker.Language.ENGLISH)
        }

        // Registering the field lets the picker validate it and build fullNumberWithPlus from the
        // selected country code plus the digits typed.
        ccp_phone.registerCarrierNumberEditText(viewBinding.etMobileNumber)
        viewBinding.tvCountryCode2.text = ccp_phone.selectedCountryCodeWithPlus
        viewBinding.tvCountryCode.text = ccp_phone.selectedCountryCodeWithPlus

        ccp_phone.setPhoneNumberValidityChangeListener { isValid ->
            isPhoneNumberValid = isValid
        }

        ccp_phone.setOnCountryChangeListener {
            viewBinding.tvCountryCode.text = ccp_phone.selectedCountryCodeWithPlus
            viewBinding.tvCountryCode2.text = ccp_phone.selectedCountryCodeWithPlus
            // Changing country empties the typed number, so it is entered again under the new
            // code.
            viewBinding.etMobileNumber.text = Editable.Factory.getInstance().newEditable("")
        }

    }

    private fun setActionListeners() {
        viewBinding.ivBack.setOnClickListener { onBackPressed() }
        viewBinding.tvForgetPassword.setOnClickListener { goToForgetPasswordActivity() }
        viewBinding.btnLogin.setOnClickListener { checkLoginData() }
        viewBinding.tvGoSignUp.setOnClickListener { goToRegister() }
        viewBinding.tvLoginByQrCode.setOnClickListener { checkCameraPermissions() }
    }

    private fun checkCameraPermissions() {
        // Without camera permission the scan waits for onRequestPermissionsResult; with it the
        // scanner opens at once.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) { // permission not granted
            ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.CAMERA), REQUEST_CHECK_PERMISSION_CAMERA)
        } else { // permission granted
            openScanScreen()
        }
    }

    private fun openScanScreen() {
        val intent = Intent(this, ScanQrCodeActivity::class.java)
        // The result callback only acts on RESULT_OK with a barcode extra whose display value is
        // not null; a cancelled scan does nothing.
        activityLauncher.launch(intent) { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                val data = result.data
                val barcode = data?.getParcelableExtra<Barcode>("barcode")
                val barcodeData = barcode?.displayValue
                barcodeData?.let {
                    try {
                        val userData = HashMap<String, Any?>()

                        // read mobile
                        val end = barcodeData.indexOf(',')
                        val mobilePart = barcodeData.substring(0, end)
                        val mobileNum: String = mobilePart.trim()

                        // read password
                        val start = barcodeData.indexOf(',')
                        val passwordPart = barcodeData.substring(start + 1, barcodeData.length)
                        val password: String = passwordPart.trim()

                        // set data to edittext & send login request
                        viewBinding.etMobileNumber.text = Editable.Factory.getInstance().newEditable(mobileNum)
                        viewBinding.etPassword.text = Editable.Factory.getInstance().newEditable(password)
                        userData["Type"] = userType
                        // Unlike the manual path, the mobile is sent as read from the code,
                        // without the picker's country code.
                        userData["Mobile"] = mobileNum
                        userData["Password"] = password
                        userData["Lang"] = langApiID

                        loginViewModel.loginUser(userData)

                    } catch (e: Exception) {
                        toastShort(getString(R.string.wrongQrcode), this)
                    }

                }
            }
        }
        loadTransitionAnimation()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        if (requestCode == REQUEST_CHECK_PERMISSION_CAMERA) {
            // A denial, or an empty result array when the request is interrupted, leaves the
            // scanner closed with no message.
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                openScanScreen()
            }
        }
    }

    private fun goToForgetPasswordActivity() {
        val intent = Intent(this, ForgetPasswordActivity::class.java)
        intent.putExtra("USER_TYPE", userType)
        startActivity(intent)
        loadTransitionAnimation()
    }

    private fun checkLoginData() {
        // All checks run even after one fails, so every invalid field gets its error from a single
        // tap.
        isReadyToLogin = true
        viewBinding.etMobileNumber.error = null
        viewBinding.etPassword.error = null

        val mobileStr = viewBinding.etMobileNumber.text.toString()
        if (mobileStr.trim() == "") {
            isReadyToLogin = false
            viewBinding.etMobileNumber.error = getString(R.string.enter_phone_message)
        } else if (!isPhoneNumberValid) {
            isReadyToLogin = false
            viewBinding.etMobileNumber.error = getString(R.string.enter_valid_phone_message)
        }

        val pass = viewBinding.etPassword.text.toString()
        if (pass.trim() == "") {
            isReadyToLogin = false
            // The error goes on the layout rather than the field, so the text watcher in
            // initialization clears it on the next keystroke.
            viewBinding.etPasswordLayout.error = getString(R.string.enter_password_message)
        }

        if (isReadyToLogin) {

            val userData = HashMap<String, Any?>()
            userData["Type"] = userType
            // The full international number is sent, not the raw field text.
            userData["Mobile"] = ccp_phone.fullNumberWithPlus
            userData["Password"] = viewBinding.etPassword.text.toString().trim()
            userData["Lang"] = langApiID
            loginUser(userData)
        }
    }


    private fun loginUser(data: HashMap<String, Any?>) {
        loginViewModel.loginUser(data)
    }


    override fun setLoginTheme(): Boolean {
        return true
    }


    private fun goToRegister() {
        val intent = Intent(this, RegisterActivity::class.java)
        startActivity(intent)
        loadTransitionAnimation()
    }

    private fun goToVerificationCode(userID: Int, password: String) {
        val intent = Intent(this, VerificationCodeActivity::class.java)
        intent.putExtra("USERID_KEY", userID)
        intent.putExtra("USER_TYPE", userType)
        intent.putExtra("USER_PASSWORD_KEY", password)
        startActivity(intent)
        loadTransitionAnimation()
    }

    private fun restartActivity() {
        val intent = Intent(this, PiesLoginActivity::class.java)
        intent.putExtra("USER_TYPE", userType)
        startActivity(intent)
        loadTransitionAnimation()

    }







}
