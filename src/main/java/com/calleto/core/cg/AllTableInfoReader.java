/*
 * Contract for any source that yields a list of TableInfo records.
 */
package com.calleto.core.cg;

import java.util.List;

public interface AllTableInfoReader {
  List<TableInfo> getTableInfoList();
}
