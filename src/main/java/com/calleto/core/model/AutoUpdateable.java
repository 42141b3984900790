/*
 * Contract for objects that accept an updater name and update time.
 */
package com.calleto.core.model;

import java.util.Date;

public interface AutoUpdateable {

	public void setUpdateBy(String userName);

	public void setUpdateAt(Date date);

}
