package com.jalberix.wialon.presentation.main.visibility

/** A named item of a list the user picks from. */
open class ContentVisibilityItem(val id: Long, val name: String)
