/*
 * Shows the sign-in form and hands its result to the splash presenter, so sign-in ends in the same
 * presenter flow as the start screen. The mode in the arguments bundle decides the start work in
 * onNewViewStateInstance. Accounts mode asks the presenter for the stored accounts, which come
 * back through showAccounts. Active mode fills the user name field from the active account. The
 * button checks both fields, turns them into an auth hash through SignInPage and calls
 * loginWithAuthHash, and presenter failures show in the message line through onUnknownError.
 */
package com.jalberix.wialon.presentation.login

import android.os.*
import android.view.*
import android.widget.*
import com.jalberix.wialon.*
import com.jalberix.wialon.domain.entities.*
import com.jalberix.wialon.domain.interactor.auth.*
import com.jalberix.wialon.presentation.*
import com.jalberix.wialon.stubs.*

/**
 * The sign-in form. The sign-in page stand-in turns user name and password into an auth hash,
 * with which the splash presenter signs in. The active-login mode fills in the active account's name;
 * the accounts-list mode offers the stored accounts above the form.
 */
class LoginController(args: Bundle) :
    BaseViewStateController<SplashContract.ContractView, SplashContract.Presenter, PlainViewState<SplashContract.ContractView>>(args),
    SplashContract.ContractView {

    // The mode goes into the args bundle that the primary constructor receives, and
    // onNewViewStateInstance reads it back from there; one of the MODE_ constants is expected.
    constructor(mode: Int) : this(Bundle().apply { putInt(KEY_MODE, mode) })

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup): View {
        val view = inflater.inflate(R.layout.controller_login, container, false)
        view.findViewById<View>(R.id.signInButton)!!.setOnClickListener { signIn(view) }
        return view
    }

    override fun createPresenter(): SplashContract.Presenter = component.getSplashPresenter()

    override fun createViewState() = PlainViewState<SplashContract.ContractView>()

    override fun onNewViewStateInstance() {
        // These are two separate checks, not an if/else chain: accounts mode loads the accounts
        // and then returns below, because it is not MODE_ACTIVE, and MODE_SINGLE does neither.
        if (args.getInt(KEY_MODE) == MODE_ACCOUNTS) presenter.loadAccounts()
        if (args.getInt(KEY_MODE) != MODE_ACTIVE) return
        // The result arrives asynchronously, so the view may already be gone, hence the null-safe
        // lookup; a failure or a missing active account leaves the field as it is.
        GetActiveAccount(component.data.sessionRepository).execute { result ->
            result.either({}, { account -> account?.let { view?.findViewById<EditText>(R.id.userName)?.setText(it.name) } })
        }
    }

    private fun signIn(view: View) {
        // Only the user name is trimmed; the password is passed exactly as typed, so leading or
        // trailing spaces count.
        val user = view.findViewById<EditText>(R.id.userName)!!.text.toString().trim()
        val password = view.findViewById<EditText>(R.id.password)!!.text.toString()
        val message = view.findViewById<TextView>(R.id.loginMessage)!!
        if (user.isEmpty() || password.isEmpty()) return message.setText(R.string.login_empty_fields)
        // A null hash shows the refused message and stops here, so the presenter is never called.
        val authHash = SignInPage.signIn(user, password) ?: return message.setText(R.string.login_refused)
        // Clears an earlier error before the presenter takes over.
        message.text = ""
        hideKeyboard()
        presenter.loginWithAuthHash(authHash)
    }

    /** A button per account: a tap signs in with its stored token. */
    override fun showAccounts(accounts: List<AppAccount>) {
        val list = view?.findViewById<LinearLayout>(R.id.accounts) ?: return
        // Each call appends buttons to the container and does not clear it first.
        accounts.forEach { account -> list.addView(Button(list.context).apply { text = account.name; setOnClickListener { presenter.login(account) } }) }
    }

    override fun showAccountsListActiveLogin() = presenter.goToAccountsListActiveLogin()

    override fun onUnknownError() {
        view?.findViewById<TextView>(R.id.loginMessage)?.setText(R.string.unknown_error)
    }

    companion object {
        const val MODE_SINGLE = 0
        const val MODE_ACCOUNTS = 1
        const val MODE_ACTIVE = 2
        private const val KEY_MODE = "mode"
    }
}
