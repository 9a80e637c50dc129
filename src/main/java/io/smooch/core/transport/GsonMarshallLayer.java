package io.smooch.core.transport;

import android.util.Log;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import io.smooch.core.annotation.FieldTag;
import io.smooch.core.api.ApiClient;

/**
 * Gson implementation of the marshalling layer
 */

public class GsonMarshallLayer implements ApiClient.JsonMapper {

    private final Gson gson;

    public GsonMarshallLayer() {
        // FieldTag fields are dropped only when writing JSON. The strategy is registered for
        // serialization alone, so parsing still fills those fields if the payload has them.
        gson = new GsonBuilder().addSerializationExclusionStrategy(new SkipAnnotatedFieldsStrategy()).create();
    }

    /**
     * Unmarshall data to a Java {@link Object} of a given type
     * @param data Data to unmarshall
     * @param type Type to unmarshall to
     * @return Java {@link Object} representation, or null if the data is null or cannot be unmarshalled
     */

    @Override
    public <T> T parse(String data, Class<T> type) {
        T finalObject = null;
        if (data != null) {
            try {
                finalObject = gson.fromJson(data, type);
            }
            catch (Exception e) {
                // Any parse failure is logged together with the raw payload and returns null, so
                // callers cannot tell malformed JSON from null input.
                Log.d("MarshallLayerGsonImpl", String.format("Unable to unmarshall data: %s", data), e);
            }
        }
        return finalObject;
    }

    @Override
    public String toJson(Object obj) {
        // A null object becomes the empty string, not the JSON literal "null".
        return obj == null ? "" : gson.toJson(obj);
    }

    private static class SkipAnnotatedFieldsStrategy implements ExclusionStrategy {
        @Override
        public boolean shouldSkipClass(Class<?> clazz) {
            return false;
        }

        @Override
        public boolean shouldSkipField(FieldAttributes f) {
            return f.getAnnotation(FieldTag.class) != null;
        }
    }
}
