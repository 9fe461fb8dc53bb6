/*
 * Callback for a tapped list item, giving its view and position.
 */
package com.jalberix.wialon.presentation.support

import android.view.*

interface OnItemClickListener<T> {
    fun onItemClick(item: T, view: View, position: Int)
}
