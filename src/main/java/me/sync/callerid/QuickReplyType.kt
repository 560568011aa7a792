/*
 * Only two constants; adding one changes what exhaustive when expressions over this type must
 * cover.
 */
package me.sync.callerid

enum class QuickReplyType {
    Simple,
    Custom,
}
