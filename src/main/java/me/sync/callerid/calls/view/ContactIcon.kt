/*
 * Describes which avatar to draw as a closed set of cases, so a when over it, as in
 * CallerImageView.bind, must handle all five.
 */
package me.sync.callerid.calls.view

/**
 * What the caller avatar shows: nothing known, a spam warning, a short text badge, the initials of
 * a name, or a photo (with the name as fallback while the photo loads or when it fails).
 */
sealed class ContactIcon {
    data object None : ContactIcon()

    data object Warning : ContactIcon()

    /**
     * CallerImageView shows the unknown-user icon when this text is null or blank.
     */
    data class Text(val text: String?) : ContactIcon()

    data class Initials(val name: String?) : ContactIcon()

    data class Photo(val thumbnailUrl: String, val name: String) : ContactIcon()
}
