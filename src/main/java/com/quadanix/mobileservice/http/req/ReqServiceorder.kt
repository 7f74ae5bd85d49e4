/*
 * Holds optional filters for querying service orders: community, person, provider, content, a
 * start and end time, and a status. It travels between Android components as a Parcelable, and
 * clone returns a data-class copy whose Date fields still point at the same objects.
 */
package com.quadanix.mobileservice.http.req

import android.os.Parcel
import android.os.Parcelable

import com.quadanix.mobileservice.bean.ServiceorderStatus

import java.util.Date

/**
 * 用于查询服务订单信息的请求参数
 */
data class ReqServiceorder(
    var community: String? = null,
    var person: String? = null,
    var provider: String? = null,
    var content: String? = null,
    var startTime: Date? = null,
    var endTime: Date? = null,
    var status: ServiceorderStatus? = null
) : Parcelable, Cloneable {
    public override fun clone(): ReqServiceorder =
        copy()

    /**
     * Reads in the same order writeToParcel writes; both Dates go through Java serialization, and
     * the status is rebuilt from its ordinal via ServiceorderStatus.values().
     */
    constructor(source: Parcel) : this(
        source.readString(),
        source.readString(),
        source.readString(),
        source.readString(),
        source.readSerializable() as Date?,
        source.readSerializable() as Date?,
        source.readValue(Int::class.java.classLoader)?.let { ServiceorderStatus.values()[it as Int] }
    )

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(community)
        writeString(person)
        writeString(provider)
        writeString(content)
        writeSerializable(startTime)
        writeSerializable(endTime)
        // writeValue boxes the ordinal, so a null status round-trips as null.
        writeValue(status?.ordinal)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ReqServiceorder> = object : Parcelable.Creator<ReqServiceorder> {
            override fun createFromParcel(source: Parcel): ReqServiceorder = ReqServiceorder(source)
            override fun newArray(size: Int): Array<ReqServiceorder?> = arrayOfNulls(size)
        }
    }
}
