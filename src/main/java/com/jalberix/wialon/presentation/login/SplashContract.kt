package com.jalberix.wialon.presentation.login

import com.hannesdorfmann.mosby3.mvp.*
import com.jalberix.wialon.domain.entities.*
import com.jalberix.wialon.presentation.*

interface SplashContract {
    // Both SplashController and LoginController implement this view against the splash presenter.
    interface ContractView : BaseMvpView {
        /** The stored token was refused: sign in again with the active account. */
        fun showAccountsListActiveLogin()
        fun onUnknownError()
        /** The stored accounts, offered for sign-in in the accounts-list mode. */
        fun showAccounts(accounts: List<AppAccount>) {}
    }

    // SplashController starts with checkSession or loginWithAuthHash; LoginController calls
    // loginWithAuthHash after the form, and login when a stored account is tapped.
    interface Presenter : MvpPresenter<ContractView> {
        fun checkSession()
        fun checkFontScaleEventSent(scaleFactor: Float?)
        fun isFirstStart()
        fun getAccounts()
        fun goToRoot()
        fun goToSingleLogin(singleLogin: Boolean)
        fun loginWithAuthHash(authHash: String)
        fun goToAccountsList(accountsList: Boolean)
        fun goToAccountsListActiveLogin()
        fun loadAccounts()
        fun login(account: AppAccount)
    }
}
