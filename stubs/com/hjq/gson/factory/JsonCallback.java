package com.hjq.gson.factory;

import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonToken;

/**
 * Stand-in for the GsonFactory library (com.hjq.gson.factory): hears about each JSON value that does not fit
 * the type it is parsed into; the value is skipped and the field keeps its default.
 */
public interface JsonCallback {

    /**
     * @param typeToken the type the value should have had
     * @param fieldName the path of the value inside the object or list holding it, e.g. "$.price"
     * @param jsonToken the kind of value found there
     */
    void onTypeException(TypeToken<?> typeToken, String fieldName, JsonToken jsonToken);
}
