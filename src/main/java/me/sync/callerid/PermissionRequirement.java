/*
 * Whether a permission is required, not required, or must not be requested.
 */
package me.sync.callerid;

public enum PermissionRequirement {
    Required,
    DoNotRequest,
    NotRequired
}
