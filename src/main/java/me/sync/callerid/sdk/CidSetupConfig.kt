/*
 * Carries the legal links, optional colors and optional image resource ids for setup, and flattens
 * them to a Parcel by hand. writeToParcel and createFromParcel must walk the ten fields in the
 * same order, with an int flag before each nullable field where 0 means null. A change to one side
 * needs the same change to the other.
 */
package me.sync.callerid.sdk

import android.os.Parcel
import android.os.Parcelable

import kotlinx.parcelize.parcelableCreator
import me.sync.callerid.ParcelWriter
import me.sync.callerid.calls.theme.scheme.CidColor

data class CidSetupConfig(
    val privacyPolicyLink: String,
    val termsOfUseLink: String,
    val backgroundColor: CidColor? = null,
    val positiveBtnColor: CidColor? = null,
    val textLinkColor: CidColor? = null,
    val setupImageResId: Int? = null,
    val drawOnTopImageResId: Int? = null,
    val callerIdOnLockScreenImageResId: Int? = null,
    val autoStartImageResId: Int? = null,
    val pipImageResId: Int? = null
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        with(parcel) {
            writeString(privacyPolicyLink)
            writeString(termsOfUseLink)
            // A present color is written as flag 1 followed by the color's own parcel data; an
            // absent one is written as flag 0 alone.
            backgroundColor?.let {
                writeInt(1)
                it.writeToParcel(parcel, flags)
            } ?: writeInt(0)
            positiveBtnColor?.let {
                writeInt(1)
                it.writeToParcel(parcel, flags)
            } ?: writeInt(0)
            textLinkColor?.let {
                writeInt(1)
                it.writeToParcel(parcel, flags)
            } ?: writeInt(0)
            // createFromParcel reads a flag int and, if it is nonzero, one more int, so a present
            // id must come out as a nonzero flag followed by the id.
            setupImageResId?.let {
                ParcelWriter.writeNullableInt(parcel, 1, it)
            } ?: writeInt(0)
            drawOnTopImageResId?.let {
                ParcelWriter.writeNullableInt(parcel, 1, it)
            } ?: writeInt(0)
            callerIdOnLockScreenImageResId?.let {
                ParcelWriter.writeNullableInt(parcel, 1, it)
            } ?: writeInt(0)
            autoStartImageResId?.let {
                ParcelWriter.writeNullableInt(parcel, 1, it)
            } ?: writeInt(0)
            pipImageResId?.let {
                ParcelWriter.writeNullableInt(parcel, 1, it)
            } ?: writeInt(0)
        }
    }

    /**
     * 0 declares that no file descriptors are among the flattened contents.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<CidSetupConfig> {
        override fun createFromParcel(parcel: Parcel): CidSetupConfig {
            // Reads the fields back in constructor order; the !! on the links makes a parcel
            // carrying a null link fail with NullPointerException.
            return CidSetupConfig(
                parcel.readString()!!,
                parcel.readString()!!,
                if (parcel.readInt() == 0) null else parcelableCreator<CidColor>().createFromParcel(parcel),
                if (parcel.readInt() == 0) null else parcelableCreator<CidColor>().createFromParcel(parcel),
                if (parcel.readInt() == 0) null else parcelableCreator<CidColor>().createFromParcel(parcel),
                if (parcel.readInt() == 0) null else parcel.readInt(),
                if (parcel.readInt() == 0) null else parcel.readInt(),
                if (parcel.readInt() == 0) null else parcel.readInt(),
                if (parcel.readInt() == 0) null else parcel.readInt(),
                if (parcel.readInt() == 0) null else parcel.readInt()
            )
        }

        /**
         * Returns an array of the requested size with every slot null, ready for the framework to
         * fill.
         */
        override fun newArray(size: Int): Array<out CidSetupConfig?> {
            return arrayOfNulls(size)
        }
    }
}
