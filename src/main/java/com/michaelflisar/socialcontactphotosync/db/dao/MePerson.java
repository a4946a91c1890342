/*
 * A serializable record of the user's own profile on one network. It holds a database id, a
 * network type number, a network id, a name and an image URL. Image loading goes through
 * ImageUtil. getBitmap wraps the type, name and URL into an AutoMePerson for ImageUtil.getBigImage
 * and passes the given SimpleResult along.
 */
package com.michaelflisar.socialcontactphotosync.db.dao;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.michaelflisar.androknife2.classes.SimpleResult;
import com.michaelflisar.socialcontactphotosync.classes.ContactType;
import com.michaelflisar.socialcontactphotosync.entities.AutoMePerson;
import com.michaelflisar.socialcontactphotosync.general.BaseDef;
import com.michaelflisar.socialcontactphotosync.interfaces.IMePerson;
import com.michaelflisar.socialcontactphotosync.utils.ImageUtil;

import java.io.Serializable;

public class MePerson implements IMePerson, Serializable
{
	private Long id;
	private Integer networkType;
	private String networkId;
	private String name;
	private String imageUrl;
	
	public MePerson (Long id, Integer networkType, String networkId, String name, String imageUrl)
	{
		this.id = id;
		this.networkType = networkType;
		this.networkId = networkId;
		this.name = name;
		this.imageUrl = imageUrl;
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
	
	@Override
	public String getName ()
	{
		return name;
	}
	
	public void setName (String name)
	{
		this.name = name;
	}
	
	public String getImageUrl ()
	{
		return imageUrl;
	}
	
	public void setImageUrl (String imageUrl)
	{
		this.imageUrl = imageUrl;
	}
	
	@Override
	public ContactType getType ()
	{
		// Maps the stored type number to its ContactType through BaseDef.
		return BaseDef.getContactTypeById(getNetworkType());
	}
	
	@Override
	public boolean hasImage ()
	{
		// Only a null URL counts as no image; an empty string still counts as one.
		return imageUrl != null;
	}
	
	@Override
	public void loadImage (ImageView ivImage, boolean small)
	{
		// The small flag is not used, so one URL serves both sizes.
		ImageUtil.loadImage(ivImage, imageUrl);
	}
	
	@Override
	public Bitmap getBitmap (SimpleResult result)
	{
		return ImageUtil.getBigImage(new AutoMePerson(getType(), name, imageUrl), result);
	}
}
