/*
 * Handles sign-in, sign-out and session queries. Accounts and the session id live in SessionLocal,
 * and sign-ins go straight to the server. Data calls go through ServerSession, so an unknown
 * session is renewed with the active account's token. It also starts a one-time event poll that
 * turns server events into app events on the observable.
 */
package com.jalberix.wialon.data.repository.session

import android.os.*
import com.jalberix.wialon.data.repository.*
import com.jalberix.wialon.data.repository.application.*
import com.jalberix.wialon.domain.core.failure.*
import com.jalberix.wialon.domain.core.*
import com.jalberix.wialon.domain.entities.*
import com.jalberix.wialon.domain.event.*
import com.jalberix.wialon.domain.repository.*
import com.jalberix.wialon.stubs.*

class SessionRepositoryImpl(private val local: SessionLocal, private val settings: AppSettingsLocal,
                            private val server: ServerSession, private val observable: EventObservable) : SessionRepository {
    // Set once and never cleared, so only the first listenEvents call starts the poll.
    private var polling = false

    override fun getAccounts(): Result<List<AppAccount>> = local.accounts.map { AppAccount(it.name, it.userId) }.right()

    // Null when no account is active or the active name matches no stored account.
    override fun getActiveAccount(): Result<AppAccount?> =
        local.accounts.find { it.name == local.activeAccount }?.let { AppAccount(it.name, it.userId) }.right()

    override fun getAccountToken(name: String): Result<String> = local.token(name)?.right() ?: Failure.NoDataFailure.left()

    /** No stored session: false; a stored one the server does not know: NoSidFailure. */
    override fun checkSession(): Result<Boolean> = local.sid?.let { sid -> server.plain { checkSession(sid); true } } ?: false.right()

    override fun login(token: String) = signIn { loginToken(token) }

    override fun loginWithAuthHash(authHash: String) = signIn { loginAuthHash(authHash) }

    // Saves the account before making it active, so ServerSession.call can find its token. The new
    // session id is then stored and first start is marked done. A failed sign-in changes nothing
    // stored.
    private fun signIn(block: FleetServer.() -> Login): Result<AppAccount> = server.plain(block).either({ it.left() }, {
        local.saveAccount(it.user, it.token, it.userId)
        local.activeAccount = it.user
        local.sid = it.sid
        settings.firstStart = false
        AppAccount(it.user, it.userId).right()
    })

    override fun logout(): Result<Unit> {
        // The server's answer is ignored, and the local session id is cleared either way.
        local.sid?.let { sid -> server.plain { logout(sid) } }
        // The account and the active name stay. With no session id, though, ServerSession.call
        // fails at once with NoSidFailure and does not sign in again.
        local.sid = null
        return Unit.right()
    }

    // Loads the resources and discards them.
    override fun postInitialization() = server.call { resources(it); Unit }

    // Loads the units and discards them.
    override fun updateSessionItems(force: Boolean) = server.call { units(it); Unit }

    override fun getServerTime() = server.call { serverTime(it).let { (time, zone) -> ServerTime(time, zone) } }

    override fun getResourceMeasure(resourceId: Long) = server.call { measure(it, resourceId) }

    // Null when the user has no resources.
    override fun getCurrentResourceMeasure() = server.call { resources(it).firstOrNull()?.measure }

    override fun resolveAddress(latitude: Double, longitude: Double) = server.call { address(it, latitude, longitude) }

    /** Polls the server's events every second on the main looper, from the first call on. */
    override fun listenEvents(needAllUnits: Boolean): Result<Unit> {
        if (!polling) {
            polling = true
            val handler = Handler(Looper.getMainLooper())
            handler.postDelayed(object : Runnable {
                override fun run() {
                    // Goes through ServerSession, so a lost session is renewed during polling. A
                    // failure is ignored, and the next poll still runs.
                    server.call { pollEvents(it) }.either({}, { events ->
                        events.forEach { observable.post(Event.valueOf(it.name)) }
                    })
                    // Rescheduling at the end of each run gives one request per second, with no
                    // end.
                    handler.postDelayed(this, 1000)
                }
            }, 1000)
        }
        // With all units wanted, their first load is told as an update, once the caller has subscribed.
        if (needAllUnits) Handler(Looper.getMainLooper()).post { observable.post(Event.UNIT_UPDATE) }
        return Unit.right()
    }
}
