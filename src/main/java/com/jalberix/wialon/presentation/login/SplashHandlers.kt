/*
 * Builds the callbacks the splash presenter hands to its use cases. Each callback takes an Either
 * of Failure or a value and picks the presenter's next step. A live session goes to post-login
 * init, otherwise the active account signs in again. With no active account the first-start check
 * chooses single login or, through the stored accounts, the accounts list. A successful token
 * login also leads to post-login init, which runs the migration check before going to the root.
 * Failures either reach processLoginErrors or onUnknownError, or are dropped.
 */
package com.jalberix.wialon.presentation.login

import com.jalberix.wialon.domain.core.*
import com.jalberix.wialon.domain.core.failure.*
import com.jalberix.wialon.domain.entities.*

private typealias Handler<T> = (Either<Failure, T>) -> Unit

/**
 * view is a deprecated accessor on the presenter, hence the suppression; with no view attached the
 * error is dropped.
 */
@Suppress("DEPRECATION")
private fun SplashPresenter.showLoginError(failure: Failure) = view?.let { processLoginErrors(it, failure) }

/** Without an active account the first-start check decides; with one the session handler goes on. */
fun SplashPresenter.checkSessionActiveAccountHandler(): Handler<AppAccount?> =
    { result -> if (result.either({ null }, { it }) == null) isFirstStart() }

/**
 * alive is the session check's answer: true goes straight to post-login init, false signs in again
 * with the active account, and a failure shows the login error.
 */
fun checkSessionHandler(p: SplashPresenter): Handler<Boolean> =
    { result -> result.either({ p.showLoginError(it) }, { alive -> if (alive) p.performPostLoginInit() else p.loginActiveAccount() }) }

/** Reports the font scale once. */
fun fontScaleEventSentHandler(p: SplashPresenter, scaleFactor: Float?): Handler<Boolean> = { result ->
    result.either({}, { sent ->
        if (!sent && scaleFactor != null) {
            // Sent only when the stored flag says not yet sent and a scale exists; the flag is
            // then set without waiting for the analytics call to finish.
            p.analyticsPostEvent.params(AnalyticsEvent("font_scale", "scale", scaleFactor.toString())).execute()
            p.setScaleFactorEventSent.execute()
        }
    })
}

/**
 * true sends the user to single login; false goes on to load the stored accounts; a failure stops
 * the flow here.
 */
fun isFirstStartHandler(p: SplashPresenter): Handler<Boolean> =
    { result -> result.either({}, { first -> if (first) p.goToSingleLogin(true) else p.getAccounts() }) }

/**
 * With no active account, or on failure, nothing happens and the flow stops.
 */
fun loginActiveAccountHandler(p: SplashPresenter): Handler<AppAccount?> =
    { result -> result.either({}, { account -> account?.let { p.login(it) } }) }

/** The server dropped the session: end it on this side too, then sign in again. */
fun loginWithLogoutActiveAccountHandler(p: SplashPresenter): Handler<AppAccount?> =
    { result -> result.either({}, { account -> account?.let { p.logout.execute { _ -> p.login(it) } } }) }

/**
 * The token string goes to the presenter's login overload that takes it; a failure shows the login
 * error.
 */
fun loginAccountHandler(p: SplashPresenter): Handler<String> =
    { result -> result.either({ p.showLoginError(it) }, { token -> p.login(token) }) }

/**
 * A failure counts as an empty list, so it also lands on single login; for example, two stored
 * accounts lead to the accounts list.
 */
fun getAccountsHandler(p: SplashPresenter): Handler<List<AppAccount>> =
    { result -> if (result.either({ emptyList() }, { it }).isEmpty()) p.goToSingleLogin(true) else p.goToAccountsList(true) }

fun loginTokenHandler(p: SplashPresenter): Handler<AppAccount> =
    { result -> result.either({ p.showLoginError(it) }, { p.performPostLoginInit() }) }

/**
 * Only a failed init shows the unknown error; on success the migration check runs and its result
 * is not inspected before going to the root.
 */
fun postLoginInitHandler(p: SplashPresenter): Handler<Unit> =
    { result -> result.either({ @Suppress("DEPRECATION") p.view?.onUnknownError() }, { p.isMigrationNeeded.execute { p.goToRoot() } }) }
