/*
 * Gson deserializer for Int that returns 0 whenever the element can't be read as an int, so bad
 * input yields zero instead of failing the parse. deserialize just delegates to parseInt.
 */
package com.quadanix.mobileservice.util.json2

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type

class IntegerDeserializer : JsonDeserializer<Int> {
    fun parseInt(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): Int {
        return try {
            json.asInt
        } catch (e: Exception) {
            // Any exception from asInt lands here. A JSON string "7" is parsed to 7, but "abc" or
            // an array gives 0.
            0
        }
    }

    override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): Int {
        return parseInt(json, typeOfT, context)
    }
}
