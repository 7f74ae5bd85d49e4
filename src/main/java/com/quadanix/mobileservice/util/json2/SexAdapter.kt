/*
 * Gson adapter that stores Sex as its enum constant name and reads it back by that name. read and
 * write delegate to readSex and writeSex.
 */
package com.quadanix.mobileservice.util.json2

import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonWriter
import com.quadanix.mobileservice.bean.Sex
import java.io.IOException

class SexAdapter : TypeAdapter<Sex>() {

    @Throws(IOException::class)
    fun writeSex(jsonWriter: JsonWriter, sex: Sex?) {
        // A null Sex is written as JSON null.
        jsonWriter.value(sex?.name)
    }

    fun readSex(jsonReader: JsonReader) = try {
        Sex.valueOf(jsonReader.nextString())
    } catch (e: Exception) {
        // valueOf is case-sensitive, so any string that names no constant exactly, or a token that
        // nextString can't read, yields null.
        null
    }

    override fun read(reader: JsonReader) = readSex(reader)
    override fun write(writer: JsonWriter, value: Sex?) = writeSex(writer, value)
}
