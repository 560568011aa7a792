package me.sync.callerid

/**
 * How setup treats the contacts permission. OnDemand asks for it only until it has been asked
 * once; the remote config calls this mode "optional".
 */
enum class ContactsPermissionMode {
    Required,
    OnDemand,
    DoNotRequest,
}
