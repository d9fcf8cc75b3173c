/*
 * Splash screen that plays one logo animation and then routes the user. It registers itself as the
 * animation's listener, and its end callback is the only path to navigation. After a fixed pause,
 * the stored login status decides the target: PiesaMainActivity if logged in, otherwise the
 * welcome screen. Both routes finish the splash so it cannot be returned to.
 */
package com.caldeza.services.presentation.splashScreen

import android.content.Intent
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import androidx.lifecycle.lifecycleScope
import com.caldeza.services.R
import com.caldeza.services.core.BaseActivity
import com.caldeza.services.data.utlits.visible
import com.caldeza.services.databinding.ActivitySplashBinding
import com.caldeza.services.presentation.piesApp.mainScreen.PiesaMainActivity
import com.caldeza.services.presentation.piesApp.welcomeScreen.PiesWelcomeActivity
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

@AndroidEntryPoint
class SplashActivity: BaseActivity(), Animation.AnimationListener {

    private lateinit var binding: ActivitySplashBinding
    var animMove: Animation? = null

    override fun setViewBinding(): View {
        binding = ActivitySplashBinding.inflate(layoutInflater)
        return binding.root
    }

    override fun initialization() {
        setLogoAnimation()
    }

    override fun setLoginTheme(): Boolean = false

    private fun setLogoAnimation(){
        // "ar" selects move_ar, and any other value, including an unset one, selects move_en.
        animMove = if (globalPreferences.getLang() == "ar") {
            AnimationUtils.loadAnimation(this, R.anim.move_ar)
        } else {
            AnimationUtils.loadAnimation(this, R.anim.move_en)
        }
        // The listener is attached before startAnimation, so onAnimationEnd is sure to fire for
        // this run.
        animMove?.setAnimationListener(this)

        binding.logoSplash.visible()
        binding.logoSplash.startAnimation(animMove)
    }

    private fun goToWelcomeScreen(){
        val intent = Intent(this, PiesWelcomeActivity::class.java)
        // finish() keeps the splash out of the back stack (CLEAR_TASK acts only with NEW_TASK).
        intent.flags =  Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_CLEAR_TASK
        startActivity(intent)
        loadTransitionAnimation()
        finish()
    }

    override fun onAnimationStart(animation: Animation?) {

    }

    override fun onAnimationEnd(animation: Animation?) {
        // lifecycleScope cancels the coroutine if the activity is destroyed during the delay, so
        // no navigation happens after the splash is gone. The Main dispatcher keeps startActivity
        // on the UI thread.
        lifecycleScope.launch(Dispatchers.Main){
            // The logo stays on screen for 1500 ms after its animation ends, before routing.
            delay(1500)
            if (globalPreferences.getLoginStatus()){
                goToMainActivity()
            } else {
                goToWelcomeScreen()
            }
        }
    }

    private fun goToMainActivity(){
        val intent = Intent(this, PiesaMainActivity::class.java)
        // These are the same flags as the welcome route, and finish() likewise keeps the splash
        // out of the back stack.
        intent.flags =  Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_CLEAR_TASK
        startActivity(intent)
        loadTransitionAnimation()
        finish()
    }

    /**
     * Left empty because only the end event drives navigation.
     */
    override fun onAnimationRepeat(animation: Animation?) {

    }
}
