/*
 * Welcome screen where the user picks one of three roles before logging in. setViewBinding
 * inflates the layout and assigns binding, which every other method reads, so it has to run before
 * initialization. initialization first slides the three role buttons in, with directions that
 * depend on the stored language, then wires the clicks. A role button opens PiesLoginActivity
 * carrying an integer USER_TYPE, while the language label switches the locale between "ar" and
 * "en" and relaunches this screen.
 */
package com.caldeza.services.presentation.piesApp.welcomeScreen

import android.content.Intent
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import com.caldeza.services.R
import com.caldeza.services.core.BaseActivity
import com.caldeza.services.data.utlits.LocaleHelper
import com.caldeza.services.data.utlits.gone
import com.caldeza.services.data.utlits.visible
import com.caldeza.services.databinding.ActivityWelcomePiesBinding
import com.caldeza.services.presentation.piesApp.loginScreen.PiesLoginActivity
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint
class PiesWelcomeActivity: BaseActivity() {

    private lateinit var binding: ActivityWelcomePiesBinding
    /**
     * Each animation is loaded once and the same instance is started on two of the buttons.
     */
    var animMoveArRight: Animation? = null
    var animMoveEnLeft: Animation? = null

    override fun setViewBinding(): View {
        binding = ActivityWelcomePiesBinding.inflate(layoutInflater)
        return binding.root
    }

    override fun initialization() {
        setAnimationForView()
        setActionListeners()
    }

    private fun setAnimationForView(){
        // The buttons start hidden and are shown only just before their own animation starts.
        binding.btnRequester.gone()
        binding.btnRunner.gone()
        binding.btnDriver.gone()

        animMoveArRight = AnimationUtils.loadAnimation(this, R.anim.move_ar)

        animMoveEnLeft = AnimationUtils.loadAnimation(this, R.anim.move_en)
        // For "ar", requester and driver use move_ar and runner uses move_en. Any other language
        // mirrors this, so neighbouring buttons always run opposite animations.
        if (globalPreferences.getLang() == "ar") {
            binding.btnRequester.visible()
            binding.btnRequester.startAnimation(animMoveArRight)

            binding.btnRunner.visible()
            binding.btnRunner.startAnimation(animMoveEnLeft)

            binding.btnDriver.visible()
            binding.btnDriver.startAnimation(animMoveArRight)
        } else {
            binding.btnRequester.visible()
            binding.btnRequester.startAnimation(animMoveEnLeft)

            binding.btnRunner.visible()
            binding.btnRunner.startAnimation(animMoveArRight)

            binding.btnDriver.visible()
            binding.btnDriver.startAnimation(animMoveEnLeft)
        }
    }

    private fun setActionListeners(){
        binding.tvChangeLang.setOnClickListener {
            // This is a toggle: "ar" switches to "en", and any other stored value, including an
            // unset one, switches to "ar".
            if (globalPreferences.getLang() == "ar") {
                LocaleHelper.updateResources(this, "en")
            } else {
                LocaleHelper.updateResources(this, "ar")
            }
            // The screen is relaunched so its layout is inflated again with the updated resources.
            restartActivity()

        }

        binding.btnRequester.setOnClickListener {
            // Requester sends 3, runner 4 and driver 5. The login screen reads this value under
            // the key "USER_TYPE".
            goToNext(3)
        }
        binding.btnRunner.setOnClickListener {
            goToNext(4)
        }
        binding.btnDriver.setOnClickListener {
            goToNext(5)
        }
    }

    private fun goToNext(userType: Int){
        val intent = Intent(this, PiesLoginActivity::class.java)
        intent.putExtra("USER_TYPE", userType)
        startActivity(intent)
        loadTransitionAnimation()
    }
    private fun restartActivity() {
        val intent = Intent(this, PiesWelcomeActivity::class.java)
        // CLEAR_TASK together with NEW_TASK removes every activity in the current task, so the new
        // instance becomes the only one and the old one does not stay behind it.
        intent.flags =
            (Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        startActivity(intent)
    }

    override fun setLoginTheme(): Boolean = true
}
