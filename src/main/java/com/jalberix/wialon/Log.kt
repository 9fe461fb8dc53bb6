package com.jalberix.wialon

import android.util.Log

/** Logs an error line under the app's tag. */
fun e(message: String) {
    // One fixed tag, so every error line from the app can be filtered together.
    Log.e("FleetTrack", message)
}
