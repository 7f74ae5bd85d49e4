/*
 * Reads a Uri from a JSON string and writes one back as its string form. Null values are left to
 * the nullSafe wrapper applied where this adapter is registered.
 */
package com.quadanix.mobileservice.util.json2;

import android.net.Uri;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

public class UriAdapter extends TypeAdapter<Uri> {
    @Override
    public Uri read(JsonReader in) throws IOException {
        return Uri.parse(in.nextString());
    }

    @Override
    public void write(JsonWriter out, Uri value) throws IOException {
        out.value(value.toString());
    }
}
