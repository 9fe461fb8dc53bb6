/*
 * Hosts the start screen, plus a view state with nothing in it that other screens reuse. Because
 * PlainViewState saves and restores nothing, the start work sits in onNewViewStateInstance. That
 * work reports the font scale, then either signs in with an auth hash from the arguments or asks
 * the presenter to check the stored session. The presenter answers through onUnknownError, which
 * shows the error text and retry button; retry hides them and checks the session again.
 */
package com.jalberix.wialon.presentation.login

import android.os.*
import android.view.*
import com.hannesdorfmann.mosby3.mvp.*
import com.hannesdorfmann.mosby3.mvp.viewstate.*
import com.jalberix.wialon.*
import com.jalberix.wialon.presentation.*

/** A view state with nothing to keep: a screen that has one does its start work only once. */
class PlainViewState<V : MvpView> : RestorableViewState<V> {
    override fun saveInstanceState(out: Bundle) {}
    // Returning a non-null state marks it as restored, so Mosby calls the restored callback
    // instead of onNewViewStateInstance.
    override fun restoreInstanceState(saved: Bundle?): RestorableViewState<V> = this
    override fun apply(view: V, retained: Boolean) {}
}

/** The start screen: reports the font scale, then signs in with the auth hash or checks the session. */
class SplashController(args: Bundle) :
    BaseViewStateController<SplashContract.ContractView, SplashContract.Presenter, PlainViewState<SplashContract.ContractView>>(args),
    SplashContract.ContractView {

    constructor(authHash: String?) : this(Bundle().apply { putString(KEY_AUTH_HASH, authHash) })

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup): View {
        val view = inflater.inflate(R.layout.controller_splash, container, false)
        view.findViewById<View>(R.id.retryButton)!!.setOnClickListener {
            // The error stays hidden while the new check runs; onUnknownError shows it again if
            // the check fails.
            showError(false)
            presenter.checkSession()
        }
        return view
    }

    override fun createPresenter(): SplashContract.Presenter = component.getSplashPresenter()

    override fun createViewState() = PlainViewState<SplashContract.ContractView>()

    override fun onNewViewStateInstance() {
        presenter.checkFontScaleEventSent(resources!!.configuration.fontScale)
        val authHash = args.getString(KEY_AUTH_HASH)
        // An empty hash is treated like a missing one and falls back to the session check.
        if (authHash.isNullOrEmpty()) presenter.checkSession() else presenter.loginWithAuthHash(authHash)
    }

    override fun showAccountsListActiveLogin() = presenter.goToAccountsListActiveLogin()

    override fun onUnknownError() = showError(true)

    private fun showError(show: Boolean) {
        val visibility = if (show) View.VISIBLE else View.GONE
        view?.findViewById<View>(R.id.errorText)?.visibility = visibility
        view?.findViewById<View>(R.id.retryButton)?.visibility = visibility
    }

    private companion object {
        const val KEY_AUTH_HASH = "authHash"
    }
}
