/*
 * Singleton that holds two scopes, each made by its own create call, together with the injected
 * block-list repository.
 */
package me.sync.callerid

import javax.inject.Inject
import javax.inject.Singleton

import me.sync.callerid.calls.flow.CallerIdScope
import me.sync.callerid.sdk.CidBlockListRepository

@Singleton
class CallerIdScopeHolder @Inject constructor(
    val blockListRepository: CidBlockListRepository,
) {
    val primaryScope = CallerIdScope.create()
    val secondaryScope = CallerIdScope.create()
}
