/*
 * Holds a scope, an address and a label, and passes them between components as a Parcelable.
 * writeToParcel and the Parcel constructor must use the same field order, scope then address then
 * label, because Parcel data has no keys.
 */
package com.garlenix.shuttle.tv.vpnconfig

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable

@SuppressLint("ParcelCreator")
class Profile : Parcelable {
    /**
     * These defaults apply only to the no-argument constructor; the Parcel constructor may read
     * nulls.
     */
    var scope: String? = "all"
    var address: String? = ""
    var label: String? = ""

    constructor()


    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(scope)
        dest.writeString(address)
        dest.writeString(label)
    }

    /**
     * Android rebuilds the object through a static field named CREATOR, and naming the companion
     * CREATOR provides it.
     */
    companion object CREATOR : Parcelable.Creator<Profile> {
        override fun createFromParcel(parcel: Parcel): Profile {
            return Profile(parcel)
        }

        override fun newArray(size: Int): Array<Profile?> {
            return arrayOfNulls(size)
        }
    }

    constructor(parcel: Parcel) {
        scope = parcel.readString()
        address = parcel.readString()
        label = parcel.readString()
    }
}
