/*
 * Value type pairing a phone string with its PhoneType; toString prints the label Phone rather
 * than PhoneNumber.
 */
package me.sync.callerid

data class PhoneNumber(val phone:String, val phoneType: PhoneType) {
    override fun toString(): String = "Phone(phone=$phone, phoneType=$phoneType)"
}
