/*
 * Unknown comes first, so its ordinal is 0; the rest follow PhoneType's order.
 */
package me.sync.callerid

/**
 * The phone kind read from the device address book for one number.
 */
enum class PhoneOptionsType {
    Unknown,
    Home,
    Mobile,
    Work,
    WorkFax,
    HomeFax,
    Pager,
    Other,
    Main,
    OtherFax,
}
