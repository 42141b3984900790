/*
 * Single-method interface returning a model's string for operation logs.
 */
package com.calleto.core.optlog;

public interface Optlogable {
	
	String getModelOptlogStr();

}
