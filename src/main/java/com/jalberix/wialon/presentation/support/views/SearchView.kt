/*
 * A LinearLayout holding one full-width, single-line EditText. Each text change, whether typed or
 * made through setText or clear, goes to the single registered listener.
 */
package com.jalberix.wialon.presentation.support.views

import android.content.*
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.widget.*

/** A search field that reports each change of its query. */
class SearchView(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {

    interface OnSearchQueryListener {
        fun onQueryTextChanged(query: String)
    }

    private val editText = EditText(context).apply {
        hint = "Search"
        isSingleLine = true
    }
    // Only one listener is held: setting another replaces it, and with none set, changes are
    // dropped.
    private var listener: OnSearchQueryListener? = null

    val text: String
        get() = editText.text.toString()

    init {
        addView(editText, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        editText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // afterTextChanged also fires for programmatic edits, so setText notifies with the
                // new query and clear notifies with an empty string.
                listener?.onQueryTextChanged(s.toString())
            }
        })
    }

    fun setOnSearchQueryListener(listener: OnSearchQueryListener) {
        this.listener = listener
    }

    fun setText(query: String) = editText.setText(query)

    fun clear() {
        editText.setText("")
        editText.clearFocus()
    }
}
