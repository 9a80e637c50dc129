/*
 * Converts objects to and from JSON with a default Gson, so unlike GsonMarshallLayer it keeps
 * FieldTag fields. A null input parses to null, a null object becomes an empty string, and Gson
 * parse errors propagate to the caller.
 */
package io.smooch.core.transport;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import io.smooch.core.api.SessionStore;

/**
 * Basic marshalling using Gson
 */

public class GsonPlainMarshaller implements SessionStore.JsonCodec {

    private final Gson gson = new GsonBuilder().create();

    @Override
    public <T> T parse(String json, Class<T> clazz) {
        return json == null ? null : gson.fromJson(json, clazz);
    }

    @Override
    public String toJson(Object object) {
        return object == null ? "" : gson.toJson(object);
    }
}
