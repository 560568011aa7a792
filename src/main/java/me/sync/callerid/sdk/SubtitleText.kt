/*
 * A Parcelable choice of subtitle: keep the default text, use a custom string resource, show a
 * coin count to earn, or show a free reward. Each subtype writes a single int and has its own
 * CREATOR. The type string given to the base class is never written, so the reader must already
 * know which subtype to recreate. The two singleton objects write a placeholder 1 that their
 * CREATOR reads and discards before returning the same instance.
 */
package me.sync.callerid.sdk

import android.os.Parcel
import android.os.Parcelable

sealed class SubtitleText(val type: String) : Parcelable {
    /**
     * Keep default text
     */
    object Default : SubtitleText("Default") {
        override fun describeContents(): Int = 0
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeInt(1)
        }

        @JvmField
        val CREATOR = object : Parcelable.Creator<Default> {
            override fun createFromParcel(parcel: Parcel): Default {
                // Consuming the placeholder keeps the parcel position aligned with what
                // writeToParcel wrote, so later reads from the same parcel stay correct.
                parcel.readInt()
                return Default
            }

            override fun newArray(size: Int): Array<Default?> = arrayOfNulls(size)
        }
    }

    /**
     * Apply custom text
     */
    data class Custom(val subtitleResId: Int) : SubtitleText("Custom") {
        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<Custom> {
                override fun createFromParcel(parcel: Parcel): Custom {
                    return Custom(parcel.readInt())
                }

                override fun newArray(size: Int): Array<Custom?> = arrayOfNulls(size)
            }
        }

        override fun describeContents(): Int = 0
        override fun writeToParcel(dest: Parcel, flags: Int) {
            // Only the resource id is written; for example, Custom(42) writes 42 and
            // createFromParcel rebuilds Custom(42).
            dest.writeInt(subtitleResId)
        }
    }

    /**
     * Carries the number of coins to display; the count is the only value written to the parcel.
     */
    data class EarnNumberOfCoins(val numberOfCoins: Int) : SubtitleText("EarnNumberOfCoins") {
        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<EarnNumberOfCoins> {
                override fun createFromParcel(parcel: Parcel): EarnNumberOfCoins {
                    return EarnNumberOfCoins(parcel.readInt())
                }

                override fun newArray(size: Int): Array<EarnNumberOfCoins?> = arrayOfNulls(size)
            }
        }

        override fun describeContents(): Int = 0
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeInt(numberOfCoins)
        }
    }

    /**
     * Like Default, a stateless singleton; returning the same instance from CREATOR keeps identity
     * and when-branch checks working after unparceling.
     */
    object EarnFreeReward : SubtitleText("EarnFreeReward") {
        override fun describeContents(): Int = 0
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeInt(1)
        }

        @JvmField
        val CREATOR = object : Parcelable.Creator<EarnFreeReward> {
            override fun createFromParcel(parcel: Parcel): EarnFreeReward {
                parcel.readInt()
                return EarnFreeReward
            }

            override fun newArray(size: Int): Array<EarnFreeReward?> = arrayOfNulls(size)
        }
    }
}
