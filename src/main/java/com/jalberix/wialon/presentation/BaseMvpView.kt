package com.jalberix.wialon.presentation

import com.hannesdorfmann.mosby3.mvp.*

interface BaseMvpView : MvpView {
    /** Told when the screen becomes the shown one (true) or is hidden (false). */
    fun update(isActive: Boolean) {}

    // Empty by default, so a view overrides only the callbacks it needs.
    fun isVisible(isVisible: Boolean) {}
}
