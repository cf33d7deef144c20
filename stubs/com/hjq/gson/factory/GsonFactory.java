package com.hjq.gson.factory;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * Stand-in for the GsonFactory library (com.hjq.gson.factory), which no registry serves: one shared Gson that
 * tolerates server data of the wrong type. A value that does not fit its type (say "" for a number, or an
 * object where a list belongs) is skipped, so the field keeps its default, and the {@link JsonCallback} is told.
 */
public final class GsonFactory {

    private static volatile JsonCallback sJsonCallback;
    private static volatile Gson sGson;

    private GsonFactory() {}

    public static void setJsonCallback(JsonCallback callback) {
        sJsonCallback = callback;
    }

    public static Gson getSingletonGson() {
        if (sGson == null) {
            synchronized (GsonFactory.class) {
                if (sGson == null) {
                    sGson = new GsonBuilder().registerTypeAdapterFactory(new TolerantTypeAdapterFactory()).create();
                }
            }
        }
        return sGson;
    }

    /**
     * Reads each value whole first, then converts it; a failed conversion yields null instead of failing the
     * whole document. Nested values go through the same adapters, so the failure stays at the smallest value.
     */
    private static final class TolerantTypeAdapterFactory implements TypeAdapterFactory {

        @Override
        public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
            if (JsonElement.class.isAssignableFrom(type.getRawType())) {
                return null;
            }
            TypeAdapter<T> delegate = gson.getDelegateAdapter(this, type);
            TypeAdapter<JsonElement> elementAdapter = gson.getAdapter(JsonElement.class);
            return new TypeAdapter<T>() {

                @Override
                public void write(JsonWriter out, T value) throws IOException {
                    delegate.write(out, value);
                }

                @Override
                public T read(JsonReader in) throws IOException {
                    JsonToken token = in.peek();
                    String path = in.getPath();
                    JsonElement element = elementAdapter.read(in);
                    try {
                        return delegate.fromJsonTree(element);
                    } catch (JsonParseException | IllegalStateException | NumberFormatException e) {
                        JsonCallback callback = sJsonCallback;
                        if (callback != null) {
                            callback.onTypeException(type, path, token);
                        }
                        return null;
                    }
                }
            };
        }
    }
}
