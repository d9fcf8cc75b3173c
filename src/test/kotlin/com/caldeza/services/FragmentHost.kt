package com.caldeza.services

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import dagger.hilt.android.internal.managers.ActivityComponentManager
import dagger.hilt.internal.GeneratedComponentManager
import org.robolectric.Robolectric

/**
 * A plain activity for a fragment of the main screen until the main screen joins the build; it
 * gives the fragment Hilt's activity component as an @AndroidEntryPoint activity does.
 */
class FragmentHost : AppCompatActivity(), GeneratedComponentManager<Any> {
    private val components by lazy { ActivityComponentManager(this) }
    override fun generatedComponent(): Any = components.generatedComponent()
}

/** Shows the fragment in a new host and returns the host. */
fun host(fragment: Fragment): FragmentHost {
    val activity = Robolectric.buildActivity(FragmentHost::class.java).setup().get()
    activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
    return activity
}
