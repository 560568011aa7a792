package me.sync.callerid

import java.util.HashMap
import javax.inject.Inject
import javax.inject.Singleton
import me.sync.admob.analytics.IAnalyticsTracker

/**
 * Hands every call to both trackers; each one keeps only the events it handles.
 */
@Singleton
class CompositeAnalyticsTracker @Inject constructor(
    internalAnalyticsTracker: InternalAnalyticsTracker,
    analyticsTracker: AnalyticsTracker,
) : IAnalyticsTracker {

    private val trackers: List<IAnalyticsTracker> = listOf(internalAnalyticsTracker, analyticsTracker)

    override fun canHandle(event: String): Boolean = trackers.any { it.canHandle(event) }

    override fun trackEvent(event: String, params: HashMap<String, String>?) {
        trackers.forEach { it.trackEvent(event, params) }
    }

    override fun trackMainViewShown() {
        trackers.forEach { it.trackMainViewShown() }
    }
}
