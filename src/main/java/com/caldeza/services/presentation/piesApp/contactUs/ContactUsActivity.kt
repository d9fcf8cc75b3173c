/*
 * Shows a contact screen whose channels come from the server, and lets the user call, email, open
 * social links or send a message. initialization wires the views, registers the single LiveData
 * observer and then fires the first load through onRefresh. Every response, both the page load and
 * a sent message, goes through that observer into handelContactUsData. From there, either the
 * input is cleared or setContactUsPageData stores the page in contactUsInfo. The click handlers
 * read contactUsInfo and do nothing until a page has arrived.
 */
package com.caldeza.services.presentation.piesApp.contactUs

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.view.View
import androidx.activity.viewModels
import androidx.core.app.ActivityCompat
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.caldeza.services.R
import com.caldeza.services.core.BaseActivity
import com.caldeza.services.data.utlits.gone
import com.caldeza.services.data.utlits.toastShort
import com.caldeza.services.data.utlits.visible
import com.caldeza.services.databinding.ActivityContactUsBinding
import com.caldeza.services.domain.models.ApiResult
import com.caldeza.services.domain.models.pies.contactUsResponse.ContactUsResp
import com.caldeza.services.domain.models.pies.contactUsResponse.Page
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint
class ContactUsActivity : BaseActivity(), SwipeRefreshLayout.OnRefreshListener {

    private lateinit var viewBinding: ActivityContactUsBinding

    private val contactUsViewModel by viewModels<ContactUsViewModel>()
    /**
     * Request code passed to requestPermissions when asking for the call permission.
     */
    private var permsRequestCode = 200
    /**
     * Last page received from the server; stays null until a successful load, so every channel tap
     * before then is ignored.
     */
    private var contactUsInfo: Page? = null
    override fun setLoginTheme(): Boolean {
        return false
    }

    override fun setViewBinding(): View {
        viewBinding = ActivityContactUsBinding.inflate(layoutInflater)
        return viewBinding.root
    }

    /**
     * The order matters: setupViews attaches the refresh listener, and setUpContactUsObserver ends
     * by calling onRefresh, so the observer is registered before the first request is sent.
     */
    override fun initialization() {
        setupViews()
        setUpContactUsObserver()
        setClickActionListeners()
    }

    private fun setupViews() {
        viewBinding.swipeToRefresh.setOnRefreshListener(this)
        // For Arabic the back arrow is mirrored horizontally, which suits right-to-left reading;
        // any other language keeps its normal orientation.
        if (globalPreferences.getLang() == "ar") {
            viewBinding.ivBack.scaleX = -1f
        } else {
            viewBinding.ivBack.scaleX = +1f
        }
    }


    private fun setClickActionListeners() {
        viewBinding.apply {
            ivBack.setOnClickListener { onBackPressed() }
            tvPhone.setOnClickListener { makeCall() }
            tvEmail.setOnClickListener { sendEmail() }
            tvWebsite.setOnClickListener { openWebSite() }
            tvInstegram.setOnClickListener { openInstagram() }
            tvFacbook.setOnClickListener { openFaceBook() }
            tvYoutube.setOnClickListener { openYouTube() }
            tvTwitter.setOnClickListener { openTwitter() }
            btnSend.setOnClickListener { sendMessage() }
        }
    }

    private fun setUpContactUsObserver() {
        // A null result is ignored. Status 0 shows the loading dialog, 1 hands the data on, 2
        // reports an error, and any other status does nothing.
        contactUsViewModel.contactUsMainObserver.observe(this) { result: ApiResult<ContactUsResp>? ->
            if (result != null) {
                when (result.status) {
                    // loading
                    0 -> {
                        loadingDialog.show()
                    }
                    // success
                    1 -> {
                        loadingDialog.dismiss()
                        val contactUsResp = result.data
                        if (contactUsResp != null) {
                            handelContactUsData(contactUsResp)
                        }
                    }
                    // failure
                    2 -> {
                        loadingDialog.dismiss()
                        // Failures are told apart by requestCode. 0 shows the server's own
                        // message, -9 shows the not-authorized text and signs out, and any other
                        // code is treated as a connectivity problem.
                        when (result.requestCode) {
                            0 -> toastShort(result.message.toString(), this)
                            // not authorized
                            -9 -> {
                                toastShort(getString(R.string.notAuthorizedMessage), this)
                                signOut()
                            }
                            else -> toastShort(getString(R.string.network_check_connection), this)
                        }
                    }
                    else -> {
                    }
                }
            }
        }
        // Starts the first load as soon as the screen opens, using the same path as a pull to
        // refresh.
        onRefresh()
    }

    /**
     * Handles both response kinds, which share one model. With status 1 and addMessage true, the
     * sent message is acknowledged: the input is cleared and the message is toasted. With status 1
     * and no addMessage, the page is shown. Status -14 signs the user out, and every other status
     * only toasts the message. For example, status 1, addMessage false and a null page changes
     * nothing on screen.
     */
    private fun handelContactUsData(contactUsResp: ContactUsResp) {
        if (contactUsResp.status == 1) {
            if (contactUsResp.addMessage == true) {
                viewBinding.etMessage.setText(null)
                toastShort(contactUsResp.message, this)
            } else {
                contactUsResp.page?.let { setContactUsPageData(it) }
                return
            }
        } else if (contactUsResp.status == -14) {
            // session no longer valid
            toastShort(contactUsResp.message, this)
            signOut()
        } else if (contactUsResp.addMessage == true) {
            toastShort(contactUsResp.message, this)

        } else {
            toastShort(contactUsResp.message, this)
        }
    }

    /**
     * Each channel is hidden when its field is null and shown otherwise. A non-null empty string
     * therefore still shows the view. Only phone, email and website display their value as text;
     * the social entries only toggle visibility, and telegram is always hidden.
     */
    private fun setContactUsPageData(page: Page) {
        contactUsInfo = page
        if (page.mobile == null) {
            gone(viewBinding.tvPhone)
        } else {
            visible(viewBinding.tvPhone)
            viewBinding.tvPhone.text = page.mobile
        }

        if (page.email == null) {
            gone(viewBinding.tvEmail)
        } else {
            visible(viewBinding.tvEmail)
            viewBinding.tvEmail.text = page.email
        }


        if (page.websiteUrl == null) {
            gone(viewBinding.tvWebsite)
        } else {
            visible(viewBinding.tvWebsite)
            viewBinding.tvWebsite.text = page.websiteUrl
        }

        if (page.instegramUrl == null) {
            gone(viewBinding.tvInstegram)
        } else {
            visible(viewBinding.tvInstegram)
        }


        if (page.twitterUrl == null) {
            gone(viewBinding.tvTwitter)
        } else {
            visible(viewBinding.tvTwitter)
        }

        if (page.facebookUrl == null) {
            gone(viewBinding.tvFacbook)
        } else {
            visible(viewBinding.tvFacbook)
        }

        if (page.youtubeUrl == null) {
            gone(viewBinding.tvYoutube)
        } else {
            visible(viewBinding.tvYoutube)
        }

        gone(viewBinding.tvTelegram)


    }

    override fun onRefresh() {
        // Clears the swipe spinner at once, because progress is shown by the loading dialog that
        // the observer opens for status 0.
        viewBinding.swipeToRefresh.isRefreshing = false
        contactUsViewModel.getContactUsInfo(langApiID)
    }

    /**
     * Without the call permission this only asks for it and returns, and no call is placed on this
     * tap. onRequestPermissionsResult calls this method again once the permission is granted.
     */
    private fun makeCall() {
        if (contactUsInfo != null) {
            val intent = Intent(Intent.ACTION_CALL)
            intent.data = Uri.parse("tel:" + contactUsInfo!!.mobile)
            if (ActivityCompat.checkSelfPermission(
                    this,
                    Manifest.permission.CALL_PHONE
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                ActivityCompat.requestPermissions(
                    this,
                    arrayOf(Manifest.permission.CALL_PHONE),
                    permsRequestCode
                )
            } else {
                startActivity(intent)
            }
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (permsRequestCode == 200) {
            // Results are empty when the permission dialog is dismissed; in that case, and on
            // denial, no call is made.
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                makeCall()
            }
        }
    }

    /**
     * ACTION_SENDTO with a mailto URI limits the choice to email apps. An
     * ActivityNotFoundException thrown when no app can handle the intent is swallowed, so the tap
     * silently does nothing.
     */
    fun sendEmail() {
        try {
            if (contactUsInfo != null && contactUsInfo!!.email != null) {
                val emailAddress = contactUsInfo!!.email
                val intent = Intent(Intent.ACTION_SENDTO)
                intent.data = Uri.parse("mailto:$emailAddress")
                startActivity(intent)
            }
        } catch (ex: Exception) {
        }
    }

    /**
     * Opens the server-supplied link with ACTION_VIEW, letting the system pick a browser or app.
     * Any failure to start it is silently ignored.
     */
    fun openFaceBook() {
        try {
            if (contactUsInfo != null && contactUsInfo!!.facebookUrl != null) {
                val url = contactUsInfo!!.facebookUrl
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                startActivity(intent)
            }
        } catch (e: Exception) {
        }
    }

    /**
     * Follows the same guard as the other channel handlers: no page or no URL means no action.
     */
    private fun openWebSite() {
        try {
            if (contactUsInfo != null && contactUsInfo!!.websiteUrl != null) {
                val url = contactUsInfo!!.websiteUrl
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                startActivity(intent)
            }
        } catch (e: Exception) {

        }
    }

    /**
     * The twitter link is opened as given; it must be a URI the system can resolve, or nothing
     * happens.
     */
    fun openTwitter() {
        try {
            if (contactUsInfo != null && contactUsInfo!!.twitterUrl != null) {
                val url = contactUsInfo!!.twitterUrl
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                startActivity(intent)
            }
        } catch (e: Exception) {

        }
    }

    /**
     * Uses the youtubeUrl from the stored page; exceptions are swallowed like in the other link
     * handlers.
     */
    private fun openYouTube() {
        try {
            if (contactUsInfo != null && contactUsInfo!!.youtubeUrl != null) {
                val url = contactUsInfo!!.youtubeUrl
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                startActivity(intent)
            }
        } catch (e: Exception) {
        }
    }

    /**
     * Reads instegramUrl, the same field that setContactUsPageData uses to decide whether the
     * entry is visible.
     */
    fun openInstagram() {
        try {
            if (contactUsInfo != null && contactUsInfo!!.instegramUrl != null) {
                val url = contactUsInfo!!.instegramUrl
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                startActivity(intent)
            }
        } catch (e: java.lang.Exception) {

        }
    }

    fun openSnapChat() {}

    /**
     * A message that is blank after trimming sets an error on the field instead of sending. The
     * text is sent trimmed, so "  hi " goes out as "hi". The reply comes back through the shared
     * observer, whose addMessage branch clears the field.
     */
    private fun sendMessage() {

        if (viewBinding.etMessage.text.toString().trim().isEmpty()) {
            viewBinding.etMessage.error = getString(R.string.enterMessageText)
            return
        }
        // With no stored user data, the method returns without any feedback and nothing is sent.
        val userID = globalPreferences.userData?.userID ?: return
        val message = viewBinding.etMessage.text.toString()
        contactUsViewModel.sendContactMessage(userID, message.trim(), langApiID)

    }


}
