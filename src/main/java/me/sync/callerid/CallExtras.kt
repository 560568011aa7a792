/*
 * Each constant is one reason a rejected call can carry. ForeignNumber, NotInAddressBook,
 * TopSpammer and PrivateNumber name a trait of the caller's number.
 */
package me.sync.callerid

/**
 * Why the blocker rejected a call; travels to the after-call screen in its intent.
 * [NotInBlockedlist] is a number the user put on the block list (or a host rule added there),
 * [WasAnsweredOnDevice] a call a host action rule ended.
 */
enum class CallExtras {
    ForeignNumber,
    NotInAddressBook,
    TopSpammer,
    PrivateNumber,
    WasAnsweredOnDevice,
    NotInBlockedlist,
}
