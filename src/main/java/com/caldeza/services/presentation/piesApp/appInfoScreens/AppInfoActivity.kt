/*
 * Asks AppInfoViewModel for one page during initialization and follows its LiveData. Status 0
 * shows the loading dialog, 1 dismisses it and fills title and content, and 2 dismisses it and
 * shows an error text. Any failure, from the network or from a non-1 server status, ends in the
 * same tvError view.
 */
package com.caldeza.services.presentation.piesApp.appInfoScreens

import android.view.View
import androidx.activity.viewModels
import com.caldeza.services.R
import com.caldeza.services.core.BaseActivity
import com.caldeza.services.data.utlits.gone
import com.caldeza.services.data.utlits.visible
import com.caldeza.services.databinding.ActivityAppInfoBinding
import com.caldeza.services.domain.models.pies.appInfoResponse.AppInfoResp
import com.caldeza.services.presentation.piesApp.appInfoScreens.viewModel.AppInfoViewModel
import dagger.hilt.android.AndroidEntryPoint

/** Shows the info page that "INFO_PAGE_KEY" names: 1 about, 2 terms, 3 privacy. */
@AndroidEntryPoint
class AppInfoActivity : BaseActivity() {
    private lateinit var viewBinding: ActivityAppInfoBinding
    private val appInfoViewModel: AppInfoViewModel by viewModels()

    override fun setViewBinding(): View {
        viewBinding = ActivityAppInfoBinding.inflate(layoutInflater)
        return viewBinding.root
    }

    override fun setLoginTheme(): Boolean = false

    override fun initialization() {
        // Mirrors the back arrow horizontally for Arabic: lang "ar" gives scaleX -1, and any other
        // language gives 1.
        viewBinding.ivBack.scaleX = if (globalPreferences.lang == "ar") -1f else 1f
        viewBinding.ivBack.setOnClickListener { onBackPressed() }
        appInfoViewModel.appInfoObserver.observe(this) { result ->
            when (result.status) {
                0 -> loadingDialog.show()
                1 -> {
                    loadingDialog.dismiss()
                    result.data?.let { showPage(it) }
                }
                2 -> {
                    loadingDialog.dismiss()
                    // With requestCode 0 the result's own message is shown; any other code shows
                    // the network_check_connection string instead.
                    if (result.requestCode == 0) showError(result.message)
                    else showError(getString(R.string.network_check_connection))
                }
            }
        }
        // The page id defaults to 1 when the intent has no INFO_PAGE_KEY extra.
        appInfoViewModel.getAppInfo(intent.getIntExtra("INFO_PAGE_KEY", 1), langApiID)
    }

    private fun showPage(page: AppInfoResp) {
        // A parsed answer whose status is not 1 is still treated as an error: its message goes to
        // tvError, and title and content stay as they were.
        if (page.status != 1) {
            showError(page.message)
            return
        }
        gone(viewBinding.tvError)
        viewBinding.tvTitle.text = page.title
        viewBinding.tvContent.text = page.content
    }

    private fun showError(message: String?) {
        visible(viewBinding.tvError)
        viewBinding.tvError.text = message
    }
}
