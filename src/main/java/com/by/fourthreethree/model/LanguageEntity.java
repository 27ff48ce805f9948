/*
 * Immutable language record with an id, display name, language code and country code, read from
 * JSON through the adapter that typeAdapter supplies.
 */
package com.by.fourthreethree.model;

import com.google.auto.value.AutoValue;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.annotations.SerializedName;

@AutoValue
public abstract class LanguageEntity {

    @SerializedName("id")
    public abstract int id();

    @SerializedName("name")
    public abstract String name();

    @SerializedName("language_code")
    public abstract String languageCode();

    @SerializedName("country_code")
    public abstract String countryCode();

    /**
     * Gson cannot build this abstract class by reflection, so this adapter must be registered
     * before any LanguageEntity is parsed.
     */
    public static TypeAdapter<LanguageEntity> typeAdapter(Gson gson) {
        return new AutoValue_LanguageEntity.GsonTypeAdapter(gson);
    }

}
