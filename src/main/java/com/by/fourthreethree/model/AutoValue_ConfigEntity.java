/*
 * Concrete ConfigEntity type plus its Gson adapter. The adapter writes all three fields under the
 * keys name, id and enabled. To read an object, it starts from configurable defaults and
 * overwrites each known key it meets. It skips unknown keys and null values, then builds the
 * entity.
 */
package com.by.fourthreethree.model;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

final class AutoValue_ConfigEntity extends $AutoValue_ConfigEntity {

  AutoValue_ConfigEntity(
      String name,
      int id,
      boolean enabled) {
    super(name, id, enabled);
  }

  public static final class GsonTypeAdapter extends TypeAdapter<ConfigEntity> {
    private final TypeAdapter<String> nameAdapter;
    private final TypeAdapter<Integer> idAdapter;
    private final TypeAdapter<Boolean> enabledAdapter;
    /**
     * Defaults used for keys that are absent or null in the JSON; defaultName stays null unless
     * set, so input without a name makes construction throw NullPointerException.
     */
    private String defaultName = null;
    private int defaultId = 0;
    private boolean defaultEnabled = false;

    public GsonTypeAdapter(Gson gson) {
      this.nameAdapter = gson.getAdapter(String.class);
      this.idAdapter = gson.getAdapter(Integer.class);
      this.enabledAdapter = gson.getAdapter(Boolean.class);
    }

    /**
     * Setters return the adapter so defaults can be chained; they affect every later read by this
     * adapter.
     */
    public GsonTypeAdapter setDefaultName(String defaultName) {
      this.defaultName = defaultName;
      return this;
    }

    public GsonTypeAdapter setDefaultId(int defaultId) {
      this.defaultId = defaultId;
      return this;
    }

    public GsonTypeAdapter setDefaultEnabled(boolean defaultEnabled) {
      this.defaultEnabled = defaultEnabled;
      return this;
    }

    @Override
    public void write(JsonWriter jsonWriter, ConfigEntity object) throws IOException {
      // A null entity is written as JSON null, which read turns back into null.
      if (object == null) {
        jsonWriter.nullValue();
        return;
      }
      jsonWriter.beginObject();
      jsonWriter.name("name");
      nameAdapter.write(jsonWriter, object.name());
      jsonWriter.name("id");
      idAdapter.write(jsonWriter, object.id());
      jsonWriter.name("enabled");
      enabledAdapter.write(jsonWriter, object.enabled());
      jsonWriter.endObject();
    }

    @Override
    public ConfigEntity read(JsonReader jsonReader) throws IOException {
      if (jsonReader.peek() == JsonToken.NULL) {
        jsonReader.nextNull();
        return null;
      }
      jsonReader.beginObject();
      String name = defaultName;
      int id = defaultId;
      boolean enabled = defaultEnabled;
      while (jsonReader.hasNext()) {
        String _name = jsonReader.nextName();
        // A null value keeps the default instead of reaching the typed adapters, which matters for
        // id and enabled because unboxing a null Integer or Boolean would throw.
        if (jsonReader.peek() == JsonToken.NULL) {
          jsonReader.nextNull();
          continue;
        }
        switch (_name) {
          case "name": {
            name = nameAdapter.read(jsonReader);
            break;
          }
          case "id": {
            id = idAdapter.read(jsonReader);
            break;
          }
          case "enabled": {
            enabled = enabledAdapter.read(jsonReader);
            break;
          }
          default: {
            // Unknown keys are consumed so the reader stays aligned on the next name.
            jsonReader.skipValue();
          }
        }
      }
      jsonReader.endObject();
      return new AutoValue_ConfigEntity(name, id, enabled);
    }
  }
}
