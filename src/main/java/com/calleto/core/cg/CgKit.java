/*
 * Static string helpers that read a nullable flag as a Boolean, turn blank text into "", wrap a
 * value in single quotes, and convert underscore names to camel case.
 */
package com.calleto.core.cg;

import com.jfinal.kit.StrKit;

public class CgKit {

  private CgKit() {
    super();
  }

  /**
   * Only YES, TRUE, Y or T in any letter case give TRUE; null, blank or any other text gives
   * FALSE.
   */
  public static Boolean getNullAble(String nullable) {
    if (!"YES".equalsIgnoreCase(nullable)
        && !"TRUE".equalsIgnoreCase(nullable)
        && !"Y".equalsIgnoreCase(nullable)
        && !"T".equalsIgnoreCase(nullable)) {
      return Boolean.FALSE;
    } else {
      return Boolean.TRUE;
    }
  }

  public static String getNullString(String nullable) {
    if (StrKit.isBlank(nullable)) {
      return "";
    } else {
      return nullable;
    }
  }

  public static String getV(String s) {
    return "'" + s + "'";
  }

  /**
   * 下划线转换驼峰
   */
  public static String toJavaVarString(String underlineString, boolean isfirstUpper) {
    String result = "";
    // The name is lowercased first, so USER_NAME gives userName when isfirstUpper is false and
    // UserName when true. Underscores are dropped, and a run of them acts as one.
    underlineString = underlineString.toLowerCase();
    boolean needUpper = isfirstUpper;
    for (int i = 0; i < underlineString.length(); i++) {
      char ch = underlineString.charAt(i);
      if (ch == '_') {
        needUpper = true;
      } else {
        if (needUpper) {
          ch = Character.toUpperCase(ch);
          needUpper = false;
        }
        result += ch;
      }
    }
    return result;
  }

}
