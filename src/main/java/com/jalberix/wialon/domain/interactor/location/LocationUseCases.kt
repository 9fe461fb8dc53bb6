package com.jalberix.wialon.domain.interactor.location

import com.jalberix.wialon.domain.core.*
import com.jalberix.wialon.domain.entities.*
import com.jalberix.wialon.domain.repository.*
import javax.inject.Inject

/** The last known position of this device, if any. */
class GetLocation @Inject constructor(private val repository: LocationRepository) : UseCase<Location?>() {
    /**
     * Right(null) is a success that means no position is known yet.
     */
    override fun run() = repository.getLocation()
}

/** Starts (true) or stops (false) listening to this device's position; each one posts LOCATION_UPDATE. */
class ListenLocation @Inject constructor(private val repository: LocationRepository) : UseCase<Unit>() {
    private var start = false
    fun params(start: Boolean) = apply { this.start = start }
    /**
     * This only switches listening on or off. Positions arrive later as LOCATION_UPDATE posts and
     * are read through GetLocation.
     */
    override fun run() = repository.listen(start)
}
