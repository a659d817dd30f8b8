/*
 * A DialogFragment made Parcelable: the parcel carries one int, and reading it back yields a new
 * dialog with no restored state.
 */
package com.example.promo.interstitial.ui.fragment

import android.os.Parcel
import android.os.Parcelable
import androidx.fragment.app.DialogFragment

class InterstitialDialog : DialogFragment(), Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(1)

    }

    override fun describeContents(): Int {
        return 0
    }



    companion object CREATOR : Parcelable.Creator<InterstitialDialog> {
        override fun createFromParcel(parcel: Parcel): InterstitialDialog {
            // Consumes the single int from writeToParcel so the parcel position stays in step.
            parcel.readInt()
            return InterstitialDialog()
        }

        override fun newArray(size: Int): Array<InterstitialDialog?> {
            return arrayOfNulls(size)
        }
    }
}
