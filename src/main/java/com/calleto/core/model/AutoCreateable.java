/*
 * Contract for objects that accept a creator name and creation time.
 */
package com.calleto.core.model;

import java.util.Date;

public interface AutoCreateable {

	public void setCreateBy(String userName);

	public void setCreateAt(Date date);

}
