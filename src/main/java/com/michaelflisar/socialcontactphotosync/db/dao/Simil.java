package com.michaelflisar.socialcontactphotosync.db.dao;

import com.michaelflisar.androknife2.utils.NumberTools;
import com.michaelflisar.socialcontactphotosync.app.MainApp;
import com.michaelflisar.socialcontactphotosync.classes.ContactType;
import com.michaelflisar.socialcontactphotosync.general.BaseDef;
import com.michaelflisar.socialcontactphotosync.interfaces.ISimilItem;
import com.michaelflisar.socialcontactphotosync.jobs.UpdateNetworkContactsJob;
import com.michaelflisar.socialcontactphotosync.networks.contacts.BaseNetworkContact;
import com.michaelflisar.socialcontactphotosync.utils.Util;
import com.michaelflisar.swissarmy.logging.L;

import java.io.Serializable;

public class Simil implements ISimilItem, Serializable
{
	private Long id;
	private Integer contactId;
	private String networkContactId;
	private Integer networkContactType;
	private Float simil;
	
	private BaseNetworkContact mNetworkContact = null;
	
	public Simil ()
	{
	}
	
	public Simil (Long id)
	{
		this.id = id;
	}
	
	public Simil (Long id, Integer contactId, String networkContactId, Integer networkContactType, Float simil)
	{
		this.id = id;
		this.contactId = contactId;
		this.networkContactId = networkContactId;
		this.networkContactType = networkContactType;
		this.simil = simil;
	}
	
	public Long getId ()
	{
		return id;
	}
	
	public void setId (Long id)
	{
		this.id = id;
	}
	
	public Integer getContactId ()
	{
		return contactId;
	}
	
	public void setContactId (Integer contactId)
	{
		this.contactId = contactId;
	}
	
	public String getNetworkContactId ()
	{
		return networkContactId;
	}
	
	public void setNetworkContactId (String networkContactId)
	{
		this.networkContactId = networkContactId;
	}
	
	public Integer getNetworkContactType ()
	{
		return networkContactType;
	}
	
	public void setNetworkContactType (Integer networkContactType)
	{
		this.networkContactType = networkContactType;
	}
	
	@Override
	public Float getSimil ()
	{
		return simil;
	}
	
	public void setSimil (Float simil)
	{
		this.simil = simil;
	}
	
	public ContactType getType()
	{
		return BaseDef.getContactTypeById(getNetworkContactType());
	}
	
	public void setType(ContactType type)
	{
		setNetworkContactType(type.getId());
	}
	
	@Override
	public BaseNetworkContact getNetworkContact ()
	{
		// The found contact is cached, but a miss leaves it null, so the lookup runs again on
		// every call until the contact shows up in the cached load event.
		if (mNetworkContact == null)
		{
			if (BaseDef.isEnabled(getType()))
			{
				UpdateNetworkContactsJob.LoginEvent loginEvent = (UpdateNetworkContactsJob.LoginEvent) MainApp.getCached(UpdateNetworkContactsJob.getKeyLogin(getType()));
				UpdateNetworkContactsJob.LoadEvent loadEvent = (UpdateNetworkContactsJob.LoadEvent) MainApp.getCached(UpdateNetworkContactsJob.getKeyLoad(getType()));
				Util.logNetworkContactsJob("Simil", getType(), false);
				// With no cached load event or contact list, the loop does not run and null is
				// returned.
				for (int i = 0; loadEvent != null && loadEvent.contacts != null && i < loadEvent.contacts.size(); i++)
				{
					if (loadEvent.contacts.get(i).getId().equals(getNetworkContactId()))
					{
						mNetworkContact = loadEvent.contacts.get(i);
						break;
					}
				}
			}
			else
			{
				L.d(this, "Type disabled! (" + getType().getName() + ")");
			}
		}
		return mNetworkContact;
	}
	
	@Override
	public String getFormattedSimil ()
	{
		// The fraction is scaled by 100, so 0.8532 is formatted from 85.32 and gets a percent sign
		// appended.
		return NumberTools.formatNumber(getSimil() * 100.0f, 2, false, '.') + "%";
	}
	
	@Override
	public int compareTo (ISimilItem c)
	{
		// Sorts by descending similarity, so 0.9 comes before 0.4. A null simil on either side
		// throws here.
		int ret = getSimil().compareTo(c.getSimil()) * -1;
		if (ret == 0)
		{
			// a simil whose network contact is gone (type disabled or contact not found) comes last
			BaseNetworkContact contact = getNetworkContact();
			BaseNetworkContact otherContact = c.getNetworkContact();
			if (contact == null || otherContact == null)
				return (contact == null ? 1 : 0) - (otherContact == null ? 1 : 0);
			// Equal similarities are ordered by network contact name.
			return contact.getName().compareTo(otherContact.getName());
		}
		else
		{
			return ret;
		}
	}
}
