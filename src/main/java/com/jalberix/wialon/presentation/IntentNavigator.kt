package com.jalberix.wialon.presentation

import android.content.*
import android.net.Uri

/** What other apps do for this one: the clipboard and the navigation apps. */
class IntentNavigator(private val context: Context) {

    fun copyCoordinates(coordinates: String) {
        val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // The label only describes the clip; the coordinates text is what gets pasted.
        clipboard.setPrimaryClip(ClipData.newPlainText("coordinates", coordinates))
    }

    /** Offers the apps that can navigate to the point. */
    fun openNavigationApps(latitude: Double, longitude: Double) {
        // The q parameter marks the same point, e.g. geo:52.2,21.0?q=52.2,21.0.
        val geo = Intent(Intent.ACTION_VIEW, Uri.parse("geo:$latitude,$longitude?q=$latitude,$longitude"))
        context.startActivity(Intent.createChooser(geo, null))
    }
}
