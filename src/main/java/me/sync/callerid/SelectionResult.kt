/*
 * Result type of a selection; only the Dismissed case is declared.
 */
package me.sync.callerid

/**
 * What came of a selection; [Dismissed] when it was closed without one (SelectionLambda).
 */
sealed class SelectionResult {
    object Dismissed : SelectionResult()
}
