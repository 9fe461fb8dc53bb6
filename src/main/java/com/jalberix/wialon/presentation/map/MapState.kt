package com.jalberix.wialon.presentation.map

import android.os.*
import com.hannesdorfmann.mosby3.mvp.viewstate.*

/** The map keeps nothing across restores: it loads its units again when shown. */
class MapState : RestorableViewState<MapContract.ContractView> {
    // Nothing is saved, and a restore returns this same instance unchanged.
    override fun saveInstanceState(out: Bundle) {}
    override fun restoreInstanceState(bundle: Bundle?) = this
    override fun apply(view: MapContract.ContractView, retained: Boolean) {}
}
