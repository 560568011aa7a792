package me.sync.callerid

import dagger.Module
import dagger.hilt.migration.DisableInstallInCheck

/**
 * Module slot for the analytics database. AppComponent builds AnalyticsDatabase
 * (`me.sync.caller_id_sdk_analytics.db`) and its EventsDao itself.
 */
@Module
@DisableInstallInCheck
class AnalyticsDatabaseModule
