/*
 * Registry of CidBlockerRule instances, mixed into CidBlocker so hosts manage these blocking
 * rules.
 */
package me.sync.callerid.sdk

interface CidBlockerRulesHolder {

    fun addBlockerRule(rule: CidBlockerRule)

    fun addBlockerRules(rules: List<CidBlockerRule>)

    fun removeBlockerRule(rule: CidBlockerRule)

    fun removeAllBlockerRules()
}
