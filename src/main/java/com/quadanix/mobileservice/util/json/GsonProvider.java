/*
 * Keeps one shared lenient Gson with type adapters for dates, Uris, Sex, boxed Integer, Double and
 * Long numbers, and Street. Each getGson call returns that same instance, so every caller parses
 * and writes with the same rules.
 */
package com.quadanix.mobileservice.util.json;

import android.net.Uri;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.quadanix.mobileservice.bean.Sex;
import com.quadanix.mobileservice.bean.Street;
import com.quadanix.mobileservice.util.json2.DateSerializer;
import com.quadanix.mobileservice.util.json2.DoubleDeserializer;
import com.quadanix.mobileservice.util.json2.IntegerDeserializer;
import com.quadanix.mobileservice.util.json2.LongDeserializer;
import com.quadanix.mobileservice.util.json2.SexAdapter;
import com.quadanix.mobileservice.util.json2.StreetDeserializer;
import com.quadanix.mobileservice.util.json2.UriAdapter;

import java.util.Date;

public class GsonProvider {
    /**
     * The Uri and Sex adapters are wrapped with nullSafe, so JSON null maps to null without
     * reaching their read or write methods.
     */
    private static Gson gson = new GsonBuilder()
            .setLenient()
            .registerTypeAdapter(Date.class, new DateSerializer())
            .registerTypeAdapter(Uri.class, new UriAdapter().nullSafe())
            .registerTypeAdapter(Sex.class, new SexAdapter().nullSafe())
            .registerTypeAdapter(Integer.class, new IntegerDeserializer())
            .registerTypeAdapter(Double.class, new DoubleDeserializer())
            .registerTypeAdapter(Long.class, new LongDeserializer())
            .registerTypeAdapter(Street.class, new StreetDeserializer())
            .create();

    public static Gson getGson() {
        return gson;
    }
}
