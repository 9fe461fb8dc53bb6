package com.jalberix.wialon.domain

import android.os.Looper
import com.jalberix.wialon.domain.core.Either
import com.jalberix.wialon.domain.core.NaturalOrderComparator
import com.jalberix.wialon.domain.core.failure.Failure
import com.jalberix.wialon.domain.entities.AnalyticsEvent
import com.jalberix.wialon.domain.interactor.AnalyticsPostEvent
import com.jalberix.wialon.domain.repository.AnalyticsRepository
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class DomainRulesTest {

    @Test
    fun naturalOrderComparesDigitRunsByValue() {
        val sorted = listOf("Unit 10", "unit 9", "Unit 2", "Unit", "Unit 02b", "Unit 2a", "Unit 100")
            .sortedWith(NaturalOrderComparator())
        assertEquals(listOf("Unit", "Unit 2", "Unit 2a", "Unit 02b", "unit 9", "Unit 10", "Unit 100"), sorted)
        val comparator = NaturalOrderComparator()
        assertTrue(comparator.compare("Truck 2", "Truck 10") < 0)
        assertTrue(comparator.compare("Truck", "Truck 1") < 0)
        assertTrue(comparator.compare("Zone 9", "zone 10") < 0)
        assertTrue(comparator.compare("a007", "a8") < 0)
        assertEquals(0, comparator.compare("Group 1", "Group 1"))
    }

    @Test
    fun failureReachesTheLeftSideAfterExecuteReturns() {
        val refused = Failure.ServerFailure(6)
        val repository = object : AnalyticsRepository {
            override fun postEvent(event: AnalyticsEvent) = Either.Left(refused)
            override fun trackScreen(screen: String) = Either.Right(Unit)
        }
        var received: Failure? = null
        AnalyticsPostEvent(repository).params(AnalyticsEvent("x")).execute { result ->
            received = result.either({ it }, { null })
        }
        assertNull(received)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(refused, received)
    }
}
