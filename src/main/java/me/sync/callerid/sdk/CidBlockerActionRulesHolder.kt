/*
 * Registry of CidBlockerActionRule instances; CidBlocker extends it, so hosts manage these rules
 * on the blocker.
 */
package me.sync.callerid.sdk

interface CidBlockerActionRulesHolder {

    fun addBlockerActionRule(rule: CidBlockerActionRule)

    fun addBlockerActionRules(rules: List<CidBlockerActionRule>)

    fun removeBlockerActionRule(rule: CidBlockerActionRule)

    fun removeAllBlockerActionRules()
}
