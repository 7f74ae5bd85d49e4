/*
 * Holds the Gson-mapped parameters for processing a service order and lets them travel between
 * Android components as a Parcelable. The Parcel constructor must read fields in exactly the order
 * writeToParcel writes them: process type, location, person, order ID.
 */
package com.quadanix.mobileservice.http.req

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

/**
 * 用于对服务订单进行处理的请求参数
 */
data class ReqProcessServiceOrder(
    @SerializedName("processType")
    var processType: ProcessType? = null,
    @SerializedName("location")
    var location: String? = null,
    @SerializedName("person")
    var person: String? = null,
    @SerializedName("serviceOrderID")
    var serviceOrderID : String? = null
): Parcelable {
    /**
     * The process type travels as a boxed ordinal, so a null type stays null, and reordering the
     * ProcessType constants would remap values already written.
     */
    constructor(source: Parcel) : this(
        source.readValue(Int::class.java.classLoader)?.let { ProcessType.values()[it as Int] },
        source.readString(),
        source.readString(),
        source.readString()
    ) {
    }

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeValue(processType?.ordinal)
        writeString(location)
        writeString(person)
        writeString(serviceOrderID)
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ReqProcessServiceOrder> = object : Parcelable.Creator<ReqProcessServiceOrder> {
            override fun createFromParcel(source: Parcel): ReqProcessServiceOrder = ReqProcessServiceOrder(source)
            override fun newArray(size: Int): Array<ReqProcessServiceOrder?> = arrayOfNulls(size)
        }
    }
}
