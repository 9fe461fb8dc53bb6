/*
 * Runs the splash screen's start-up and login flow for a Mosby MVP view by handing each request to
 * an injected use case. Every use case reports back through a result callback: either an inline
 * lambda or a handler function that usually gets this presenter, so it can call the internal steps
 * below. Session checks, account logins and auth-hash logins can all end in performPostLoginInit
 * or processLoginErrors. Navigation requests go straight to AppNavigator without touching any use
 * case.
 */
package com.jalberix.wialon.presentation.login

import com.jalberix.wialon.di.ActivityContext
import com.jalberix.wialon.domain.core.failure.Failure
import com.jalberix.wialon.domain.entities.AppAccount
import com.jalberix.wialon.domain.interactor.AnalyticsPostEvent
import com.jalberix.wialon.domain.interactor.IsFirstStart
import com.jalberix.wialon.domain.interactor.IsFontScaleEventSent
import com.jalberix.wialon.domain.interactor.PostInitialization
import com.jalberix.wialon.domain.interactor.SetIsScaleFActorEventSent
import com.jalberix.wialon.domain.interactor.auth.CheckSession
import com.jalberix.wialon.domain.interactor.auth.GetAccountToken
import com.jalberix.wialon.domain.interactor.auth.GetAccounts
import com.jalberix.wialon.domain.interactor.auth.GetActiveAccount
import com.jalberix.wialon.domain.interactor.auth.Login
import com.jalberix.wialon.domain.interactor.auth.LoginWithAuthHash
import com.jalberix.wialon.domain.interactor.auth.Logout
import com.jalberix.wialon.domain.interactor.migration.IsMigrationNeeded
import com.jalberix.wialon.presentation.AppNavigator
import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter
import javax.inject.Inject

/**
 * All collaborators arrive through the constructor; MvpBasePresenter supplies ifViewAttached,
 * which runs its block only while a view is attached.
 */
@ActivityContext
class SplashPresenter @Inject constructor(
    private val getAccounts: GetAccounts,
    private val getActiveAccount: GetActiveAccount,
    private val getAccountToken: GetAccountToken,
    private val checkSession: CheckSession,
    internal val postInitialization: PostInitialization,
    private val isFirstStart: IsFirstStart,
    private val login: Login,
    internal val logout: Logout,
    internal val isMigrationNeeded: IsMigrationNeeded,
    private val navigator: AppNavigator,
    private val isFontScaleEventSent: IsFontScaleEventSent,
    internal val setScaleFactorEventSent: SetIsScaleFActorEventSent,
    internal val analyticsPostEvent: AnalyticsPostEvent,
    private val loginWithAuthHash: LoginWithAuthHash
) : MvpBasePresenter<SplashContract.ContractView>(), SplashContract.Presenter {

    /**
     * The active-account lookup is started before the session check; unlike the other handlers
     * here, its handler is built without a reference to this presenter.
     */
    override fun checkSession() {
        getActiveAccount.execute(checkSessionActiveAccountHandler())
        checkSession.execute(checkSessionHandler(this))
    }

    /**
     * The scale factor may be null and is passed to the handler unchanged.
     */
    override fun checkFontScaleEventSent(scaleFactor: Float?) {
        isFontScaleEventSent.execute(fontScaleEventSentHandler(this, scaleFactor))
    }

    override fun isFirstStart() {
        isFirstStart.execute(isFirstStartHandler(this))
    }

    /**
     * This and loginWithLogoutActiveAccount run the same use case and differ only in the handler
     * that receives the active account.
     */
    internal fun loginActiveAccount() {
        getActiveAccount.execute(loginActiveAccountHandler(this))
    }

    internal fun loginWithLogoutActiveAccount() {
        getActiveAccount.execute(loginWithLogoutActiveAccountHandler(this))
    }

    /**
     * The token is looked up by account name, so two accounts sharing a name resolve the same way.
     */
    override fun login(account: AppAccount) {
        getAccountToken.params(account.name).execute(loginAccountHandler(this))
    }

    override fun getAccounts() {
        getAccounts.execute(getAccountsHandler(this))
    }

    /**
     * A failure is dropped with no view update, while a success reaches the view only if one is
     * attached at that moment.
     */
    override fun loadAccounts() {
        getAccounts.execute { result -> result.either({}, { accounts -> ifViewAttached { it.showAccounts(accounts) } }) }
    }

    /**
     * Overload of login(AppAccount) that takes a token that has already been resolved.
     */
    internal fun login(token: String) {
        login.params(token).execute(loginTokenHandler(this))
    }

    internal fun performPostLoginInit() {
        postInitialization.execute(postLoginInitHandler(this))
    }

    /**
     * The view is passed in rather than looked up, so the caller decides it is attached. For
     * example, an InvalidTokenFailure and an AccessDeniedFailure both open the active-login
     * accounts list, while NoSidFailure triggers another login attempt without touching the view.
     */
    internal fun processLoginErrors(v: SplashContract.ContractView, failure: Failure) {
        when (failure) {
            is Failure.InvalidTokenFailure -> v.showAccountsListActiveLogin()
            is Failure.AccessDeniedFailure -> v.showAccountsListActiveLogin()
            is Failure.NoSidFailure -> loginWithLogoutActiveAccount()
            else -> v.onUnknownError()
        }
    }

    /**
     * The navigation methods below forward their flags to AppNavigator unchanged.
     */
    override fun goToRoot() {
        navigator.goToRoot()
    }

    override fun goToSingleLogin(singleLogin: Boolean) {
        navigator.goToSingleLogin(singleLogin)
    }

    /**
     * On failure this falls back to the first-start check; on success it runs post-initialization
     * as a token login does: root when that succeeds, else the error is shown.
     */
    override fun loginWithAuthHash(authHash: String) {
        loginWithAuthHash.params(authHash).execute { either -> either.either({ isFirstStart() }) { performPostLoginInit() } }
    }

    override fun goToAccountsList(accountsList: Boolean) {
        navigator.goToAccountsList(accountsList)
    }

    override fun goToAccountsListActiveLogin() {
        navigator.goToAccountsListActiveLogin()
    }
}
