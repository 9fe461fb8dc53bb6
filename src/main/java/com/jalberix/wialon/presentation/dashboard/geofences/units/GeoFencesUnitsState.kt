/*
 * Mosby restorable view state for the geofence units screen. It saves and restores a single int
 * under a key built from the class name. The only value defined is STATE_DO_NOTHING, and apply
 * leaves the view untouched.
 */
package com.jalberix.wialon.presentation.dashboard.geofences.units

import android.os.Bundle
import com.hannesdorfmann.mosby3.mvp.viewstate.RestorableViewState

class GeoFencesUnitsState : RestorableViewState<GeoFencesUnitsContract.ContractView> {
    private var state = STATE_DO_NOTHING

    override fun saveInstanceState(out: Bundle) {
        out.putInt(KEY_STATE, state)
    }

    override fun restoreInstanceState(bundle: Bundle?):
        RestorableViewState<GeoFencesUnitsContract.ContractView>? {
        // With no bundle it returns null. Otherwise it returns itself, holding the stored state or
        // the default.
        bundle?.let {
            state = bundle.getInt(KEY_STATE, STATE_DO_NOTHING)
            return this
        }
        return null
    }

    override fun apply(contractView: GeoFencesUnitsContract.ContractView, retained: Boolean) {

    }

    companion object {
        private const val STATE_DO_NOTHING = 0
        private val KEY_STATE: String = GeoFencesUnitsState::class.java.name + "KeyState"
    }
}
