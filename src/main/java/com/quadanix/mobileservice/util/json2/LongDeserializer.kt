/*
 * Gson deserializer for Long that returns 0L whenever the element can't be read as a long, so bad
 * input yields zero instead of failing the parse. deserialize just delegates to parseLong.
 */
package com.quadanix.mobileservice.util.json2

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type

class LongDeserializer : JsonDeserializer<Long> {
    fun parseLong(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): Long {
        return try {
            json.asLong
        } catch (e: Exception) {
            // Any exception from asLong lands here. A JSON string "42" is parsed to 42, but "x1"
            // or an object gives 0L.
            0L
        }
    }

    override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): Long {
        return parseLong(json, typeOfT, context)
    }
}
