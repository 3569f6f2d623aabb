package com.dalrolor.iotplus.chat.ui.api.network;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * Lets a reply's ItemPic be absent in other shapes than an object: null, "" or any other plain
 * value reads as null.
 */
public class NullItemPicAdapter implements TypeAdapterFactory {

	@Override
	@SuppressWarnings("unchecked")
	public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
		if (type.getRawType() != ItemPic.class) {
			return null;
		}
		final TypeAdapter<T> delegate = gson.getDelegateAdapter(this, type);
		return new TypeAdapter<T>() {
			@Override
			public void write(JsonWriter out, T value) throws IOException {
				delegate.write(out, value);
			}

			@Override
			public T read(JsonReader in) throws IOException {
				if (in.peek() != JsonToken.BEGIN_OBJECT) {
					in.skipValue();
					return null;
				}
				return delegate.read(in);
			}
		};
	}
}
