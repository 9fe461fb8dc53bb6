/*
 * Checks two domain rules under Robolectric: natural ordering of names that contain numbers, and
 * that a use case delivers its result only when the main looper runs.
 */
package com.jalberix.wialon.domain

import android.os.*
import com.jalberix.wialon.domain.core.*
import com.jalberix.wialon.domain.core.failure.*
import com.jalberix.wialon.domain.entities.*
import com.jalberix.wialon.domain.interactor.*
import com.jalberix.wialon.domain.repository.*
import org.junit.Assert.*
import org.junit.*
import org.junit.runner.*
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class DomainRulesTest {

    @Test
    fun naturalOrderComparesDigitRunsByValue() {
        val sorted = listOf("Unit 10", "unit 9", "Unit 2", "Unit", "Unit 02b", "Unit 2a", "Unit 100")
            .sortedWith(NaturalOrderComparator())
        // Digit runs compare by value, and a name that is a prefix of another sorts first.
        // Lowercase "unit 9" falls between 2 and 10 by its number, so letter case does not decide
        // the order here.
        assertEquals(listOf("Unit", "Unit 2", "Unit 2a", "Unit 02b", "unit 9", "Unit 10", "Unit 100"), sorted)
        val comparator = NaturalOrderComparator()
        assertTrue(comparator.compare("Truck 2", "Truck 10") < 0)
        assertTrue(comparator.compare("Truck", "Truck 1") < 0)
        assertTrue(comparator.compare("Zone 9", "zone 10") < 0)
        // "007" counts as 7 against 8, so the numeric value decides, not the length or the
        // characters.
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
        // Right after execute returns, the callback has not run: received is still null, and it
        // equals refused only after the main looper is idled.
        assertNull(received)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(refused, received)
    }
}
