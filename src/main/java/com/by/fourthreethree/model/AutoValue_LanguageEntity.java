/*
 * Concrete LanguageEntity type plus its Gson adapter, mapping languageCode, countryCode, name and
 * id to the JSON keys language_code, country_code, name and id. Reading starts from settable
 * defaults and replaces each value whose key appears with a non-null value. It ignores other keys
 * and builds the entity at the closing brace.
 */
package com.by.fourthreethree.model;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

final class AutoValue_LanguageEntity extends $AutoValue_LanguageEntity {

  AutoValue_LanguageEntity(
      String languageCode,
      String countryCode,
      String name,
      int id) {
    super(languageCode, countryCode, name, id);
  }

  public static final class GsonTypeAdapter extends TypeAdapter<LanguageEntity> {
    private final TypeAdapter<String> languageCodeAdapter;
    private final TypeAdapter<String> countryCodeAdapter;
    private final TypeAdapter<String> nameAdapter;
    private final TypeAdapter<Integer> idAdapter;
    /**
     * All string defaults start null, so unless they are set, JSON missing any of the three string
     * keys fails in the constructor; id falls back to 0.
     */
    private String defaultLanguageCode = null;
    private String defaultCountryCode = null;
    private String defaultName = null;
    private int defaultId = 0;

    public GsonTypeAdapter(Gson gson) {
      // One adapter field per property, even though the three string ones come from the same
      // getAdapter(String.class) request.
      this.languageCodeAdapter = gson.getAdapter(String.class);
      this.countryCodeAdapter = gson.getAdapter(String.class);
      this.nameAdapter = gson.getAdapter(String.class);
      this.idAdapter = gson.getAdapter(Integer.class);
    }

    /**
     * Each default setter returns this for chaining and changes the fallback for all later reads.
     */
    public GsonTypeAdapter setDefaultLanguageCode(String defaultLanguageCode) {
      this.defaultLanguageCode = defaultLanguageCode;
      return this;
    }

    public GsonTypeAdapter setDefaultCountryCode(String defaultCountryCode) {
      this.defaultCountryCode = defaultCountryCode;
      return this;
    }

    public GsonTypeAdapter setDefaultName(String defaultName) {
      this.defaultName = defaultName;
      return this;
    }

    public GsonTypeAdapter setDefaultId(int defaultId) {
      this.defaultId = defaultId;
      return this;
    }

    @Override
    public void write(JsonWriter jsonWriter, LanguageEntity object) throws IOException {
      if (object == null) {
        jsonWriter.nullValue();
        return;
      }
      jsonWriter.beginObject();
      // Keys are written in a fixed order, while read accepts them in any order.
      jsonWriter.name("language_code");
      languageCodeAdapter.write(jsonWriter, object.languageCode());
      jsonWriter.name("country_code");
      countryCodeAdapter.write(jsonWriter, object.countryCode());
      jsonWriter.name("name");
      nameAdapter.write(jsonWriter, object.name());
      jsonWriter.name("id");
      idAdapter.write(jsonWriter, object.id());
      jsonWriter.endObject();
    }

    @Override
    public LanguageEntity read(JsonReader jsonReader) throws IOException {
      if (jsonReader.peek() == JsonToken.NULL) {
        jsonReader.nextNull();
        return null;
      }
      jsonReader.beginObject();
      String languageCode = defaultLanguageCode;
      String countryCode = defaultCountryCode;
      String name = defaultName;
      int id = defaultId;
      while (jsonReader.hasNext()) {
        String _name = jsonReader.nextName();
        // An explicit JSON null counts as an absent key. For example,
        // {"language_code":"nl","country_code":null,"name":"Dutch"} keeps defaultCountryCode,
        // which throws in the constructor if it was never set.
        if (jsonReader.peek() == JsonToken.NULL) {
          jsonReader.nextNull();
          continue;
        }
        switch (_name) {
          case "language_code": {
            languageCode = languageCodeAdapter.read(jsonReader);
            break;
          }
          case "country_code": {
            countryCode = countryCodeAdapter.read(jsonReader);
            break;
          }
          case "name": {
            name = nameAdapter.read(jsonReader);
            break;
          }
          case "id": {
            id = idAdapter.read(jsonReader);
            break;
          }
          default: {
            // Skipping lets extra fields in the JSON pass without error.
            jsonReader.skipValue();
          }
        }
      }
      jsonReader.endObject();
      return new AutoValue_LanguageEntity(languageCode, countryCode, name, id);
    }
  }
}
