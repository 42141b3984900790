/*
 * Single-method contract that produces output from one table's metadata and may throw any
 * exception.
 */
package com.calleto.core.cg;

public interface CodeGenerater {
  void generate(TableInfo ti) throws Exception;
}
