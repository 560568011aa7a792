/*
 * SingleLiveEvent that carries Kotlin Unit, for signals with no payload.
 */
package me.sync.callerid;

import kotlin.Unit;

public final class UnitResult extends SingleLiveEvent<Unit> {

}
