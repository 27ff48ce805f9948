/*
 * Immutable value holder behind ConfigEntity: it stores name, id and enabled and rejects a null
 * name at construction. It also defines equality, hashing and a text form over all three fields.
 */
package com.by.fourthreethree.model;

import com.google.gson.annotations.SerializedName;

abstract class $AutoValue_ConfigEntity extends ConfigEntity {

  private final String name;
  private final int id;
  private final boolean enabled;

  $AutoValue_ConfigEntity(
      String name,
      int id,
      boolean enabled) {
    // Because name can never be null, equals and hashCode can call its methods without guarding.
    if (name == null) {
      throw new NullPointerException("Null name");
    }
    this.name = name;
    this.id = id;
    this.enabled = enabled;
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

  @SerializedName("enabled")
  @Override
  public boolean enabled() {
    return enabled;
  }

  @Override
  public String toString() {
    return "ConfigEntity{"
        + "name=" + name + ", "
        + "id=" + id + ", "
        + "enabled=" + enabled
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof ConfigEntity) {
      ConfigEntity that = (ConfigEntity) o;
      return (this.name.equals(that.name()))
           && (this.id == that.id())
           && (this.enabled == that.enabled());
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h = 1;
    // Mixes each field in with the 1000003 multiplier and XOR; enabled contributes 1231 or 1237,
    // the same values Boolean.hashCode uses.
    h *= 1000003;
    h ^= name.hashCode();
    h *= 1000003;
    h ^= id;
    h *= 1000003;
    h ^= enabled ? 1231 : 1237;
    return h;
  }

}
