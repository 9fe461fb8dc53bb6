package com.jalberix.wialon.data.repository

import com.jalberix.wialon.data.repository.session.*
import com.jalberix.wialon.domain.core.failure.*
import com.jalberix.wialon.domain.core.*
import com.jalberix.wialon.domain.entities.*
import com.jalberix.wialon.domain.event.*
import com.jalberix.wialon.domain.repository.*
import com.jalberix.wialon.stubs.*

/**
 * Runs the repositories' fleet server calls with the stored session id. When the server no longer
 * knows the session, it signs in again with the active account's token, stores the new session,
 * posts SESSION_RESTORED (whose listeners rerun their work) and still fails this call with
 * NoSidFailure; a refused sign-in fails it with that failure.
 */
class ServerSession(private val local: SessionLocal, private val observable: EventObservable) {

    /** A call without a session, its errors mapped to failures. */
    fun <T> plain(block: FleetServer.() -> T): Result<T> = try {
        FleetServer.instance.block().right()
    } catch (e: FleetException) {
        when (e.code) {
            // Code 1 becomes NoSidFailure, the only failure that makes call sign in again.
            1 -> Failure.NoSidFailure
            7 -> Failure.AccessDeniedFailure
            8 -> Failure.InvalidCredentialsFailure
            9 -> Failure.InvalidTokenFailure
            else -> Failure.ServerFailure(e.code)
        }.left()
    }

    fun <T> call(block: FleetServer.(sid: String) -> T): Result<T> {
        // Without a stored session, the call fails here and the server is not contacted.
        val sid = local.sid ?: return Failure.NoSidFailure.left()
        val result = plain { block(sid) }
        val token = local.activeAccount?.let { local.token(it) }
        // Any other outcome is returned unchanged, and so is a NoSidFailure when the active
        // account has no stored token.
        if (result != Failure.NoSidFailure.left() || token == null) return result
        // Even a successful sign-in returns NoSidFailure. The block reruns only through
        // SESSION_RESTORED listeners.
        return plain { loginToken(token) }.either({ it.left() }, {
            local.sid = it.sid
            observable.post(Event.SESSION_RESTORED)
            Failure.NoSidFailure.left()
        })
    }
}

/**
 * A vehicle without a last position gets null for both coordinates.
 */
fun Vehicle.toAppUnit() = AppUnit(id, name, iconUrl, last?.lat, last?.lon)
