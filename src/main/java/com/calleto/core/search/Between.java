/*
 * Range condition rendered as key between ? and ? in parentheses, alias-qualified when set, with
 * the two bounds bound in that order.
 */
package com.calleto.core.search;

import com.jfinal.kit.StrKit;

import java.io.Serializable;

public class Between extends AbstractSqlItem implements Serializable{

	private static final long serialVersionUID = 1L;
	
	private final String key;
	private final Object leftValue;
	private final Object rightValue;
	


	public Between(final String key,final Object leftValue,final Object rightValue){
		this.key = key;
		this.leftValue = leftValue;
		this.rightValue = rightValue;

	}
	

	@Override
	public String getSql() {
		// StrKit.notBlank also treats a whitespace-only alias as absent.
		if (StrKit.notBlank(getAs())) {
			return " (" + getAs() + "." + key + " between ? and ? ) ";
		} else {
			return " (" + key + " between ? and ? ) ";
		}
	}

	@Override
	public Object[] getParams() {
		return new Object[] { leftValue,rightValue };
	}

}
