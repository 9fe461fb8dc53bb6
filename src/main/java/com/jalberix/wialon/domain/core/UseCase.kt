package com.jalberix.wialon.domain.core

import com.jalberix.wialon.domain.core.failure.*
import kotlinx.coroutines.*
import kotlinx.coroutines.launch

/**
 * Base of the use cases: params(...) of a subclass sets its arguments, execute runs the work and
 * hands the result to the callback on the main thread after execute has returned.
 */
abstract class UseCase<T> {

    protected abstract fun run(): Either<Failure, T>

    /**
     * run executes synchronously on the caller's thread, and only the callback is posted to main.
     * Calling execute from main blocks it for the whole run.
     */
    fun execute(callback: (Either<Failure, T>) -> Unit = {}) {
        val result = run()
        GlobalScope.launch(Dispatchers.Main) { callback(result) }
    }
}
