/*
 * Gson factory that supplies a StringTypeAdapter for String values and returns null for every
 * other type, so Gson uses its other adapters there.
 */
package com.talvemex.fqgamesdk.utils;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;

public class StringAdapterFactory<T> implements TypeAdapterFactory {
    @Override
    public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
        Class<T> rawType = (Class<T>) type.getRawType();
        if (rawType != String.class) {
            // Returning null tells Gson this factory does not handle the type.
            return null;
        }
        return (TypeAdapter<T>) new StringTypeAdapter();
    }
}
