/*
 * Holds one row of the MATCH table, pairing an fkPhoneId value with a matchId string, a matchType
 * code and an autoMatched flag. MatchDao fills and reads it through plain getters and setters, and
 * getMatchContactType turns the stored code into a ContactType.
 */
package com.michaelflisar.socialcontactphotosync.db.dao;

import com.michaelflisar.socialcontactphotosync.classes.ContactType;
import com.michaelflisar.socialcontactphotosync.general.BaseDef;

import java.io.Serializable;

public class Match implements Serializable
{
	private Long id;
	private Long fkPhoneId;
	private Integer matchType;
	private String matchId;
	private Boolean autoMatched;
	
	public Match (Long id, Long fkPhoneId, Integer matchType, String matchId, Boolean autoMatched)
	{
		this.id = id;
		this.fkPhoneId = fkPhoneId;
		this.matchType = matchType;
		this.matchId = matchId;
		this.autoMatched = autoMatched;
	}
	
	public Long getId ()
	{
		return id;
	}
	
	public void setId (Long id)
	{
		this.id = id;
	}
	
	public Long getFkPhoneId ()
	{
		return fkPhoneId;
	}
	
	public void setFkPhoneId (Long fkPhoneId)
	{
		this.fkPhoneId = fkPhoneId;
	}
	
	public Integer getMatchType ()
	{
		return matchType;
	}
	
	public void setMatchType (Integer matchType)
	{
		this.matchType = matchType;
	}
	
	public String getMatchId ()
	{
		return matchId;
	}
	
	public void setMatchId (String matchId)
	{
		this.matchId = matchId;
	}
	
	public Boolean getAutoMatched ()
	{
		return autoMatched;
	}
	
	public void setAutoMatched (Boolean autoMatched)
	{
		this.autoMatched = autoMatched;
	}
	
	public ContactType getMatchContactType ()
	{
		// Converts the stored integer through BaseDef.getContactTypeById on every call, and
		// nothing is cached here.
		return BaseDef.getContactTypeById(getMatchType());
	}
}
