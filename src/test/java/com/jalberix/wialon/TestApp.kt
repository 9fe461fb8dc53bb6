package com.jalberix.wialon

import android.content.*
import android.os.*
import android.view.*
import android.widget.*
import com.jalberix.wialon.data.repository.session.*
import com.jalberix.wialon.presentation.*
import com.jalberix.wialon.stubs.*
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * Starts the app as a user does: the server stand-in loaded from [json] (the shipped sample when
 * null), analytics forgotten and, with [user], that user's token stored as the active account, so
 * the start signs in by itself.
 */
fun startApp(json: String? = null, user: String? = null, intent: Intent? = null): MainActivity {
    val server = if (json != null) FleetServer.load(json) else FleetServer.instance
    AnalyticsService.clear()
    if (user != null) {
        // The token maps back to the user, matching the token that saveAccount stores.
        server.data.tokens["token-$user"] = user
        SessionLocal(RuntimeEnvironment.getApplication()).apply {
            // first throws if json has no account for user.
            saveAccount(user, "token-$user", server.data.accounts.first { it.user == user }.userId)
            activeAccount = user
        }
    }
    // The check is always true, so this idles the main looper only once.
    return Robolectric.buildActivity(MainActivity::class.java, intent).setup().get().also { settle(it) { true } }
}

/** Idles the main looper until the check holds on the shown texts (some work hops off the main thread). */
fun settle(activity: MainActivity, check: (List<String>) -> Boolean): Boolean {
    // At most 100 rounds with a 10 ms sleep, so about 1 s beyond the looper's own work; gives
    // false if the check never holds.
    repeat(100) {
        shadowOf(Looper.getMainLooper()).idle()
        if (check(texts(activity.window.decorView))) return true
        Thread.sleep(10)
    }
    return false
}

/** Lets the server stand-in's event poll run once and what it posts settle. */
fun poll(activity: MainActivity, check: (List<String>) -> Boolean = { true }): Boolean {
    // Moves the main looper's clock on by 2 s so that delayed posts, such as the event poll, run.
    shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2))
    return settle(activity, check)
}

/** The texts of the visible text views and buttons, in tree order. */
fun texts(view: View): List<String> = when {
    // A view that is not visible hides the texts of all its children.
    view.visibility != View.VISIBLE -> emptyList()
    view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
    // Buttons are TextViews, so their labels are counted as well.
    view is TextView -> listOf(view.text.toString())
    else -> emptyList()
}

/** The controller on top of the activity's router. */
fun top(activity: MainActivity) = activity.component.appNavigator.router.backstack.last().controller()
