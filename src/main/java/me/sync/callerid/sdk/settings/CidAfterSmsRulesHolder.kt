/*
 * Rules are added singly or as a list, and removed singly or all at once.
 */
package me.sync.callerid.sdk.settings

/**
 * The host's after-SMS rules; every rule must allow a sender for the screen to open.
 */
interface CidAfterSmsRulesHolder {
    fun addAfterSmsRule(rule: CidAfterSmsRule)

    fun addAfterSmsRules(rules: List<CidAfterSmsRule>)

    fun removeAfterSmsRule(rule: CidAfterSmsRule)

    fun removeAllAfterSmsRules()
}
