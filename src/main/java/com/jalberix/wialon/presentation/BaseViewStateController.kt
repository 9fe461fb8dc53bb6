/*
 * Ties a Conductor controller's lifecycle to a Mosby presenter and view state. The presenter is
 * created on the first attach and kept across later detaches until onDestroy, while its view is
 * attached and detached together with the controller's view. The view state lives in a field: the
 * first attach either restores it from the bundle saved by onSaveInstanceState or creates a new
 * one, and every later attach reuses that field.
 */
package com.jalberix.wialon.presentation

import android.content.*
import android.os.*
import android.view.*
import android.view.inputmethod.*
import com.bluelinelabs.conductor.*
import com.hannesdorfmann.mosby3.mvp.*
import com.hannesdorfmann.mosby3.mvp.viewstate.*
import com.jalberix.wialon.di.*

/**
 * A Conductor controller with a Mosby presenter and view state: the presenter is made once and
 * attached while the view is; a new view state calls onNewViewStateInstance, a kept or restored one
 * is applied and calls onViewStateInstanceRestored.
 */
abstract class BaseViewStateController<V : BaseMvpView, P : MvpPresenter<V>, VS : RestorableViewState<V>>(args: Bundle? = null) :
    Controller(args), BaseMvpView {

    lateinit var presenter: P
    private var viewState: VS? = null
    private var savedViewState: Bundle? = null

    val component: AppComponent
        get() = (activity as MainActivity).component

    abstract fun createPresenter(): P

    abstract fun createViewState(): VS

    abstract fun onNewViewStateInstance()

    open fun onViewStateInstanceRestored(instanceStateRetained: Boolean) {}

    @Suppress("UNCHECKED_CAST")
    override fun onAttach(view: View) {
        super.onAttach(view)
        // Created only once, so whatever the presenter holds survives the view being destroyed and
        // recreated.
        if (!::presenter.isInitialized) presenter = createPresenter()
        presenter.attachView(this as V)
        // After the first attach this field is always set, so every later attach ends here with
        // retained true.
        viewState?.let {
            it.apply(this, true)
            onViewStateInstanceRestored(true)
            return
        }
        val restored = savedViewState?.let { createViewState().restoreInstanceState(it) as VS? }
        // Cleared so that a saved bundle is restored only once.
        savedViewState = null
        viewState = restored ?: createViewState()
        if (restored != null) {
            restored.apply(this, false)
            onViewStateInstanceRestored(false)
        } else {
            onNewViewStateInstance()
        }
    }

    override fun onDetach(view: View) {
        presenter.detachView()
        super.onDetach(view)
    }

    override fun onDestroy() {
        // Guarded because a controller destroyed before its first attach never created a
        // presenter.
        if (::presenter.isInitialized) presenter.destroy()
        super.onDestroy()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        viewState?.saveInstanceState(outState)
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        savedViewState = savedInstanceState
    }

    fun hideKeyboard() {
        val view = view ?: return
        (view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
            .hideSoftInputFromWindow(view.windowToken, 0)
    }
}
