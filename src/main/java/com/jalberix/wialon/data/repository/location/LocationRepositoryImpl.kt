package com.jalberix.wialon.data.repository.location

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.location.LocationListener
import android.location.LocationManager
import android.os.Looper
import com.jalberix.wialon.domain.core.failure.Failure
import com.jalberix.wialon.domain.core.left
import com.jalberix.wialon.domain.core.right
import com.jalberix.wialon.domain.entities.Location
import com.jalberix.wialon.domain.event.Event
import com.jalberix.wialon.domain.event.EventObservable
import com.jalberix.wialon.domain.repository.LocationRepository
import com.jalberix.wialon.domain.repository.Result

/** This device's position from the GPS provider; without the location permission: AccessDeniedFailure. */
class LocationRepositoryImpl(private val context: Context, private val observable: EventObservable) : LocationRepository {
    private val manager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
    private var last: android.location.Location? = null
    private val listener = LocationListener {
        last = it
        observable.post(Event.LOCATION_UPDATE)
    }

    override fun listen(start: Boolean) = guarded {
        if (start) manager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000L, 0f, listener, Looper.getMainLooper())
        else manager.removeUpdates(listener)
    }

    override fun getLocation() = guarded {
        (last ?: manager.getLastKnownLocation(LocationManager.GPS_PROVIDER))?.let { Location(it.latitude, it.longitude) }
    }

    private fun <T> guarded(block: () -> T): Result<T> = try {
        if (context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) throw SecurityException()
        block().right()
    } catch (e: SecurityException) {
        Failure.AccessDeniedFailure.left()
    }
}
