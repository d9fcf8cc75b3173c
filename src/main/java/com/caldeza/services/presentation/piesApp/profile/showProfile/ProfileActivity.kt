/*
 * Shows the signed-in user's profile and refreshes it from the server through ProfileViewModel.
 * initialization wires the swipe-to-refresh and click listeners, registers the observer, requests
 * fresh data, and hides company sections based on the stored user type and role. Results arrive on
 * profileMainObserver as a status-coded wrapper. A successful ProfileDataResp is saved back to
 * globalPreferences with the stored password, token and user type, then rendered by setUserData.
 * onResume renders the copy in globalPreferences, and a refresh that returns later overwrites the
 * same views; the last rendered object in userDataObject gates the edit button and document
 * viewers.
 */
package com.caldeza.services.presentation.piesApp.profile.showProfile

import android.content.Intent
import android.view.View
import androidx.activity.viewModels
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.caldeza.services.R
import com.caldeza.services.core.BaseActivity
import com.caldeza.services.data.utlits.gone
import com.caldeza.services.data.utlits.loadGlideImage
import com.caldeza.services.data.utlits.loadGlideImageForUser
import com.caldeza.services.data.utlits.showUploadedFile
import com.caldeza.services.data.utlits.toastShort
import com.caldeza.services.data.utlits.visible
import com.caldeza.services.databinding.ActivityProfileBinding
import com.caldeza.services.domain.models.ApiResult
import com.caldeza.services.domain.models.pies.loginResponse.ProfileDataResp
import com.caldeza.services.domain.models.pies.loginResponse.UserDataObject
import com.caldeza.services.presentation.piesApp.dialogs.ZoomImageDialog
import com.caldeza.services.presentation.piesApp.profile.checkMobileScreen.CheckMobileActivity
import com.caldeza.services.presentation.piesApp.profile.editProfile.EditProfileActivity
import com.caldeza.services.presentation.piesApp.profile.profileViewModel.ProfileViewModel
import dagger.hilt.android.AndroidEntryPoint
import java.util.Locale

@AndroidEntryPoint
class ProfileActivity : BaseActivity(), SwipeRefreshLayout.OnRefreshListener {

    /**
     * Lateinit and assigned only in setViewBinding, so any access before that call throws.
     */
    private lateinit var viewBinding: ActivityProfileBinding

    /**
     * Null until setUserData runs once; the click handlers check it so they do nothing (or show a
     * refresh hint) before any profile has been rendered.
     */
    private var userDataObject : UserDataObject? = null

    /**
     * Each thumbnail tap replaces this with a new dialog, so only the most recently opened one is
     * referenced.
     */
    private var zoomImageDialog: ZoomImageDialog?=null

    private val profileViewModel: ProfileViewModel by viewModels()

    override fun setViewBinding(): View {
        viewBinding = ActivityProfileBinding.inflate(layoutInflater)
        return viewBinding.root
    }

    /**
     * The observer is registered before onRefresh issues the first request, so the loading state
     * and the result of that request reach the handlers below.
     */
    override fun initialization() {
        setUpSomeViews()
        setupActionClickListeners()
        setupViewModelObserver()
        onRefresh()

         // User type 3 decides by role: role 1 shows company data, role 2 hides it, and any other
         // role keeps the layout default. Types 4 and 5 hide both company sections, and every
         // other type leaves them as laid out. If no user is stored, nothing is changed.
         globalPreferences.userData?.let { userData ->

            when(userData.userType){

                3 -> {
                    if (userData.userType == 3){
                        if (userData.roleID == 1){
                            visible(viewBinding.containerCompanyData)
                        }else if (userData.roleID == 2){
                            gone(viewBinding.containerCompanyData)
                        }
                    }
                }

                4 , 5 -> {
                    gone(viewBinding.containerCompanyID)
                    gone(viewBinding.containerCompanyData)
                }
            }
        }

    }

    private fun setUpSomeViews() {
        viewBinding.swipeToRefresh.setOnRefreshListener(this)
        // For Arabic the back arrow is mirrored with scaleX -1 to point the other way; every other
        // language resets it to 1 in case it was flipped earlier.
        if (globalPreferences.lang == "ar"){
            viewBinding.ivBack.scaleX = -1f
        }else{
            viewBinding.ivBack.scaleX = 1f
        }
    }

    override fun onResume() {
        super.onResume()

        // Re-renders from the stored user each time the screen returns to the foreground, so a
        // change written to stored user data while another screen was on top is shown without a
        // network call.
        globalPreferences.userData?.let { userData ->
            setUserData(userData)
        }
    }

    override fun onRefresh() {
        // The swipe spinner is cleared at once because progress is shown by loadingDialog through
        // the observer instead. No request is made when no user is stored.
        viewBinding.swipeToRefresh.isRefreshing = false
        globalPreferences.userData?.let { userData ->
            profileViewModel.getProfileData(userData.userID, userData.userType, langApiID)
        }
    }

    private fun setupActionClickListeners() {
        viewBinding.ivBack.setOnClickListener {
            onBackPressed()
        }

        // The whole rendered profile object is handed to the edit screen under "USERID_KEY";
        // before the first render the user is asked to refresh instead.
        viewBinding.btnEditProfile.setOnClickListener {
            if (userDataObject != null){
                userDataObject?.let {
                    val intent = Intent(this@ProfileActivity, EditProfileActivity::class.java)
                    intent.putExtra("USERID_KEY", it)
                    startActivity(intent)
                    loadTransitionAnimation()

                }
            }
            else{
                toastShort(getString(R.string.refreshThePage),this@ProfileActivity)
            }

        }

        viewBinding.containerEditPhone.setOnClickListener{
            val intent = Intent(this@ProfileActivity, CheckMobileActivity::class.java)
            startActivity(intent)
            loadTransitionAnimation()

        }

        // The text link and the thumbnail for the same document are alternatives: setUserData
        // shows the link for PDFs, which opens through showUploadedFile, and the thumbnail
        // otherwise, which opens in a zoom dialog.
        viewBinding.tvCommercialRegistryFile.setOnClickListener {
            if (userDataObject != null){
                userDataObject?.commericalRegisteryNoFile?.let {
                    showUploadedFile(it, this@ProfileActivity)
                }
            }

        }
        viewBinding.ivCommercialRegistryNumber.setOnClickListener{

            if (userDataObject != null){
                userDataObject?.commericalRegisteryNoFile?.let { file ->
                    zoomImageDialog = ZoomImageDialog(this, null, file)
                    zoomImageDialog?.show()
                }

            }

        }
        viewBinding.tvValueAddedTaxFile.setOnClickListener {
            if (userDataObject != null){
                userDataObject?.vatFile?.let {
                    showUploadedFile(it, this@ProfileActivity)
                }
            }

        }

        viewBinding.ivValueAddedTax.setOnClickListener{

            if (userDataObject != null){
                userDataObject?.vatFile?.let { file ->
                    zoomImageDialog = ZoomImageDialog(this, null, file)
                    zoomImageDialog?.show()
                }

            }

        }

        viewBinding.tvTaxLicenceFile.setOnClickListener{

            if (userDataObject != null){
                userDataObject?.taxLicenseNoFile?.let {
                    showUploadedFile(it, this@ProfileActivity)
                }
            }
        }

        viewBinding.ivTaxLicenceNumber.setOnClickListener{
            if (userDataObject != null){
                userDataObject?.taxLicenseNoFile?.let { file ->
                    zoomImageDialog = ZoomImageDialog(this, null, file)
                    zoomImageDialog?.show()
                }
            }
        }
    }


    private fun setupViewModelObserver() {
        // Status 0 means loading, 1 success and 2 failure; null results and any other status are
        // ignored. On failure, requestCode 0 shows the server message, -9 signs the user out, and
        // any other code shows the network message.
        profileViewModel.profileMainObserver.observe(this) { result ->
            if (result != null) {
                when (result.status) {
                    0 -> {
                        loadingDialog.show()
                    }
                    2 -> {
                        loadingDialog.dismiss()
                        if (result.requestCode == 0){
                            toastShort(result.message.toString(), this)
                        } else if (result.requestCode == -9){
                            toastShort(getString(R.string.notAuthorizedMessage),this@ProfileActivity)
                            signOut()
                        }
                        else{
                            toastShort(getString(R.string.network_check_connection), this)
                        }
                    }
                    1 -> {
                        loadingDialog.dismiss()
                        result.data?.let {
                            handelProfileModelResponse(it)
                        }
                    }
                }
            }
        }
    }

    /**
     * Dispatches on the runtime type of the payload; anything that is not a ProfileDataResp is
     * ignored.
     */
    private fun handelProfileModelResponse(apiResult: Any) {
        when (apiResult) {
            is ProfileDataResp -> {
                handelGetProfileData(apiResult)
            }
        }
    }

    private fun handelGetProfileData(profileDataResp: ProfileDataResp) {
        // Status 1 caches and renders the profile, -14 shows the message and signs out, and any
        // other status only shows the message.
        if (profileDataResp.status == 1){

            // Keep the locally stored credentials and user type when caching the refreshed profile
            globalPreferences.userData?.let { userDataFromSharedPreferences ->

                userDataFromSharedPreferences.let { userDataObjectFromPref ->
                    profileDataResp.userObject.let {
                        // The response object is changed in place, so the instance saved to
                        // preferences is also the one rendered below. If no user is stored,
                        // nothing is saved but the profile is still rendered.
                        it.password = userDataObjectFromPref.password
                        it.token = userDataObjectFromPref.token
                        it.userType = userDataObjectFromPref.userType
                        globalPreferences.saveUserData(it)
                    }
                }
            }
            setUserData(profileDataResp.userObject)
        }
        else if (profileDataResp.status == -14){
            toastShort(profileDataResp.message, this)
            signOut()
        }
        else{
            toastShort(profileDataResp.message, this)
        }
    }

    /**
     * Null name, company ID, registry, tax and VAT numbers and profile image leave the views'
     * previous content untouched. Email and address instead fall back to notAvailable, and mobile
     * is always assigned directly.
     */
    private fun setUserData(userObject: UserDataObject) {
        userDataObject = userObject

        userObject.userName?.let {
            viewBinding.tvName.text = it
        }

        userObject.companyID?.let {
            viewBinding.tvCompanyId.text = getString(R.string.companyID) + " : " + it

        }

        viewBinding.tvMobileID.text = userObject.mobile

        if (userObject.email ==  null){
            viewBinding.tvEmail.text = getString(R.string.notAvailable)
        }
        else{
            userObject.email?.let {
                if (it.trim() == ""){
                    viewBinding.tvEmail.text = getString(R.string.notAvailable)
                }
                else{
                    viewBinding.tvEmail.text = userObject.email
                }
            }
        }


        if (userObject.address ==  null){
            viewBinding.tvAddress.text = getString(R.string.notAvailable)
        }
        else{
            userObject.address?.let {
                if (it.trim() == ""){
                    viewBinding.tvAddress.text = getString(R.string.notAvailable)
                }
                else{
                    viewBinding.tvAddress.text = userObject.address
                }
            }
        }

        userObject.let {
            it.commericalRegisteryNumber?.let {
                viewBinding.tvCommercialLicence.text = getString(R.string.commercialRegistryNumber) + " : " + it
            }
        }

        userObject.let {
            it.taxLicenseNumber?.let {
                viewBinding.tvTaxLicense.text = getString(R.string.taxLicenseNumber) + " : " + it
            }
        }

        userObject.let {
            it.vatNumber?.let {
                viewBinding.tvAddTaxFile.text = getString(R.string.valueAddedTax) + " : " + it
            }
        }

        // The extension is lowercased before comparing, so "PDF" and "pdf" both show the text link
        // and hide the thumbnail. Any other extension, or a null one, shows the thumbnail and
        // loads the file into it with Glide. With no file at all, both views keep their current
        // visibility.
        userObject.let {
            if (it.commericalRegisteryNoFile != null){
                if (it.commericalRegisteryNoFileExtension?.lowercase(Locale.getDefault()) == "pdf"){
                    gone(viewBinding.ivCommercialRegistryNumber)
                    visible(viewBinding.tvCommercialRegistryFile)
                }
                else{
                    visible(viewBinding.ivCommercialRegistryNumber)
                    gone(viewBinding.tvCommercialRegistryFile)
                    it.commericalRegisteryNoFile?.let {
                        loadGlideImage(this@ProfileActivity,viewBinding.ivCommercialRegistryNumber, it)
                    }
                }
            }
        }

        userObject.let {
            // Same rule as the commercial registry file, applied to the tax licence file.
            if (it.taxLicenseNoFile != null){
                if (it.taxLicenseNoFileExtension?.lowercase(Locale.getDefault()) == "pdf"){
                    gone(viewBinding.ivTaxLicenceNumber)
                    visible(viewBinding.tvTaxLicenceFile)
                }
                else{
                    visible(viewBinding.ivTaxLicenceNumber)
                    gone(viewBinding.tvTaxLicenceFile)
                    it.taxLicenseNoFile?.let {
                        loadGlideImage(this@ProfileActivity,viewBinding.ivTaxLicenceNumber, it)
                    }
                }
            }
        }

        userObject.let {
            // Same rule again, applied to the VAT file.
            if (it.vatFile != null){
                if (it.vatFileExtension?.lowercase(Locale.getDefault()) == "pdf"){
                    gone(viewBinding.ivValueAddedTax)
                    visible(viewBinding.tvValueAddedTaxFile)
                }
                else{
                    visible(viewBinding.ivValueAddedTax)
                    gone(viewBinding.tvValueAddedTaxFile)
                    it.vatFile?.let {
                        loadGlideImage(this@ProfileActivity,viewBinding.ivValueAddedTax, it)
                    }
                }
            }
        }

        // Uses the user-specific Glide loader; a null profileImage leaves whatever image the view
        // already shows.
        userObject.let {
            it.profileImage?.let {
                loadGlideImageForUser(this@ProfileActivity,viewBinding.ivUserImage, it)
            }
        }

    }

    /**
     * Answers false to BaseActivity's setLoginTheme hook for this screen.
     */
    override fun setLoginTheme(): Boolean {
        return false
    }

}
