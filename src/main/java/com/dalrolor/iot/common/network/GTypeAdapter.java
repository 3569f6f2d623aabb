package com.dalrolor.iot.common.network;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.internal.bind.TypeAdapters;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * Lenient reading of the server's answers: a String field given a JSON array or object keeps
 * its JSON text (the models parse such lists again with JsonUtils.bindDataList), and a number
 * field given "" reads as 0.
 */
public class GTypeAdapter implements TypeAdapterFactory {
    @Override
    @SuppressWarnings("unchecked")
    public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
        Class<? super T> raw = type.getRawType();
        if (raw == String.class) {
            return (TypeAdapter<T>) new StringAdapter();
        }
        if (raw == int.class || raw == Integer.class || raw == long.class || raw == Long.class
                || raw == double.class || raw == Double.class || raw == float.class || raw == Float.class) {
            return (TypeAdapter<T>) new NumberAdapter(gson.getDelegateAdapter(this, type));
        }
        return null;
    }

    private static class StringAdapter extends TypeAdapter<String> {
        @Override
        public void write(JsonWriter out, String value) throws IOException {
            out.value(value);
        }

        @Override
        public String read(JsonReader in) throws IOException {
            JsonToken token = in.peek();
            if (token == JsonToken.NULL) {
                in.nextNull();
                return null;
            }
            if (token == JsonToken.BEGIN_ARRAY || token == JsonToken.BEGIN_OBJECT) {
                JsonElement element = TypeAdapters.JSON_ELEMENT.read(in);
                return element.toString();
            }
            if (token == JsonToken.BOOLEAN) {
                return Boolean.toString(in.nextBoolean());
            }
            return in.nextString();
        }
    }

    private static class NumberAdapter<T> extends TypeAdapter<T> {
        private final TypeAdapter<T> delegate;

        NumberAdapter(TypeAdapter<T> delegate) {
            this.delegate = delegate;
        }

        @Override
        public void write(JsonWriter out, T value) throws IOException {
            delegate.write(out, value);
        }

        @Override
        public T read(JsonReader in) throws IOException {
            JsonToken token = in.peek();
            if (token == JsonToken.STRING) {
                String text = in.nextString().trim();
                return delegate.fromJsonTree(new JsonPrimitive(text.isEmpty() ? "0" : text));
            }
            return delegate.read(in);
        }
    }
}
