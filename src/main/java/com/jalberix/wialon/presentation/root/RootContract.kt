package com.jalberix.wialon.presentation.root

import com.hannesdorfmann.mosby3.mvp.*
import com.jalberix.wialon.presentation.*

interface RootContract {
    // Has no calls of its own; RootController drives its own views.
    interface ContractView : BaseMvpView

    interface Presenter : MvpPresenter<ContractView> {
        /** Starts the live updates of the signed-in session. */
        fun start()
    }
}
