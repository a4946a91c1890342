/*
 * greenDAO entity holding a phone contact's sync state: the raw contact id, the last input and
 * contact hashes, the last update date and whether the user has seen that update. It links to at
 * most one AutoLink through fkAutoLinkId and to a list of Match rows. Both links are loaded lazily
 * through the DaoSession set by __setDaoSession, so they, delete and update throw DaoException on
 * an entity not attached to a session. deleteWithDependencies removes the linked AutoLink, then
 * all matches, then the entity itself.
 */
package com.michaelflisar.socialcontactphotosync.db.dao;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

import de.greenrobot.dao.DaoException;

public class DBPhoneContact implements Serializable
{
	private Long id;
	private Long phoneRawId;
	private Long fkAutoLinkId;
	private String lastInputHash;
	private String lastContactHash;
	private Date lastUpdateDate;
	private Boolean lastUpdateSeenByUser;
	
	/** Used to resolve relations */
	private transient DaoSession daoSession;
	
	/** Used for active entity operations. */
	private transient DBPhoneContactDao myDao;
	
	private transient AutoLink autoLink;
	/**
	 * This is the key the cached autoLink was loaded for; comparing it with fkAutoLinkId shows
	 * whether the cache is stale.
	 */
	private transient Long autoLink__resolvedKey;
	
	private transient List<Match> match;
	
	public DBPhoneContact (Long id, Long phoneRawId, Long fkAutoLinkId, String lastInputHash, String lastContactHash, Date lastUpdateDate, Boolean lastUpdateSeenByUser)
	{
		this.id = id;
		this.phoneRawId = phoneRawId;
		this.fkAutoLinkId = fkAutoLinkId;
		this.lastInputHash = lastInputHash;
		this.lastContactHash = lastContactHash;
		this.lastUpdateDate = lastUpdateDate;
		this.lastUpdateSeenByUser = lastUpdateSeenByUser;
	}
	
	/** called by internal mechanisms, do not call yourself. */
	public void __setDaoSession (DaoSession daoSession)
	{
		this.daoSession = daoSession;
		myDao = daoSession != null ? daoSession.getDBPhoneContactDao() : null;
	}
	
	public Long getId ()
	{
		return id;
	}
	
	public void setId (Long id)
	{
		this.id = id;
	}
	
	public Long getPhoneRawId ()
	{
		return phoneRawId;
	}
	
	public void setPhoneRawId (Long phoneRawId)
	{
		this.phoneRawId = phoneRawId;
	}
	
	public Long getFkAutoLinkId ()
	{
		return fkAutoLinkId;
	}
	
	public void setFkAutoLinkId (Long fkAutoLinkId)
	{
		this.fkAutoLinkId = fkAutoLinkId;
	}
	
	public String getLastInputHash ()
	{
		return lastInputHash;
	}
	
	public void setLastInputHash (String lastInputHash)
	{
		this.lastInputHash = lastInputHash;
	}
	
	public String getLastContactHash ()
	{
		return lastContactHash;
	}
	
	public void setLastContactHash (String lastContactHash)
	{
		this.lastContactHash = lastContactHash;
	}
	
	public Date getLastUpdateDate ()
	{
		return lastUpdateDate;
	}
	
	public void setLastUpdateDate (Date lastUpdateDate)
	{
		this.lastUpdateDate = lastUpdateDate;
	}
	
	public Boolean getLastUpdateSeenByUser ()
	{
		return lastUpdateSeenByUser;
	}
	
	public void setLastUpdateSeenByUser (Boolean lastUpdateSeenByUser)
	{
		this.lastUpdateSeenByUser = lastUpdateSeenByUser;
	}
	
	/** To-one relationship, resolved on first access. */
	public AutoLink getAutoLink ()
	{
		Long __key = this.fkAutoLinkId;
		// The link is reloaded when it was never resolved or when fkAutoLinkId has changed since.
		// For example, after setFkAutoLinkId changes the key from 3 to 5, the next call loads row
		// 5.
		if (autoLink__resolvedKey == null || !autoLink__resolvedKey.equals(__key))
		{
			if (daoSession == null)
			{
				throw new DaoException("Entity is detached from DAO context");
			}
			AutoLinkDao targetDao = daoSession.getAutoLinkDao();
			// The load runs outside the lock; only the assignment is synchronized, so the object
			// and its key always change together.
			AutoLink autoLinkNew = targetDao.load(__key);
			synchronized (this)
			{
				autoLink = autoLinkNew;
				autoLink__resolvedKey = __key;
			}
		}
		return autoLink;
	}
	
	public void setAutoLink (AutoLink autoLink)
	{
		synchronized (this)
		{
			this.autoLink = autoLink;
			fkAutoLinkId = autoLink == null ? null : autoLink.getId();
			// Setting the resolved key to the new foreign key lets the next getAutoLink return
			// this object without a query.
			autoLink__resolvedKey = fkAutoLinkId;
		}
	}
	
	/** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
	public List<Match> getMatch ()
	{
		if (match == null)
		{
			if (daoSession == null)
			{
				throw new DaoException("Entity is detached from DAO context");
			}
			MatchDao targetDao = daoSession.getMatchDao();
			// Matches are queried by this entity's id, and once loaded the list stays cached on
			// this object.
			List<Match> matchNew = targetDao._queryDBPhoneContact_Match(id);
			synchronized (this)
			{
				// The second null check keeps a list that another thread stored in the meantime
				// and drops this query's result.
				if (match == null)
				{
					match = matchNew;
				}
			}
		}
		return match;
	}
	
	/** Convenient call for {@link de.greenrobot.dao.AbstractDao#delete(Object)}. Entity must attached to an entity context. */
	public void delete ()
	{
		if (myDao == null)
		{
			throw new DaoException("Entity is detached from DAO context");
		}
		myDao.delete(this);
	}
	
	/** Convenient call for {@link de.greenrobot.dao.AbstractDao#update(Object)}. Entity must attached to an entity context. */
	public void update ()
	{
		if (myDao == null)
		{
			throw new DaoException("Entity is detached from DAO context");
		}
		myDao.update(this);
	}
	
	public Match getMatchWithMatchId (String matchId)
	{
		List<Match> matches = getMatch();
		for (int i = 0; i < matches.size(); i++)
		{
			// The first match with an equal id is returned, and null is returned when none
			// matches.
			if (matches.get(i).getMatchId().equals(matchId))
			{
				return matches.get(i);
			}
		}
		return null;
	}
	
	public void deleteWithDependencies ()
	{
		// getAutoLink throws on a detached entity before anything is deleted.
		AutoLink link = getAutoLink();
		if (link != null)
		{
			daoSession.getAutoLinkDao().delete(link);
		}
		// deleteInTx removes all matches in a single transaction before the entity row itself is
		// deleted.
		daoSession.getMatchDao().deleteInTx(getMatch());
		delete();
	}
}
