/*
 * Scores how closely a phone contact matches each network contact of the active contact types,
 * taken from the cached load results of UpdateNetworkContactsJob. calcDBSimils writes one Simil
 * row per pair into the database and getDBSimils reads those rows back ordered by score.
 * calcSimils builds the same scores as in-memory SimilItem objects sorted by score.
 * calcSimilInPercentages picks the scoring rule: phone number equality for number-based networks,
 * a fixed 0 for Viber, and otherwise a bigram comparison of lowercased names. The remaining
 * methods delete or count stored rows and clear the related cached job results.
 */
package com.michaelflisar.socialcontactphotosync.utils;

import com.michaelflisar.androknife2.bus.BusProvider;
import com.michaelflisar.socialcontactphotosync.app.MainApp;
import com.michaelflisar.socialcontactphotosync.classes.BestSimilData;
import com.michaelflisar.socialcontactphotosync.classes.ContactType;
import com.michaelflisar.socialcontactphotosync.db.dao.Simil;
import com.michaelflisar.socialcontactphotosync.db.dao.SimilDao;
import com.michaelflisar.socialcontactphotosync.entities.PhoneContact;
import com.michaelflisar.socialcontactphotosync.entities.PhoneNumber;
import com.michaelflisar.socialcontactphotosync.entities.SimilItem;
import com.michaelflisar.socialcontactphotosync.general.BaseDef;
import com.michaelflisar.socialcontactphotosync.interfaces.ISimilItem;
import com.michaelflisar.socialcontactphotosync.jobs.CalcBatchSimilsJob;
import com.michaelflisar.socialcontactphotosync.jobs.CalcSimilsJob;
import com.michaelflisar.socialcontactphotosync.jobs.UpdateNetworkContactsJob;
import com.michaelflisar.socialcontactphotosync.networks.contacts.BaseNetworkContact;

import de.greenrobot.dao.query.DeleteQuery;
import de.greenrobot.dao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

public class SimilUtils
{
    public static float calcSimilarityInPercentages(String baseName, String compareName)
    {
        // Null names become empty strings and both names are lowercased before NGramDistance with
        // n = 2 runs, so "Anna" and "ANNA" are compared as the same string; the distance value is
        // returned unchanged.
        NGramDistance d = new NGramDistance(2);
        compareName = compareName == null ? "" : compareName;
        baseName = baseName == null ? "" : baseName;
        baseName = baseName.toLowerCase();
        compareName = compareName.toLowerCase();
        float dfl = d.getDistance(baseName, compareName);
        return dfl;
    }

    //********************
    // Batch Download
    //********************


    public static float calcSimilInPercentages(PhoneContact baseContact, BaseNetworkContact compareContact)
    {
        // For WhatsApp and Hike, the first of the contact's normalized numbers that equals the
        // network contact's number returns 1.0 at once; with no match the code falls through to
        // the name comparison below. Null numbers are mapped to empty strings before equals is
        // called.
        if (compareContact.getType().getId() == BaseDef.WhatsApp || compareContact.getType().getId() == BaseDef.Hike)
        {
            // number based contact types: check all phone numbers
            List<PhoneNumber> phoneNumbers = baseContact.getNumbers();
            for (int i = 0; i < phoneNumbers.size(); i++)
            {
                String numberBase = phoneNumbers.get(i).getNormNumber(true);
                String numberCompare = compareContact.getNormNumber(true);
                numberBase = numberBase != null ? numberBase : "";
                numberCompare = numberCompare != null ? numberCompare : "";
                if (numberBase.equals(numberCompare))
                    return 1.0f;
            }
        } else if (compareContact.getType().getId() == BaseDef.Viber)
        {
            // Viber contacts always score 0, whatever their names.
            return 0;
        }
        // The network contact's name is passed as the base and the phone contact's name as the
        // compared one.
        return SimilUtils.calcSimilarityInPercentages(compareContact.getName(), baseContact.getName());
    }

    public static void clearDBCacheAndDeleteSimils(boolean invalidateCache)
    {
        MainApp.getDS().clear();
        // Deletes every Simil row; with invalidateCache it also drops all cached entries whose key
        // starts with CalcSimilsJob.BASE_KEY, plus the CalcBatchSimilsJob.KEY entry.
        MainApp.getDS().getSimilDao().deleteAll();
        if (invalidateCache)
        {
            MainApp.clearCachedStartsWith(CalcSimilsJob.BASE_KEY);
            MainApp.clearCached(CalcBatchSimilsJob.KEY);
        }
    }

    public static void deleteOldDBSimils(PhoneContact contact)
    {
        // The query is built now but runs only when MainApp executes the queued transaction.
        final QueryBuilder<Simil> qb = MainApp.getDS().getSimilDao().queryBuilder().where(SimilDao.Properties.ContactId.eq(contact.getId()));
        MainApp.addTransaction(new Callable<Boolean>()
        {
            @Override
            public Boolean call() throws Exception
            {
                // deleteInTx removes the loaded entities through the DAO, then the bulk delete
                // query removes any matching rows still present without detaching cached entities.
                MainApp.getDS().getSimilDao().deleteInTx(qb.list());
                DeleteQuery<Simil> bq = qb.buildDelete();
                bq.executeDeleteWithoutDetachingEntities();
                return true;
            }
        });
    }

    public static boolean areSimilsCalculated(PhoneContact contact)
    {
        // True when at least one Simil row exists for this contact, of any network type.
        return MainApp.getDS().getSimilDao().queryBuilder().where(SimilDao.Properties.ContactId.eq(contact.getId())).count() > 0;
    }

    public static BestSimilData calcDBSimils(PhoneContact contact, boolean postProgress)
    {
        // download best match
        List<BaseNetworkContact> similarItemsToCheck = new ArrayList<>();
        final List<ContactType> types = BaseDef.getActiveContactType(false);
        for (int i = 0; i < types.size(); i++)
        {
            UpdateNetworkContactsJob.LoadEvent event = (UpdateNetworkContactsJob.LoadEvent) MainApp.getCached(UpdateNetworkContactsJob.getKeyLoad(types.get(i)));
            // Only types whose cached load event reports Success contribute contacts; a missing or
            // failed load is skipped without notice.
            if (event != null && event.status == BaseDef.LoadStatus.Success)
                similarItemsToCheck.addAll(event.contacts);
        }

        // find all simil items
        BestSimilData bestSimilData = new BestSimilData();
        Map<ContactType, Simil> bestSimils = new HashMap<>();
        for (int i = 0, size = similarItemsToCheck.size(); i < size; i++)
        {
            BaseNetworkContact compare = similarItemsToCheck.get(i);
            float simil = calcSimilInPercentages(contact, compare);
            // The primary key is null, and insertWithoutSettingPk leaves it unset on the entity;
            // the row stores the contact id, the network contact id, the type id and the score.
            Simil similDB = new Simil(null, contact.getIdAsInt(), compare.getId(), compare.getType().getId(), simil);

            MainApp.getDS().getSimilDao().insertWithoutSettingPk(similDB);

            bestSimilData.check(compare.getType(), similDB);

            if (postProgress)
                BusProvider.getInstance().post(new CalcSimilsJob.CalcSimilProgressEvent(i, size));
        }
        return bestSimilData;
    }

    public static List<ISimilItem> getDBSimils(PhoneContact contact, ContactType type, boolean lazy)
    {
        QueryBuilder<Simil> qb;

        // With a null type, rows of all network types are returned; either way they are ordered by
        // score, highest first.
        if (type == null)
        {
            qb = MainApp.getDS().getSimilDao().queryBuilder().where(SimilDao.Properties.ContactId.eq(contact.getIdAsInt())).orderDesc(SimilDao.Properties.Simil);
        } else
        {
            qb = MainApp.getDS().getSimilDao().queryBuilder().where(SimilDao.Properties.ContactId.eq(contact.getIdAsInt()), SimilDao.Properties.NetworkContactType.eq(type.getId())).orderDesc(SimilDao.Properties.Simil);
        }

        // lazy chooses listLazy over list; the raw List cast relabels the Simil list as ISimilItem
        // without checking its elements.
        List<ISimilItem> items = lazy ? (List<ISimilItem>) (List) qb.listLazy() : (List<ISimilItem>) (List) qb.list();

        return items;
    }

    //*************
    // UI DOWNLOAD
    //*************

    public static ArrayList<ISimilItem> calcSimils(PhoneContact contact, boolean postProgress)
    {
        final ArrayList<ISimilItem> items = new ArrayList<>();

        List<BaseNetworkContact> similarItemsToCheck = new ArrayList<>();
        final List<ContactType> types = BaseDef.getActiveContactType(false);

        for (int i = 0; i < types.size(); i++)
        {
            UpdateNetworkContactsJob.LoadEvent event = (UpdateNetworkContactsJob.LoadEvent) MainApp.getCached(UpdateNetworkContactsJob.getKeyLoad(types.get(i)));
            if (event != null && event.status == BaseDef.LoadStatus.Success)
                similarItemsToCheck.addAll(event.contacts);
        }

        // find all simil items
        Map<ContactType, Simil> bestSimils = new HashMap<>();
        for (int i = 0, size = similarItemsToCheck.size(); i < size; i++)
        {
            // Uses the same candidate collection as calcDBSimils, but writes nothing to the
            // database.
            items.add(new SimilItem(similarItemsToCheck.get(i), calcSimilInPercentages(contact, similarItemsToCheck.get(i))));
            if (postProgress)
                BusProvider.getInstance().post(new CalcSimilsJob.CalcSimilProgressEvent(i, size));
        }

        Collections.sort((List) items, new Comparator<SimilItem>()
        {
            @Override
            public int compare(SimilItem o1, SimilItem o2)
            {
                // Negating compareTo sorts by score in descending order, e.g. 0.2, 0.9, 0.5
                // becomes 0.9, 0.5, 0.2; the raw List cast lets the SimilItem comparator sort the
                // ISimilItem list.
                return o1.getSimil().compareTo(o2.getSimil()) * -1;
            }
        });

        return items;
    }
}
