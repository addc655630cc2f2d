package com.rentera.client.module.vendor

import android.app.Application
import com.amazonaws.services.chime.client.common.module.CommonModule
import com.amazonaws.services.chime.client.common.preferences.PreferencesDataStoreRepository
import com.rentera.client.module.app.Analytics
import com.rentera.stubs.ServedApplication
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** Event counts that the metrics observer saves, read back by the observer of the next start. */
@RunWith(RobolectricTestRunner::class)
@Config(application = ServedApplication::class)
class MetricsObserverTest {
    private val app: Application = RuntimeEnvironment.getApplication()

    @After
    fun tearDown() = ServedApplication.server.stop()

    private fun field(from: Any, name: String): Any =
        from.javaClass.getDeclaredField(name).apply { isAccessible = true }.get(from)

    @Test
    fun countsSavedBeforeARestartAreReadBack() = runBlocking {
        // The app's own store: a second DataStore over the same file would be refused.
        val store = field(field(Analytics.getInstance(app), "metricsObserver"), "preferencesDataStoreRepository")
            as PreferencesDataStoreRepository
        val moshi = CommonModule().provideMoshi()
        MetricsObserver(app, Dispatchers.IO, store, moshi).apply {
            suspendTrackEvent("JsScreenShown", 1)
            suspendTrackEvent("JsScreenShown", 2)
        }

        val next = MetricsObserver(app, Dispatchers.IO, store, moshi)
        next.updateStatsFromLocalStorage()
        assertEquals(2, next.currentStatsMap["JsScreenShown"])
        assertEquals(2, next.totalEventCount)
    }
}
