/*
 * Gson type adapter factory that routes language and config entities, and their subclasses, to the
 * adapters those classes supply.
 */
package com.by.fourthreethree.data.other;

import com.by.fourthreethree.model.ConfigEntity;
import com.by.fourthreethree.model.LanguageEntity;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;

/**
 * Routes the abstract entity types to their own typeAdapter(Gson); every other type is left to
 * Gson's defaults.
 */
public final class EntityTypeAdapterFactory implements TypeAdapterFactory {

    private EntityTypeAdapterFactory() {
    }

    public static TypeAdapterFactory create() {
        return new EntityTypeAdapterFactory();
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
        Class<? super T> rawType = type.getRawType();
        // isAssignableFrom also matches subclasses, so any subclass of LanguageEntity is read and
        // written by the adapter LanguageEntity.typeAdapter returns.
        if (LanguageEntity.class.isAssignableFrom(rawType)) {
            return (TypeAdapter<T>) LanguageEntity.typeAdapter(gson);
        }
        if (ConfigEntity.class.isAssignableFrom(rawType)) {
            return (TypeAdapter<T>) ConfigEntity.typeAdapter(gson);
        }
        // Null tells Gson this factory declines the type, and Gson asks the next registered
        // factory.
        return null;
    }
}
