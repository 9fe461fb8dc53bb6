package com.jalberix.wialon

import android.view.*
import android.widget.*
import org.junit.*
import org.junit.runner.*
import org.robolectric.RobolectricTestRunner

/**
 * Starts the app under Robolectric (README, "Start the app"; the normal test run skips it): the fleet
 * server stand-in with -Dfleet.data's file or the sample, a sign-in with -Dlaunch.user and
 * -Dlaunch.password when given, then prints the texts the screen shows.
 */
@RunWith(RobolectricTestRunner::class)
class Launcher {

    @Test
    fun launch() {
        val activity = startApp()
        val user = property("launch.user")
        val signIn = activity.findViewById<View>(R.id.signInButton)
        // Signs in only when a user is given and the sign-in screen is showing.
        if (user != null && signIn != null) {
            activity.findViewById<EditText>(R.id.userName)!!.setText(user)
            activity.findViewById<EditText>(R.id.password)!!.setText(property("launch.password").orEmpty())
            signIn.performClick()
        }
        // The check is never true, so all 100 rounds run (at least about 1 s) before the texts are
        // printed.
        settle(activity) { false }
        println("---- screen ----")
        texts(activity.window.decorView).filter { it.isNotEmpty() }.forEach(::println)
    }

    /**
     * Blank values and unexpanded "${...}" placeholders count as not given.
     */
    private fun property(name: String) = System.getProperty(name)?.takeIf { it.isNotBlank() && !it.startsWith("\${") }
}
