/*
 * Wraps the session repository's sign-in and account calls as use cases, and each run makes
 * exactly one repository call and hands its Either back untouched. Login, LoginWithAuthHash and
 * GetAccountToken keep their single string argument in a field that params sets, so params must
 * come before execute.
 */
package com.jalberix.wialon.domain.interactor.auth

import com.jalberix.wialon.domain.core.*
import com.jalberix.wialon.domain.entities.*
import com.jalberix.wialon.domain.repository.*
import javax.inject.Inject

class CheckSession @Inject constructor(private val repository: SessionRepository) : UseCase<Boolean>() {
    override fun run() = repository.checkSession()
}

class GetAccounts @Inject constructor(private val repository: SessionRepository) : UseCase<List<AppAccount>>() {
    override fun run() = repository.getAccounts()
}

class GetActiveAccount @Inject constructor(private val repository: SessionRepository) : UseCase<AppAccount?>() {
    override fun run() = repository.getActiveAccount()
}

class GetAccountToken @Inject constructor(private val repository: SessionRepository) : UseCase<String>() {
    /**
     * The account name whose token is fetched; it is empty when params was skipped.
     */
    private var name = ""
    fun params(name: String) = apply { this.name = name }
    override fun run() = repository.getAccountToken(name)
}

class Login @Inject constructor(private val repository: SessionRepository) : UseCase<AppAccount>() {
    /**
     * Defaults to the empty string, so an execute without params hands an empty token to login.
     */
    private var token = ""
    fun params(token: String) = apply { this.token = token }
    override fun run() = repository.login(token)
}

class LoginWithAuthHash @Inject constructor(private val sessionRepository: SessionRepository,
                                            private val analyticsRepository: AnalyticsRepository) : UseCase<AppAccount>() {
    private var authHash = ""
    fun params(authHash: String) = apply { this.authHash = authHash }
    override fun run() = sessionRepository.loginWithAuthHash(authHash)
}

class Logout @Inject constructor(private val repository: SessionRepository) : UseCase<Unit>() {
    override fun run() = repository.logout()
}
