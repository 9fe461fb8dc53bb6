package com.jalberix.wialon.presentation

import android.app.Activity
import android.os.*
import android.view.*
import com.bluelinelabs.conductor.*
import com.jalberix.wialon.*
import com.jalberix.wialon.di.*
import com.jalberix.wialon.presentation.login.*

/**
 * The launcher: makes the component, attaches the router and starts at the splash screen. A link's
 * "authHash" query parameter (or an extra of that name) signs in directly; a "notificationName"
 * extra, from a system notification, opens that tab of the notifications.
 */
class MainActivity : Activity() {
    lateinit var component: AppComponent
    private lateinit var router: Router

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        component = AppComponent(this)
        // Read before the router attaches, so the component already holds it when the first screen
        // is created.
        component.notificationNameFromIntent = intent.getStringExtra(EXTRA_NOTIFICATION_NAME)
        // Passing savedInstanceState lets Conductor rebuild the back stack after re-creation.
        router = Conductor.attachRouter(this, findViewById<ViewGroup>(R.id.controllerContainer)!!, savedInstanceState)
        component.appNavigator.router = router
        // On re-creation the restored back stack is kept; only a fresh start goes through the
        // splash screen.
        if (!router.hasRootController()) {
            // The link's query parameter wins over the extra; if both are absent the hash is null.
            val authHash = intent.data?.getQueryParameter(EXTRA_AUTH_HASH) ?: intent.getStringExtra(EXTRA_AUTH_HASH)
            router.setRoot(RouterTransaction.with(SplashController(authHash)))
        }
    }

    override fun onBackPressed() {
        if (!router.handleBack()) super.onBackPressed()
    }

    companion object {
        const val EXTRA_AUTH_HASH = "authHash"
        const val EXTRA_NOTIFICATION_NAME = "notificationName"
    }
}
