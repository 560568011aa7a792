/*
 * Three registration states without fields: SendFirstLaunch, NotRegistered and Other.
 */
package me.sync.callerid;

public enum RegistrationState {
    SendFirstLaunch,
    NotRegistered,
    Other
}
