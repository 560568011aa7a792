/*
 * The same ten kinds in the same order as PhoneOptionsType, spelled in upper snake case.
 */
package me.sync.callerid

/**
 * The kind of a contact's phone number, as sent with a full device contact.
 */
enum class PhoneType {
    UNKNOWN,
    HOME,
    MOBILE,
    WORK,
    WORK_FAX,
    HOME_FAX,
    PAGER,
    OTHER,
    MAIN,
    OTHER_FAX,
}
