/*
 * Gson model of an API error body that can also be passed through a Parcel. The Parcel constructor
 * reads the fields in the same order writeToParcel writes them (err, code, error), so a change to
 * one must be matched in the other.
 */
package com.quadanix.mobileservice.http.retrofit

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class ErrorBody(
    /**
     * 错误原因
     * */
    @SerializedName("err")
    val err: String? = null,
    /**
     * 错误码
     * */
    @SerializedName("code")
    private val code: Int? = null,
    /**
     * 错误原因
     * */
    @SerializedName("error")
    val error: String? = null
) : Parcelable {

    /**
     * Constructor to use when re-constructing object from a parcel
     * @param source a parcel from which to read this object
     */
    constructor(source: Parcel) : this(
        source.readString(),
        source.readValue(Int::class.java.classLoader) as Int?,
        source.readString()
    )

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(err)
        // writeValue keeps a null code, and readValue in the Parcel constructor returns it as null
        // again.
        dest.writeValue(code)
        dest.writeString(error)
    }

    companion object {
        /**
         * JvmField exposes CREATOR as the static field that the Parcelable framework looks up.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<ErrorBody> = object : Parcelable.Creator<ErrorBody> {

            override fun createFromParcel(source: Parcel): ErrorBody = ErrorBody(source)
            override fun newArray(size: Int): Array<ErrorBody?> = arrayOfNulls(size)
        }
    }
}
