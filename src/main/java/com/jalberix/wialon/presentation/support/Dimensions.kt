/*
 * Converts dp to pixels using the system display density; the Int form rounds.
 */
package com.jalberix.wialon.presentation.support

import android.content.res.*
import kotlin.math.roundToInt

fun Float.dpToPx(): Float = this * Resources.getSystem().displayMetrics.density

fun dpToPx(dp: Float): Int = dp.dpToPx().roundToInt()
