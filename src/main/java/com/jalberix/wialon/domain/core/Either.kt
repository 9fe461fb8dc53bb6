package com.jalberix.wialon.domain.core

/**
 * The result every use case hands to its callback: a failure on the left or a value on the right.
 */
sealed class Either<out L, out R> {
    data class Left<out L>(val value: L) : Either<L, Nothing>()
    data class Right<out R>(val value: R) : Either<Nothing, R>()

    /**
     * Runs exactly one of the two functions, chosen by the case, and returns what that function
     * returns.
     */
    fun <T> either(onLeft: (L) -> T, onRight: (R) -> T): T = when (this) {
        is Left -> onLeft(value)
        is Right -> onRight(value)
    }

    /**
     * Same as either, under the other name.
     */
    fun <T> fold(onLeft: (L) -> T, onRight: (R) -> T): T = either(onLeft, onRight)
}
