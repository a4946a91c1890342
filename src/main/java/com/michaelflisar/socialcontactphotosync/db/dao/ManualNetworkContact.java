/*
 * Holds one row of MANUAL_NETWORK_CONTACT as plain fields with getters and setters, and implements
 * Serializable so the whole record can be passed as one object. ManualNetworkContactDao fills it
 * either through the constructor or through the setters. Two factory methods turn it into
 * network-specific contact objects, each of which is handed this record as its last argument.
 */
package com.michaelflisar.socialcontactphotosync.db.dao;

import com.michaelflisar.socialcontactphotosync.networks.contacts.FacebookContact;
import com.michaelflisar.socialcontactphotosync.networks.contacts.LinkedInContact;
import com.michaelflisar.socialcontactphotosync.networks.utils.FacebookUtil;

import java.io.Serializable;

public class ManualNetworkContact implements Serializable
{
	private Long id;
	private Integer networkType;
	private String networkId;
	private String networkName;
	private Boolean imported;
	private String data;
	
	public ManualNetworkContact (Long id, Integer networkType, String networkId, String networkName, Boolean imported, String data)
	{
		this.id = id;
		this.networkType = networkType;
		this.networkId = networkId;
		this.networkName = networkName;
		this.imported = imported;
		this.data = data;
	}
	
	public Long getId ()
	{
		return id;
	}
	
	public void setId (Long id)
	{
		this.id = id;
	}
	
	public Integer getNetworkType ()
	{
		return networkType;
	}
	
	public void setNetworkType (Integer networkType)
	{
		this.networkType = networkType;
	}
	
	public String getNetworkId ()
	{
		return networkId;
	}
	
	public void setNetworkId (String networkId)
	{
		this.networkId = networkId;
	}
	
	public String getNetworkName ()
	{
		return networkName;
	}
	
	public void setNetworkName (String networkName)
	{
		this.networkName = networkName;
	}
	
	public Boolean getImported ()
	{
		return imported;
	}
	
	public void setImported (Boolean imported)
	{
		this.imported = imported;
	}
	
	public String getData ()
	{
		return data;
	}
	
	public void setData (String data)
	{
		this.data = data;
	}
	
	/**
	 * Both photo URLs come from FacebookUtil.getPhotoUrl with the same networkId, once with true
	 * and once with false. The id and name are passed as they are.
	 */
	public FacebookContact createFacebookContact ()
	{
		return new FacebookContact(networkId, networkName, FacebookUtil.getPhotoUrl(networkId, true), FacebookUtil.getPhotoUrl(networkId, false), this);
	}
	
	/**
	 * Passes the data string on unchanged, together with the id and name, and adds no photo URLs.
	 */
	public LinkedInContact createLinkedInContact ()
	{
		return new LinkedInContact(networkId, networkName, data, this);
	}
}
