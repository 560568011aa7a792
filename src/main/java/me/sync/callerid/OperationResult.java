/*
 * Outcome of an operation: success or error.
 */
package me.sync.callerid;

public enum OperationResult {
    Success,
    Error,
}
