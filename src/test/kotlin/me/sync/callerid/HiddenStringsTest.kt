/*
 * Checks that the hidden values load without throwing and are non-empty. One of them must equal a
 * direct library lookup of its key in StringChunks.chunks, and two keys must give different
 * values.
 */
package me.sync.callerid

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.lsposed.lsparanoid.DeobfuscatorHelper

/**
 * The hidden values resolve at class load without throwing, are stable, and differ per key; nothing
 * here depends on what they mean.
 */
class HiddenStringsTest {

    @Test
    fun hiddenValuesResolveStablyPerKey() {
        val values = listOf(
            ConfigStrings.configValue1, ConfigStrings.configValue10,
            ApiConstants.value1, ApiConstants.value6, ApiConstants.cachedValue,
        )
        assertTrue(values.all { it.isNotEmpty() })
        assertEquals(ConfigStrings.configValue1, DeobfuscatorHelper.getString(2777673718047692907L, StringChunks.chunks))
        assertNotEquals(ConfigStrings.configValue1, ConfigStrings.configValue2)
        // randomSuffix is checked only for its range, 1 to 100000 inclusive.
        assertTrue(ConfigStrings.randomSuffix in 1..100_000)
    }
}
