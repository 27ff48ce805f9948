/*
 * Immutable value holder behind LanguageEntity, storing language code, country code, name and id.
 * All three strings must be non-null. equals, hashCode and toString cover all four fields, so two
 * entities are equal only when every field matches.
 */
package com.by.fourthreethree.model;

import com.google.gson.annotations.SerializedName;

abstract class $AutoValue_LanguageEntity extends LanguageEntity {

  private final String languageCode;
  private final String countryCode;
  private final String name;
  private final int id;

  $AutoValue_LanguageEntity(
      String languageCode,
      String countryCode,
      String name,
      int id) {
    // Checks run in field order, so the message names the first null argument, for example "Null
    // countryCode" when only the country is missing.
    if (languageCode == null) {
      throw new NullPointerException("Null languageCode");
    }
    this.languageCode = languageCode;
    if (countryCode == null) {
      throw new NullPointerException("Null countryCode");
    }
    this.countryCode = countryCode;
    if (name == null) {
      throw new NullPointerException("Null name");
    }
    this.name = name;
    this.id = id;
  }

  @SerializedName("language_code")
  @Override
  public String languageCode() {
    return languageCode;
  }

  @SerializedName("country_code")
  @Override
  public String countryCode() {
    return countryCode;
  }

  @SerializedName("name")
  @Override
  public String name() {
    return name;
  }

  @SerializedName("id")
  @Override
  public int id() {
    return id;
  }

  @Override
  public String toString() {
    return "LanguageEntity{"
         + "languageCode=" + languageCode + ", "
         + "countryCode=" + countryCode + ", "
         + "name=" + name + ", "
         + "id=" + id
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof LanguageEntity) {
      LanguageEntity that = (LanguageEntity) o;
      // Compares against any LanguageEntity through its accessors, not only against this class.
      return (this.languageCode.equals(that.languageCode()))
           && (this.countryCode.equals(that.countryCode()))
           && (this.name.equals(that.name()))
           && (this.id == that.id());
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h = 1;
    // Same multiply-then-XOR scheme as ConfigEntity; since the strings are non-null, hashCode
    // never throws.
    h *= 1000003;
    h ^= languageCode.hashCode();
    h *= 1000003;
    h ^= countryCode.hashCode();
    h *= 1000003;
    h ^= name.hashCode();
    h *= 1000003;
    h ^= id;
    return h;
  }

}
