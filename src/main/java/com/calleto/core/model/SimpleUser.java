/*
 * Serializable identity of an operator. The id, user name, description and type are fixed at
 * construction, while organization data, role names and single sign-on details are filled in later
 * through setters. BaseModel reads its user name for the create_by and update_by columns.
 */
package com.calleto.core.model;

import com.jfinal.kit.StrKit;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SimpleUser implements Serializable
{
	private static final long serialVersionUID = 1L;
	
	private final Long id;
	private Long orgId;
	private String orgPath;
	private String orgName;
	private String orgCode;
	
	private final String username;
	private final String description;
	private final String type;
	
	private String roleNames;

	
	private CasUserInfo casUserInfo;
	
	public SimpleUser(Long id, String username, String description, String type) {
		this.id = id;
		this.username = username;
		this.description = description;
		this.type = type;
	}
	
	public final Long getId()
	{
		return id;
	}
	
	public final String getUsername()
	{
		return username;
	}

	public final String getType() {
		return type;
	}

	public final String getDescription() {
		return description;
	}

	public final String getRoleNames() {
		return roleNames;
	}

	public final void setRoleNames(String roleNames) {
		this.roleNames = roleNames;
	}

	public final Long getOrgId() {
		return orgId;
	}

	public final void setOrgId(Long orgId) {
		this.orgId = orgId;
	}

	public final String getOrgPath() {
		return orgPath;
	}
	
	public final String getOrgCode() {
		return orgCode;
	}

	public final void setOrgCode(String orgCode) {
		this.orgCode = orgCode;
	}

	/**
	 * Splits orgPath on hyphens and parses each part as a Long, keeping path order; "1-5-12" gives
	 * [1, 5, 12]. A null or blank path gives an empty list, and a non-numeric part throws
	 * NumberFormatException. Each call builds a new list.
	 */
	public final List<Long> getParentOrgIdList() {
		List<Long> orgIdList = new ArrayList<>();
		String path = this.getOrgPath();
		if (StrKit.notBlank(path))
		{
			String[] orgIds = path.split("-");
			for (String strOrgId : orgIds)
			{
				orgIdList.add(Long.parseLong(strOrgId));
			}
		}
		return orgIdList;
	}

	public final void setOrgPath(String orgPath) {
		this.orgPath = orgPath;
	}

	public final String getOrgName() {
		return orgName;
	}

	public final void setOrgName(String orgName) {
		this.orgName = orgName;
	}

	public final CasUserInfo getCasUserInfo() {
		return casUserInfo;
	}

	public final void setCasUserInfo(CasUserInfo casUserInfo) {
		this.casUserInfo = casUserInfo;
	}

}
