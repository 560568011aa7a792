/*
 * Four kinds only, with no data attached to any constant.
 */
package me.sync.callerid

/**
 * The event kind read from the device address book (birthday, anniversary, ...).
 */
enum class EventsOptionsType {
    Birthday,
    Anniversary,
    Other,
    Custom,
}
