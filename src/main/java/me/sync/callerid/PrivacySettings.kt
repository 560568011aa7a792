/*
 * isNotificationAsked only reads; nothing here records that notification access was asked.
 */
package me.sync.callerid

/**
 * What the user was already asked for during setup.
 */
interface PrivacySettings {
    fun isNotificationAsked(): Boolean

    /**
     * true records that the call screening role was refused.
     */
    fun setCallScreeningRoleRequested(requested: Boolean)
}
