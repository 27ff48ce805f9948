/*
 * Public AutoValue type for a named, numbered on/off configuration entry; typeAdapter returns the
 * adapter that reads and writes it as JSON.
 */
package com.by.fourthreethree.model;

import com.google.auto.value.AutoValue;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.annotations.SerializedName;

@AutoValue
public abstract class ConfigEntity {

  @SerializedName("name") public abstract String name();

  @SerializedName("id") public abstract int id();

  @SerializedName("enabled") public abstract boolean enabled();

  public static TypeAdapter<ConfigEntity> typeAdapter(Gson gson) {
    return new AutoValue_ConfigEntity.GsonTypeAdapter(gson);
  }
}
