/*
 * Returns a number held in ConfigStrings as text, so each call within one process returns the same
 * string.
 */
package me.sync.callerid

import javax.inject.Inject

/**
 * Supplies the X-Config-Seed header of get_user_config and register_2: the number drawn once per
 * process in [ConfigStrings.randomSuffix], so both calls of a process send the same seed.
 */
class RingtoneHelper @Inject constructor() {
    fun getConfigSeed(): String = ConfigStrings.randomSuffix.toString()
}
