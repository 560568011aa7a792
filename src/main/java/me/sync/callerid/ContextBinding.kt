/*
 * Singleton TagMarker that receives the application context at injection but keeps no field for
 * it.
 */
package me.sync.callerid

import android.content.Context

import dagger.hilt.android.qualifiers.ApplicationContext

import javax.inject.Inject
import javax.inject.Singleton

@Singleton
internal class ContextBinding @Inject constructor(
    @ApplicationContext context: Context,
) : TagMarker
