/*
 * Builds one DAO per entity for a single session, each on its own copy of the master's config, so
 * identity caches are not shared between sessions. For each entity the constructor clones the
 * config, sets up its identity scope with the chosen type, creates the DAO with this session, and
 * registers the DAO under its entity class. clear empties only the caches, and the getters return
 * the same DAO objects for the life of the session.
 */
package com.michaelflisar.socialcontactphotosync.db.dao;

import android.database.sqlite.SQLiteDatabase;

import java.util.Map;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

public class DaoSession extends AbstractDaoSession {

    private final DaoConfig dBPhoneContactDaoConfig;
    private final DaoConfig matchDaoConfig;
    private final DaoConfig autoLinkDaoConfig;
    private final DaoConfig similDaoConfig;
    private final DaoConfig manualNetworkContactDaoConfig;
    private final DaoConfig mePersonDaoConfig;

    private final DBPhoneContactDao dBPhoneContactDao;
    private final MatchDao matchDao;
    private final AutoLinkDao autoLinkDao;
    private final SimilDao similDao;
    private final ManualNetworkContactDao manualNetworkContactDao;
    private final MePersonDao mePersonDao;

    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // The map must hold an entry for each of the six DAO classes. If one is missing, get
        // returns null and the clone call throws NullPointerException.
        dBPhoneContactDaoConfig = daoConfigMap.get(DBPhoneContactDao.class).clone();
        // The scope type decides how loaded objects are cached by key. Because each config is
        // cloned first, every session gets its own cache.
        dBPhoneContactDaoConfig.initIdentityScope(type);

        matchDaoConfig = daoConfigMap.get(MatchDao.class).clone();
        matchDaoConfig.initIdentityScope(type);

        autoLinkDaoConfig = daoConfigMap.get(AutoLinkDao.class).clone();
        autoLinkDaoConfig.initIdentityScope(type);

        similDaoConfig = daoConfigMap.get(SimilDao.class).clone();
        similDaoConfig.initIdentityScope(type);

        manualNetworkContactDaoConfig = daoConfigMap.get(ManualNetworkContactDao.class).clone();
        manualNetworkContactDaoConfig.initIdentityScope(type);

        mePersonDaoConfig = daoConfigMap.get(MePersonDao.class).clone();
        mePersonDaoConfig.initIdentityScope(type);

        // Each DAO receives this session. DBPhoneContactDao stores it and passes it to its
        // entities.
        dBPhoneContactDao = new DBPhoneContactDao(dBPhoneContactDaoConfig, this);
        matchDao = new MatchDao(matchDaoConfig, this);
        autoLinkDao = new AutoLinkDao(autoLinkDaoConfig, this);
        similDao = new SimilDao(similDaoConfig, this);
        manualNetworkContactDao = new ManualNetworkContactDao(manualNetworkContactDaoConfig, this);
        mePersonDao = new MePersonDao(mePersonDaoConfig, this);

        // The keys are entity classes, so the base class's generic methods that take an entity
        // object find the DAO from that object's class.
        registerDao(DBPhoneContact.class, dBPhoneContactDao);
        registerDao(Match.class, matchDao);
        registerDao(AutoLink.class, autoLinkDao);
        registerDao(Simil.class, similDao);
        registerDao(ManualNetworkContact.class, manualNetworkContactDao);
        registerDao(MePerson.class, mePersonDao);
    }
    
    /**
     * Drops the cached objects from all six identity scopes. Database rows are not touched, and
     * later loads build new objects from the database.
     */
    public void clear() {
        dBPhoneContactDaoConfig.getIdentityScope().clear();
        matchDaoConfig.getIdentityScope().clear();
        autoLinkDaoConfig.getIdentityScope().clear();
        similDaoConfig.getIdentityScope().clear();
        manualNetworkContactDaoConfig.getIdentityScope().clear();
        mePersonDaoConfig.getIdentityScope().clear();
    }

    public DBPhoneContactDao getDBPhoneContactDao() {
        return dBPhoneContactDao;
    }

    public MatchDao getMatchDao() {
        return matchDao;
    }

    public AutoLinkDao getAutoLinkDao() {
        return autoLinkDao;
    }

    public SimilDao getSimilDao() {
        return similDao;
    }

    public ManualNetworkContactDao getManualNetworkContactDao() {
        return manualNetworkContactDao;
    }

    public MePersonDao getMePersonDao() {
        return mePersonDao;
    }

}
