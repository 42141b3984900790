/*
 * Two generator modes, each with a display string returned by toString and value(). valuesOf maps
 * that string back case-sensitively and throws IllegalArgumentException for anything else.
 */
package com.calleto.core.cg;

public enum CodeGeneraterType {
  SEARCH("Search"), SQLBUIlDER("SqlBuilder");

  private final String value;

  private CodeGeneraterType(String value) {
    this.value = value;
  }

  @Override
  public String toString() {
    return value;
  }

  public String value() {
    return value;
  }

  public static CodeGeneraterType valuesOf(String code) {

    for (CodeGeneraterType type : CodeGeneraterType.values()) {
      if (type.value.equals(code))
        return type;
    }
    throw new IllegalArgumentException("CodeGeneraterType match this arg error" + code);
  }

}
