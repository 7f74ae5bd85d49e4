/*
 * Deserializer that accepts a Street either as a full JSON object or as a bare value taken as its
 * id. A private, adapter-free Gson does the object parse, so this deserializer is never
 * re-entered.
 */
package com.quadanix.mobileservice.util.json2

import com.google.gson.Gson
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonParseException
import com.quadanix.mobileservice.bean.Street
import java.lang.reflect.Type

class StreetDeserializer : JsonDeserializer<Street> {

    companion object {
        /**
         * Shared by every instance; it has none of the app's registered adapters.
         */
        private val gson = Gson()
    }

    fun parseStreet(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?) = try {
        gson.fromJson(json, typeOfT) as Street?
    } catch (e: JsonParseException) {
        // Reached when the element isn't a Street object; for example the string "s1" becomes a
        // Street whose id is "s1". Any element without a string value makes asString throw out of
        // this method.
        Street().apply {
            id = json?.asString
        }
    }

    override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?): Street? = parseStreet(json, typeOfT, context)
}
