/*
 * Asks the session repository to refresh its session items, passing the force flag that params
 * stores; the flag stays false until params sets it.
 */
package com.jalberix.wialon.domain.interactor.monitoring

import com.jalberix.wialon.domain.core.*
import com.jalberix.wialon.domain.repository.*
import javax.inject.Inject

class UpdateSessionItems @Inject constructor(private val repository: SessionRepository) : UseCase<Unit>() {
    private var needForceUpdate = false
    fun params(needForceUpdate: Boolean) = apply { this.needForceUpdate = needForceUpdate }
    override fun run() = repository.updateSessionItems(needForceUpdate)
}
