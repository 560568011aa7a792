/*
 * Lets a host add rules singly or as a list, remove one rule, or clear them all.
 */
package me.sync.callerid.sdk.settings

interface CidAfterCallRulesHolder {
    fun addAfterCallRule(rule: CidAfterCallRule)
    fun addAfterCallRules(rules: List<CidAfterCallRule>)
    fun removeAfterCallRule(rule: CidAfterCallRule)
    fun removeAllAfterCallRules()
}
