package com.quadanix.mobileservice.util.json2;

import android.util.Log;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class DateSerializer implements JsonDeserializer, JsonSerializer {

    /**
     * Order matters: the first pattern that parses wins, and parse accepts a matching prefix, so
     * "yyyy-MM-dd" comes last, where it takes no longer string that another pattern reads whole.
     */
    private static final String[] FORMATS = new String[]{
            "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'",
            "yyyy-MM-dd HH:mm:ss",
            "yyyy-MM-dd'T'HH:mm:ss+08:00",
            "yyyy/MM/dd HH:mm:ss",
            "yyyy-MM-dd'T'HH:mm:ss",
            "yyyy-MM-dd"
    };

    /**
     * Shared, mutable and not thread-safe; serializing from several threads at once can garble
     * output.
     */
    public static SimpleDateFormat dateFormat = new SimpleDateFormat(FORMATS[0]);

    static {
        // Output is written in GMT to match the literal 'Z' in the pattern.
        dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
    }

    public JsonElement serializeDate(Date src, Type typeOfSrc, JsonSerializationContext context) {
        return new JsonPrimitive(dateFormat.format(src));
    }

    public Date parseDate(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        String dateString = json.getAsString();
        Log.w("DateSerializer", "deserialize: ");
        for (String pattern : FORMATS) {
            try {
                // A fresh formatter per attempt, so parsing shares no state between threads; it
                // uses the device time zone, unless the pattern names its zone (Z or +08:00).
                SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.CHINA);
                if (pattern.endsWith("'Z'")) {
                    sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
                } else if (pattern.endsWith("+08:00")) {
                    sdf.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
                }
                return sdf.parse(dateString);
            } catch (ParseException e) {
                Log.e("DateSerializer", "deserialize: ", e);
            }
        }
        // Reached only when every pattern fails; the message lists all accepted patterns.
        throw new JsonParseException("Unparseable date: \"" + dateString + "\". " + "Supported formats: " + Arrays.toString(FORMATS));
    }

    @Override
    public Object deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        return parseDate(json, typeOfT, context);
    }

    @Override
    public JsonElement serialize(Object src, Type typeOfSrc, JsonSerializationContext context) {
        return serializeDate((Date) src, typeOfSrc, context);
    }
}
