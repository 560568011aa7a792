package me.sync.admob

/**
 * The ad layer's resources: the SDK's own resources under the names the ad layer uses.
 */
internal object R {
    object layout {
        val cid_activity_after_call__native_ad_with_wide_media: Int
            get() = me.sync.sdkcallerid.R.layout.cid_activity_after_call__native_ad_with_wide_media
        val cid_activity_after_call__native_ad_with_narrow_media: Int
            get() = me.sync.sdkcallerid.R.layout.cid_activity_after_call__native_ad_with_narrow_media
        val cid_activity_after_call__native_ad_without_media: Int
            get() = me.sync.sdkcallerid.R.layout.cid_activity_after_call__native_ad_without_media
    }

    object id {
        val activity_after_call__native_ad: Int
            get() = me.sync.sdkcallerid.R.id.activity_after_call__native_ad
        val activity_after_call__native_ad__mediaView: Int
            get() = me.sync.sdkcallerid.R.id.activity_after_call__native_ad__mediaView
        val activity_after_call__native_ad__ratingBar: Int
            get() = me.sync.sdkcallerid.R.id.activity_after_call__native_ad__ratingBar
        val activity_after_call__native_ad__iconImageView: Int
            get() = me.sync.sdkcallerid.R.id.activity_after_call__native_ad__iconImageView
        val activity_after_call__native_ad__headlineTextView: Int
            get() = me.sync.sdkcallerid.R.id.activity_after_call__native_ad__headlineTextView
        val activity_after_call__native_ad__bodyTextView: Int
            get() = me.sync.sdkcallerid.R.id.activity_after_call__native_ad__bodyTextView
        val activity_after_call__native_ad__callToActionButton: Int
            get() = me.sync.sdkcallerid.R.id.activity_after_call__native_ad__callToActionButton
    }
}
