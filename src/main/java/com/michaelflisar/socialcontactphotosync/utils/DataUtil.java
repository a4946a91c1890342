/*
 * Keeps a phone contact's stored matches and its single auto-link in step with the database, and
 * reads back the stored network ids. Each write method first reads the contact's current state,
 * then queues the database changes through MainApp.addTransaction. Inside that callable it changes
 * the DAO rows and the cached fields on the contact's DB entity together, then calls update().
 * Results produced inside a callable leave it through holder objects that the caller reads once
 * addTransaction returns. The two getters read tables directly and return bare id strings.
 */
package com.michaelflisar.socialcontactphotosync.utils;

import com.michaelflisar.androknife2.holders.BooleanHolder;
import com.michaelflisar.androknife2.holders.ObjectHolder;
import com.michaelflisar.socialcontactphotosync.app.MainApp;
import com.michaelflisar.socialcontactphotosync.classes.ContactType;
import com.michaelflisar.socialcontactphotosync.db.dao.AutoLink;
import com.michaelflisar.socialcontactphotosync.db.dao.AutoLinkDao;
import com.michaelflisar.socialcontactphotosync.db.dao.Match;
import com.michaelflisar.socialcontactphotosync.db.dao.MatchDao;
import com.michaelflisar.socialcontactphotosync.entities.PhoneContact;
import com.michaelflisar.socialcontactphotosync.interfaces.ISimilItem;
import com.michaelflisar.swissarmy.logging.L;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class DataUtil {

    // ----------------------------
    // set/add/delete auto sync id
    // ----------------------------

    public static Match addMatch(final PhoneContact contact, final ISimilItem item) {
        // The type id and the match id both come from the item's network contact, so the new Match
        // and AutoLink rows describe the same network entry.
        final int typeId = item.getNetworkContact().getType().getId();
        final String matchId = item.getNetworkContact().getIdForMatch();
        L.d(DataUtil.class, "matchId: " + matchId);
        // Looked up before the transaction, so an existing row is reused rather than inserted
        // twice for the same match id.
        Match existingMatch = contact.getDBPhoneContact().getMatchWithMatchId(matchId);
        final AutoLink existingAutoSync = contact.getDBPhoneContact().getAutoLink();

        final Match existingMatchFinal = existingMatch; // for callable...
        // Auto-links are compared by id string only, not by type. If the contact is already
        // auto-linked to this id, nothing is written and the lookup result is returned, which can
        // be null if no Match row exists.
        if (existingAutoSync == null || !existingAutoSync.getAutoLinkId().equals(matchId)) {
            // The callable cannot assign the outer local variable, so a newly inserted Match is
            // passed out through this holder.
            final ObjectHolder<Match> holder = new ObjectHolder<>();
            MainApp.addTransaction(new Callable<Boolean>() {
                @Override
                public Boolean call() {

                    if (existingMatchFinal == null) {
                        // A null key lets the DAO assign one. The trailing false is passed through
                        // unchanged.
                        Match match = new Match(null, contact.getDBPhoneContact().getId(), typeId, matchId, false);
                        MainApp.getDS().getMatchDao().insert(match);
                        // Keeps the entity's cached match list consistent with the inserted row
                        // without reloading it.
                        contact.getDBPhoneContact().getMatch().add(match);
                        holder.set(match);
                    }

                    // The old auto-link row is deleted before the new one is inserted, so the
                    // contact refers to only one AutoLink row at a time.
                    if (existingAutoSync != null) {
                        MainApp.getDS().getAutoLinkDao().delete(existingAutoSync);
                    }
                    AutoLink autoSync = new AutoLink(null, typeId, matchId);
                    MainApp.getDS().getAutoLinkDao().insert(autoSync);
                    contact.getDBPhoneContact().setAutoLink(autoSync);
                    contact.getDBPhoneContact().update();
                    return true;
                }
            });

            // Prefers the Match found before the transaction and otherwise takes the holder's
            // value, which stays null if the callable has not set it.
            existingMatch = existingMatch == null ? holder.get() : existingMatch;
        }
        return existingMatch;
    }

    /**
     * Reuses the type and id already stored on the match to make it the contact's auto-link.
     */
    public static void setAutoSync(final PhoneContact contact, Match match) {
        final ContactType type = match.getMatchContactType();
        String id = match.getMatchId();
        setAutoSync(contact, type, id);
    }

    public static void setAutoSync(final PhoneContact contact, ContactType type, String id) {
        final int typeId = type.getId();
        final String matchId = id;
        L.d(DataUtil.class, "matchId: " + matchId);
        final AutoLink existingAutoSync = contact.getDBPhoneContact().getAutoLink();
        // Same id-only check as in addMatch. Re-selecting the current id leaves the database
        // untouched.
        if (existingAutoSync == null || !existingAutoSync.getAutoLinkId().equals(matchId)) {
            MainApp.addTransaction(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    if (existingAutoSync != null) {
                        MainApp.getDS().getAutoLinkDao().delete(existingAutoSync);
                    }
                    AutoLink autoLink = new AutoLink(null, typeId, matchId);
                    MainApp.getDS().getAutoLinkDao().insert(autoLink);
                    contact.getDBPhoneContact().setAutoLink(autoLink);
                    contact.getDBPhoneContact().update();
                    return true;
                }
            });
        }
    }

    public static void removeAutoSync(final PhoneContact contact) {

        final AutoLink existingAutoSync = contact.getDBPhoneContact().getAutoLink();
        // A transaction is queued even when there is no link. The null check inside makes that
        // case do nothing.
        MainApp.addTransaction(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                if (existingAutoSync != null) {
                    MainApp.getDS().getAutoLinkDao().delete(existingAutoSync);
                    contact.getDBPhoneContact().setAutoLink(null);
                    contact.getDBPhoneContact().update();
                }
                return true;
            }
        });
    }

    public static boolean deleteMatch(final PhoneContact contact, final Match match) {

        final ContactType type = match.getMatchContactType();
        final int typeId = type.getId();
        final String matchId = match.getMatchId();
        // Set inside the callable and read after addTransaction, so the caller learns whether the
        // contact's auto-link pointed at the deleted match.
        final BooleanHolder autoSyncRemoved = new BooleanHolder(false);

        L.d(DataUtil.class, "matchId: " + matchId);
        final AutoLink existingAutoSync = contact.getDBPhoneContact().getAutoLink();

        MainApp.addTransaction(new Callable<Boolean>() {
            @Override
            public Boolean call() {

                // The auto-link is cleared only when it points at this match's id, so deleting any
                // other match keeps the contact's auto-link.
                if (existingAutoSync != null && existingAutoSync.getAutoLinkId().equals(matchId)) {
                    MainApp.getDS().getAutoLinkDao().delete(existingAutoSync);
                    contact.getDBPhoneContact().setAutoLink(null);
                    contact.getDBPhoneContact().update();
                    autoSyncRemoved.set(true);
                }

                // nun aus der match tabelle löschen
                MainApp.getDS().getMatchDao().delete(match);
                // Removes the match from the cached list as well, so the entity does not keep
                // listing the deleted row.
                contact.getDBPhoneContact().getMatch().remove(match);
                contact.getDBPhoneContact().update();
                return true;
            }
        });
        return autoSyncRemoved.get();
    }

    // --------
    // getter
    // --------

    public static List<String> getAllAutoSyncIds(ContactType type) {
        List<AutoLink> list;
        // A null type means no filter, so ids from every network are returned.
        if (type == null) {
            list = MainApp.getDS().getAutoLinkDao().loadAll();
        } else {
            // Filters on the stored type column using the type's numeric id.
            list = MainApp.getDS().getAutoLinkDao()
                    .queryBuilder()
                    .where(AutoLinkDao.Properties.AutoLinkType.eq(type.getId()))
                    .list();
        }
        // Ids are copied in row order. Equal ids from different rows all appear, and an empty
        // table gives an empty list.
        List<String> autoSyncIds = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            autoSyncIds.add(list.get(i).getAutoLinkId());
        }
        return autoSyncIds;
    }

    /**
     * Mirrors getAllAutoSyncIds but reads the Match table, so it covers every linked id rather
     * than only the current auto-links.
     */
    public static List<String> getAllLinkedIds(ContactType type) {
        List<Match> list;
        if (type == null) {
            list = MainApp.getDS().getMatchDao().loadAll();
        } else {
            list = MainApp.getDS().getMatchDao()
                    .queryBuilder()
                    .where(MatchDao.Properties.MatchType.eq(type.getId()))
                    .list();
        }
        List<String> matchIds = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            matchIds.add(list.get(i).getMatchId());
        }
        return matchIds;
    }
}
