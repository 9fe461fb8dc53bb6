/*
 * Wraps any value as the left or right side of an Either.
 */
package com.jalberix.wialon.domain.core

fun <L> L.left(): Either<L, Nothing> = Either.Left(this)

fun <R> R.right(): Either<Nothing, R> = Either.Right(this)
