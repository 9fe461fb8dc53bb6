/*
 * Serves this device's GPS position. listen starts or stops updates, each fix is kept in memory
 * and announced with LOCATION_UPDATE, and getLocation returns the newest fix, falling back to the
 * provider's last known one. Every call first checks the fine-location permission.
 */
package com.jalberix.wialon.data.repository.location

import android.Manifest
import android.content.*
import android.content.pm.*
import android.location.LocationListener
import android.location.LocationManager
import android.os.*
import com.jalberix.wialon.domain.core.failure.*
import com.jalberix.wialon.domain.core.*
import com.jalberix.wialon.domain.entities.*
import com.jalberix.wialon.domain.event.*
import com.jalberix.wialon.domain.repository.*

/** This device's position from the GPS provider; without the location permission: AccessDeniedFailure. */
class LocationRepositoryImpl(private val context: Context, private val observable: EventObservable) : LocationRepository {
    private val manager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
    // Only the listener writes it. It is not cleared when updates stop, so getLocation keeps
    // returning the last fix.
    private var last: android.location.Location? = null
    private val listener = LocationListener {
        last = it
        observable.post(Event.LOCATION_UPDATE)
    }

    override fun listen(start: Boolean) = guarded {
        // Asks for a fix at most every 1000 ms with no minimum distance, delivered on the main
        // looper.
        if (start) manager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000L, 0f, listener, Looper.getMainLooper())
        else manager.removeUpdates(listener)
    }

    // Returns Right(null) when there is neither a kept fix nor a last known location.
    override fun getLocation() = guarded {
        (last ?: manager.getLastKnownLocation(LocationManager.GPS_PROVIDER))?.let { Location(it.latitude, it.longitude) }
    }

    private fun <T> guarded(block: () -> T): Result<T> = try {
        // The check runs before the block, so without the permission neither listen(true) nor
        // listen(false) touches the manager. A SecurityException thrown by the manager itself
        // lands in the same catch.
        if (context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) throw SecurityException()
        block().right()
    } catch (e: SecurityException) {
        Failure.AccessDeniedFailure.left()
    }
}
