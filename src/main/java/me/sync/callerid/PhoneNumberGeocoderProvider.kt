/*
 * Supplies the libphonenumber offline geocoder as a function, so it can initialize a lazy value;
 * instance is the shared provider.
 */
package me.sync.callerid

import com.google.i18n.phonenumbers.geocoding.PhoneNumberOfflineGeocoder

class PhoneNumberGeocoderProvider : () -> PhoneNumberOfflineGeocoder {

    companion object {
        val instance = PhoneNumberGeocoderProvider()
    }


    override fun invoke(): PhoneNumberOfflineGeocoder =
        PhoneNumberOfflineGeocoder.getInstance()
}
