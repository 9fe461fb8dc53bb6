/*
 * Robolectric tests that run MainActivity against the in-process FleetServer loaded from DATA and
 * check which controller ends up on top. The first test goes through the start paths in order:
 * form errors, a session lost during sign-in, a start with a live session, a start with only a
 * stored token, a start with nothing stored, a start with an auth hash, and a refused hash with
 * stored accounts. Each step relies on the server state the earlier steps leave, so the steps
 * cannot be reordered. The second test calls the splash presenter's login-error handling directly
 * with a view that records each call.
 */
package com.jalberix.wialon.start

import android.content.*
import android.view.*
import android.widget.*
import com.jalberix.wialon.*
import com.jalberix.wialon.data.repository.session.*
import com.jalberix.wialon.domain.core.failure.*
import com.jalberix.wialon.presentation.*
import com.jalberix.wialon.presentation.login.*
import com.jalberix.wialon.presentation.root.*
import com.jalberix.wialon.stubs.*
import org.junit.Assert.*
import org.junit.*
import org.junit.runner.*
import org.robolectric.RobolectricTestRunner

/**
 * FleetServer.load adds the load time to message times <= 0, so time -60 means one minute before
 * loading. bob has no password, so gson keeps the Account default. Truck 1 has no messages, so it
 * has no last position.
 */
const val DATA = """{"accounts":[{"user":"ann","password":"secret","userId":1},{"user":"bob","userId":2}],
"units":[{"id":1,"name":"Truck 10","messages":[{"time":-60,"lat":52.5,"lon":13.4,"speed":30}]},
{"id":2,"name":"Truck 2","messages":[{"time":-60,"lat":52.6,"lon":13.5,"speed":0}]},{"id":3,"name":"Truck 1"}],
"groups":[{"id":10,"name":"Group 10","unitIds":[1,2]},{"id":9,"name":"Group 9","unitIds":[2,1,3]}]}"""

@RunWith(RobolectricTestRunner::class)
class StartTest {

    /**
     * The result of settle is ignored, so the window texts are returned whether or not Truck 1
     * showed up. Callers look in them for an error message or for the unit list.
     */
    private fun signIn(activity: MainActivity, user: String, password: String): List<String> {
        activity.findViewById<EditText>(R.id.userName)!!.setText(user)
        activity.findViewById<EditText>(R.id.password)!!.setText(password)
        activity.findViewById<View>(R.id.signInButton)!!.performClick()
        settle(activity) { "Truck 1" in it }
        return texts(activity.window.decorView)
    }

    @Test
    fun signInThenStartAgain() {
        var activity = startApp(DATA)
        assertTrue(top(activity) is LoginController)
        assertTrue(AnalyticsService.records.any { it.startsWith("event:font_scale") })
        assertTrue("Enter the user name and the password." in signIn(activity, "ann", ""))
        assertTrue("Wrong user name or password." in signIn(activity, "ann", "wrong"))
        // The session lost before the post-sign-in step: the error is shown.
        activity.findViewById<EditText>(R.id.password)!!.setText("secret")
        activity.findViewById<View>(R.id.signInButton)!!.performClick()
        FleetServer.instance.dropAllSessions()
        assertTrue(settle(activity) { "Something went wrong." in it })
        assertTrue("Truck 1" in signIn(activity, "ann", "secret"))
        assertTrue(!activity.findViewById<View>(R.id.unitsButton)!!.isEnabled)

        assertTrue(top(startApp()) is RootController)
        assertTrue(AnalyticsService.records.none { it.startsWith("event:font_scale") })
        // With the session gone, reaching the root again needs ann's token, which is still in
        // data.tokens, so loginToken can open a new session.
        FleetServer.instance.dropAllSessions()
        assertTrue(top(startApp()) is RootController)

        FleetServer.instance.dropAllSessions()
        // With no tokens left, loginToken finds no user and fails with code 9, so the app falls
        // back to the login screen with the user name kept.
        FleetServer.instance.data.tokens.clear()
        activity = startApp()
        assertTrue(top(activity) is LoginController)
        assertEquals("ann", activity.findViewById<EditText>(R.id.userName)!!.text.toString())

        // loginAuthHash consumes this hash. Because the tokens were cleared, it creates a fresh
        // token for ann.
        val authHash = FleetServer.instance.signIn("ann", "secret")
        assertTrue(top(startApp(intent = Intent().putExtra(MainActivity.EXTRA_AUTH_HASH, authHash))) is RootController)

        // A refused auth hash with stored accounts: they are offered, a tap signs in with that account's token.
        startApp(user = "bob")
        // "refused" is not in authHashes, so loginAuthHash fails with code 9.
        activity = startApp(intent = Intent().putExtra(MainActivity.EXTRA_AUTH_HASH, "refused"))
        val accounts = activity.findViewById<ViewGroup>(R.id.accounts)!!
        assertEquals(listOf("ann", "bob"), texts(accounts))
        accounts.getChildAt(0).performClick()
        assertTrue(settle(activity) { "Truck 1" in it } && top(activity) is RootController)
        assertEquals("ann", SessionLocal(activity).activeAccount)
    }

    @Test
    fun loginErrorsLeadToActiveLoginRetryOrError() {
        val activity = startApp(DATA, "ann")
        val root = top(activity)
        val shown = mutableListOf<String>()
        val view = object : SplashContract.ContractView {
            override fun showAccountsListActiveLogin() { shown += "active login" }
            override fun onUnknownError() { shown += "error" }
        }
        val presenter = activity.component.getSplashPresenter()
        // InvalidTokenFailure and AccessDeniedFailure both lead to the active-login list, and
        // ServerFailure leads to the error view.
        listOf(Failure.InvalidTokenFailure, Failure.AccessDeniedFailure, Failure.ServerFailure(5))
            .forEach { presenter.processLoginErrors(view, it) }
        assertEquals(listOf("active login", "active login", "error"), shown)

        FleetServer.instance.dropAllSessions()
        presenter.processLoginErrors(view, Failure.NoSidFailure)
        // The predicate is never true, so this call only lets pending work run.
        settle(activity) { false }
        assertTrue(top(activity) is RootController)
        // The NoSidFailure path builds a new root controller instead of keeping the old one.
        assertNotSame(root, top(activity))
    }
}
