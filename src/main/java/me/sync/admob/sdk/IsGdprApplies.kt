/*
 * A three-way GDPR answer, UNKNOWN when the stored value is missing or unexpected.
 */
package me.sync.admob.sdk

enum class IsGdprApplies {
    TRUE,
    FALSE,
    UNKNOWN,
}
