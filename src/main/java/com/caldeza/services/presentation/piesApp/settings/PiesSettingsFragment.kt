/*
 * The settings screen for a signed-in user. It turns each button tap into a screen launch, and it
 * runs two server calls through MainViewModel: turning off notifications before sign-out, and
 * changing the account language. Results are read from mainViewModel.mainObserver, whose status
 * code chooses loading, error or success handling. On success, handelResponse branches on the
 * payload's runtime type. The language dialog calls back into onUpdateLang, which keeps the chosen
 * code in newLang so the success handler can save it and restart the main activity.
 */
package com.caldeza.services.presentation.piesApp.settings

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import com.caldeza.services.R
import com.caldeza.services.core.BaseFragment
import com.caldeza.services.data.services.BackgroundLocationService
import com.caldeza.services.data.utlits.LocaleHelper
import com.caldeza.services.data.utlits.gone
import com.caldeza.services.data.utlits.toastShort
import com.caldeza.services.data.utlits.visible
import com.caldeza.services.databinding.FragmentSettingsPiesBinding
import com.caldeza.services.domain.models.BaseResponse
import com.caldeza.services.domain.models.UpdateLangResponse
import com.caldeza.services.presentation.piesApp.appInfoScreens.AppInfoActivity
import com.caldeza.services.presentation.piesApp.changePassword.ChangePasswordActivity
import com.caldeza.services.presentation.piesApp.contactUs.ContactUsActivity
import com.caldeza.services.presentation.piesApp.dialogs.ChangeLangDialog
import com.caldeza.services.presentation.piesApp.driver_screens.driversList.DriversListActivity
import com.caldeza.services.presentation.piesApp.mainScreen.MainViewModel
import com.caldeza.services.presentation.piesApp.mainScreen.PiesaMainActivity
import com.caldeza.services.presentation.piesApp.notificationScreen.NotificationActivity
import com.caldeza.services.presentation.piesApp.profile.showProfile.ProfileActivity
import com.caldeza.services.presentation.piesApp.requester_screens.billingParty.billingPartyList.BillingPartyListActivity
import com.caldeza.services.presentation.piesApp.requester_screens.priceOwner.priceOwnerList.PriceOwnerListActivity
import com.caldeza.services.presentation.piesApp.requester_screens.requesterUsers.usersListScreen.RequesterUsersListActivity
import com.caldeza.services.presentation.piesApp.trucks.trucksListScreen.DriverTrucksActivity
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint
class PiesSettingsFragment : BaseFragment(),
    ChangeLangDialog.SetOnLangUpdate {

    /**
     * The viewModels() delegate scopes the ViewModel to this fragment, so it is created on first
     * access and outlives configuration changes together with the fragment.
     */
    private val mainViewModel: MainViewModel by viewModels()
    /**
     * Holds the code picked in the dialog while the update request is pending, because
     * handelUpdateLang reads it only when the server answers. It is reset from preferences in
     * initialization.
     */
    private var newLang = "en"

    /**
     * Both lateinit fields must be assigned in initialization before any click listener, onResume
     * or onUpdateLang touches them.
     */
    private lateinit var langDialog: ChangeLangDialog
    private lateinit var viewBinding: FragmentSettingsPiesBinding

    override fun setViewBinding(container: ViewGroup?): View {
        // Inflated with attachToParent false; the returned root is attached by the caller.
        viewBinding = FragmentSettingsPiesBinding.inflate(layoutInflater, container, false)
        return viewBinding.root
    }

    override fun initialization(view: View) {
        // Falls back to "en" when no language has been stored yet.
        newLang = globalPreferences.getLang() ?: "en"

        // Passing this as the SetOnLangUpdate listener makes the dialog's choice come back through
        // onUpdateLang.
        langDialog = ChangeLangDialog(requireActivity(), this)

        setClickActionsListeners()
        setUpMainObserver()
    }

    private fun setUpMainObserver() {
        // The fragment itself is the LifecycleOwner, so results are delivered only while the
        // fragment is at least started, and observation ends when the fragment is destroyed.
        mainViewModel.mainObserver.observe(this) { result ->
            if (result != null) {
                // status: 0 loading, 1 success, 2 error
                when (result.status) {
                    0 -> loadingDialog.show()
                    // Error branch: requestCode 0 shows the server's message, -9 signs the user
                    // out, and any other code shows the generic connection message.
                    2 -> {
                        loadingDialog.dismiss()
                        if (result.requestCode == 0) {
                            toastShort(result.message.toString(), requireActivity())
                        } else if (result.requestCode == -9) {
                            signOut()
                        } else {
                            toastShort(
                                getString(
                                    R.string.network_check_connection
                                ), requireActivity()
                            )
                        }
                    }
                    1 -> {
                        loadingDialog.dismiss()
                        // A success result with null data only dismisses the loader.
                        result.data?.let {
                            handelResponse(it)
                        }
                    }
                }
            }
        }
    }

    private fun handelResponse(data: Any) {
        // Payloads of any other type are ignored.
        when (data) {
            is BaseResponse -> {
                handelResponseForNotification(data)
            }
            is UpdateLangResponse -> {
                handelUpdateLang(data)
            }
        }
    }

    private fun handelUpdateLang(data: UpdateLangResponse) {
        if (data.status == 1) {
            // Comparing with the stored language keeps a success for an unchanged language from
            // restarting the app.
            if (globalPreferences.getLang() != newLang) {
                globalPreferences.saveLang(newLang)
                // The value is read back from preferences and applied to the activity's resources
                // before the restart, so the relaunched screens load strings in the new locale.
                globalPreferences.getLang()?.let {
                    LocaleHelper.updateResources(requireActivity(), it)
                }
                val refresh =
                    Intent(requireActivity(), PiesaMainActivity::class.java)
                // These flags clear the whole task so that only a fresh PiesaMainActivity remains.
                // Example: with "en" stored, picking "ar" sends LangID 2; a status 1 reply saves
                // "ar", updates resources and relaunches.
                refresh.flags =
                    Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_CLEAR_TASK
                startActivity(refresh)
                loadTransitionAnimation(requireActivity())
            }
        } else if (data.status == -14) {
            toastShort(data.message, requireActivity())
            signOut()
        } else {
            toastShort(data.message, requireActivity())
        }
    }

    /**
     * Runs after the disable-notification call. On status 1 it stops the background location
     * service if it is running, then signs out. Otherwise the user stays signed in and sees the
     * server message.
     */
    private fun handelResponseForNotification(baseResponse: BaseResponse) {
        if (baseResponse.status == 1) {
            if (BackgroundLocationService.isServiceStarted()) {
                requireContext().stopService(
                    Intent(
                        requireContext(),
                        BackgroundLocationService::class.java
                    )
                )
            }
            signOut()
        } else {
            toastShort(baseResponse.message, requireActivity())
        }
    }

    private fun setClickActionsListeners() {
        // Tapping sign-out does not sign out directly. It first asks the server to disable
        // notifications, and signOut runs only in handelResponseForNotification after that call
        // succeeds. With no stored user data the tap does nothing.
        viewBinding.btnSignOut.setOnClickListener {
            val userData = globalPreferences.getUserData()
            if (userData != null) {
                val params = HashMap<String, Any?>()
                params["UserID"] = userData.userID
                params["AlowOrNot"] = false
                params["Lang"] = langApiID
                mainViewModel.disableNotification(params)
            }
        }

        viewBinding.btnChangePassword.setOnClickListener {
            goToChangePasswordScreen()
        }

        viewBinding.btnChangeLang.setOnClickListener {
            langDialog.show()
        }

        viewBinding.btnAboutUS.setOnClickListener {

            // INFO_PAGE_KEY chooses the page AppInfoActivity shows: 1 for this button, 3 for
            // privacy policy and 2 for terms.
            val appInfoIntent =
                Intent(requireActivity(), AppInfoActivity::class.java)
            appInfoIntent.putExtra(
                "INFO_PAGE_KEY",
                1
            )
            startActivity(appInfoIntent)
            loadTransitionAnimation(requireActivity())
        }
        viewBinding.btnPrivacyPolicy.setOnClickListener {

            val appInfoIntent =
                Intent(requireActivity(), AppInfoActivity::class.java)
            appInfoIntent.putExtra(
                "INFO_PAGE_KEY",
                3
            )
            startActivity(appInfoIntent)
            loadTransitionAnimation(requireActivity())
        }
        viewBinding.btnTerms.setOnClickListener {
            val appInfoIntent =
                Intent(requireActivity(), AppInfoActivity::class.java)
            appInfoIntent.putExtra(
                "INFO_PAGE_KEY",
                2
            )
            startActivity(appInfoIntent)
            loadTransitionAnimation(requireActivity())
        }

        viewBinding.btnContactUs.setOnClickListener {
            // Each navigation button starts its activity and then applies the shared transition
            // animation to the host activity.
            startActivity(Intent(requireActivity(), ContactUsActivity::class.java))
            loadTransitionAnimation(requireActivity())
        }

        viewBinding.btnProfile.setOnClickListener {
            startActivity(Intent(requireActivity(), ProfileActivity::class.java))
            loadTransitionAnimation(requireActivity())
        }

        viewBinding.btnUsers.setOnClickListener {
            startActivity(Intent(requireActivity(), RequesterUsersListActivity::class.java))
            loadTransitionAnimation(requireActivity())
        }

        viewBinding.btnNotifications.setOnClickListener {
            startActivity(Intent(requireActivity(), NotificationActivity::class.java))
            loadTransitionAnimation(requireActivity())
        }

        viewBinding.btnTrucks.setOnClickListener {
            startActivity(Intent(requireActivity(), DriverTrucksActivity::class.java))
            loadTransitionAnimation(requireActivity())
        }
        viewBinding.btnDrivers.setOnClickListener {
            startActivity(Intent(requireActivity(), DriversListActivity::class.java))
            loadTransitionAnimation(requireActivity())
        }
        viewBinding.btnPriceOwner.setOnClickListener {
            startActivity(Intent(requireActivity(), PriceOwnerListActivity::class.java))
            loadTransitionAnimation(requireActivity())
        }
        viewBinding.btnBillingParty.setOnClickListener {
            startActivity(Intent(requireActivity(), BillingPartyListActivity::class.java))
            loadTransitionAnimation(requireActivity())
        }

    }

    private fun goToChangePasswordScreen() {
        startActivity(Intent(requireActivity(), ChangePasswordActivity::class.java))
        loadTransitionAnimation(requireActivity())
    }

    override fun onUpdateLang(newLang: String) {
        // The dialog always closes. A request goes out only when the choice differs from the
        // stored language, so re-picking the current one changes nothing.
        langDialog.dismiss()
        if (globalPreferences.getLang() != newLang) {
            this.newLang = newLang
            val params = HashMap<String, Any?>()
            // ID is added only when user data is stored; otherwise the request is sent without it.
            globalPreferences.getUserData()?.let { params["ID"] = it.userID }
            // "ar" maps to LangID 2 and any other code maps to 1.
            params["LangID"] = if (newLang == "ar") 2 else 1
            mainViewModel.updateLang(params)

        }
    }

    /**
     * Visibility is reapplied on every resume, so it follows user data that changed while other
     * screens were open. Any user type, or requester role, not listed below leaves the buttons as
     * the layout set them.
     */
    override fun onResume() {
        super.onResume()
        globalPreferences.getUserData()?.let {
            // userType: 3 requester, 4 transporter, 5 driver
            when (it.userType) {
                3 -> {
                    // btnTrucks is hidden only for type 3; types 4 and 5 keep the layout's setting
                    // for it.
                    gone(viewBinding.btnTrucks)
                    when (it.roleID) {
                        // Role 1 shows the users, price-owner and billing-party buttons; role 2
                        // hides all three.
                        1 -> {
                            visible(viewBinding.btnUsers)
                            visible(viewBinding.btnPriceOwner)
                            visible(viewBinding.btnBillingParty)
                        }
                        2 -> {
                            gone(viewBinding.btnUsers)
                            gone(viewBinding.btnPriceOwner)
                            gone(viewBinding.btnBillingParty)
                        }
                    }
                }

                4 -> {
                    // Types 4 and 5 hide the same three requester-only buttons whatever their
                    // roleID.
                    gone(viewBinding.btnUsers)
                    gone(viewBinding.btnPriceOwner)
                    gone(viewBinding.btnBillingParty)
                }

                5 -> {
                    gone(viewBinding.btnUsers)
                    gone(viewBinding.btnPriceOwner)
                    gone(viewBinding.btnBillingParty)
                }

            }

        }

    }
}
