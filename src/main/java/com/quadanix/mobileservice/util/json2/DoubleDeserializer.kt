/*
 * Gson deserializer for Double that returns 0.0 whenever the element can't be read as a double, so
 * bad input yields zero instead of failing the parse. deserialize just delegates to parseDouble.
 */
package com.quadanix.mobileservice.util.json2

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type

class DoubleDeserializer : JsonDeserializer<Double> {
    fun parseDouble(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): Double {
        return try {
            json.asDouble
        } catch (e: Exception) {
            // Any exception from asDouble lands here. A JSON string "3.5" is parsed to 3.5, but
            // "abc" or an object gives 0.0.
            0.0
        }
    }

    override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): Double {
        return parseDouble(json, typeOfT, context)
    }
}
