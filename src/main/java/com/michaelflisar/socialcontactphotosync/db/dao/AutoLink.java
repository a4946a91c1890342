/*
 * An entity row of the AUTO_LINK table that pairs a network type id with that network's contact
 * id. AutoLinkDao reads and writes it, and DBPhoneContact refers to it through fkAutoLinkId. The
 * two helper getters map the stored type id to its ContactType and that type's icon through
 * BaseDef.
 */
package com.michaelflisar.socialcontactphotosync.db.dao;

import com.michaelflisar.socialcontactphotosync.classes.ContactType;
import com.michaelflisar.socialcontactphotosync.general.BaseDef;

import java.io.Serializable;

public class AutoLink implements Serializable
{
	private Long id;
	private Integer autoLinkType;
	private String autoLinkId;
	
	public AutoLink (Long id, Integer autoLinkType, String autoLinkId)
	{
		this.id = id;
		this.autoLinkType = autoLinkType;
		this.autoLinkId = autoLinkId;
	}
	
	public Long getId ()
	{
		return id;
	}
	
	public void setId (Long id)
	{
		this.id = id;
	}
	
	public Integer getAutoLinkType ()
	{
		return autoLinkType;
	}
	
	public void setAutoLinkType (Integer autoLinkType)
	{
		this.autoLinkType = autoLinkType;
	}
	
	public String getAutoLinkId ()
	{
		return autoLinkId;
	}
	
	public void setAutoLinkId (String autoLinkId)
	{
		this.autoLinkId = autoLinkId;
	}
	
	public ContactType getAutoLinkContactType ()
	{
		return BaseDef.getContactTypeById(getAutoLinkType());
	}
	
	public int getAutoLinkIcon ()
	{
		// The icon is the resource icon of the contact data that BaseDef holds for this link's
		// type.
		return BaseDef.getContactData(getAutoLinkContactType()).getResIcon();
	}
}
