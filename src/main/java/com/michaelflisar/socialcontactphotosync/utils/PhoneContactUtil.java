/*
 * Reads every data row from the Android contacts provider, folds the rows into PhoneContact
 * objects, drops account types the user has filtered out, and keeps a local table of
 * DBPhoneContact rows in step with the contacts still present. loadData is the entry point. It
 * calls createAllContactsFromPhoneWithoutSaving, which counts rows and then reads them page by
 * page through getCursor and loadContactsAndCloseCursor. Every page adds to one shared contact
 * list and one shared account type list. loadData then queues two transactions, one deleting stale
 * DB rows and one linking or inserting a DB row for each contact, and finally sorts both lists.
 */
package com.michaelflisar.socialcontactphotosync.utils;

import android.database.Cursor;
import android.provider.ContactsContract;
import android.util.Pair;

import com.michaelflisar.androknife2.holders.IntHolder;
import com.michaelflisar.socialcontactphotosync.app.MainApp;
import com.michaelflisar.socialcontactphotosync.comparators.ContactComparator;
import com.michaelflisar.socialcontactphotosync.db.dao.DBPhoneContact;
import com.michaelflisar.socialcontactphotosync.db.dao.DBPhoneContactDao;
import com.michaelflisar.socialcontactphotosync.entities.PhoneContact;
import com.michaelflisar.socialcontactphotosync.general.BaseDef;
import com.michaelflisar.swissarmy.logging.L;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

public class PhoneContactUtil
{
    /**
     * Rows per page: 450 rows give ceil(450/200) = 3 pages of 200, 200 and 50 rows.
     */
    private final static int STEP_SIZE = 200;

    /**
     * Bundles the filtered, name-sorted contacts with the sorted account type names that loadData
     * returns.
     */
    public static class UpdatePhoneContactsEventForRXData
    {
        public ArrayList<PhoneContact> contacts;
        public ArrayList<String> accountTypes;

        public UpdatePhoneContactsEventForRXData(ArrayList<PhoneContact> contacts, ArrayList<String> accountTypes)
        {
            this.contacts = contacts;
            this.accountTypes = accountTypes;
        }
    }

    public static Pair<ArrayList<PhoneContact>, ArrayList<String>> createAllContactsFromPhoneWithoutSaving()
    {
        // This query has no limit and serves only to count rows; a null or empty cursor leaves
        // count at 0, so no page is read and both returned lists are empty.
        Cursor c = getCursor(null, null);

        int count = 0;
        if (c != null)
        {
            if (c.moveToFirst())
                count = c.getCount();
            c.close();
        }

        L.d(PhoneContactUtil.class, "[JOB] TELEFONKONTAKTE - count=" + count);

        ContactComparator comparator = new ContactComparator(ContactComparator.Type.ID);
        ArrayList<PhoneContact> contacts = new ArrayList<>();
        ArrayList<String> accountTypes = new ArrayList<>();

        // The float cast matters, because integer division would drop a trailing partial page:
        // 450/200 would give 2 instead of 3.
        int pages = (int) Math.ceil(((float) count) / STEP_SIZE);

        for (int j = 0; j < pages; j++)
        {
            int start = j * STEP_SIZE;
            // The last page takes only the remainder; with 450 rows the third page has start 400
            // and 50 items.
            int items = j < pages - 1 ? STEP_SIZE : count - start;
            L.d(PhoneContactUtil.class, "start=" + start + " | items=" + items);

            Cursor cursor = getCursor(start, items);
            loadContactsAndCloseCursor(cursor, comparator, contacts, accountTypes);
        }

        return new Pair<>(contacts, accountTypes);
    }

    public static UpdatePhoneContactsEventForRXData loadData()
    {
        L.d(PhoneContactUtil.class, "Started...");

        Pair<ArrayList<PhoneContact>, ArrayList<String>> data = createAllContactsFromPhoneWithoutSaving();
        final ArrayList<PhoneContact> contacts = data.first;
        // filter contacts that have filtered accounts...
        Set<String> filteredAccounts = MainApp.getPrefs().filteredAccounts();
        // Both loops run backwards so that removing an element does not shift the items still to
        // be visited.
        for (int i = contacts.size() - 1; i >= 0; i--)
        {
            for (int j = contacts.get(i).getAccountTypes().size() - 1; j >= 0; j--)
            {
                if (filteredAccounts.contains(contacts.get(i).getAccountTypes().get(j)))
                    contacts.get(i).getAccountTypes().remove(j);
            }
            // A contact whose account types were all filtered out is dropped from the result
            // entirely.
            if (contacts.get(i).getAccountTypes().size() == 0)
                contacts.remove(i);
        }
        final ArrayList<String> accountTypes = data.second;
        // Only contacts that survived filtering are collected here, so DB rows of filtered-out
        // contacts also count as orphans below and are deleted.
        final List<Long> existingRawIds = new ArrayList<>();
        for (int i = 0; i < contacts.size(); i++)
            existingRawIds.add(contacts.get(i).getRawId());

        // remove all orphanded entries from db
        final IntHolder orphandedContacts = new IntHolder(0);
        final List<DBPhoneContact> dbAllPhoneContacts = MainApp.getDS().getDBPhoneContactDao().queryBuilder().list();
        MainApp.addTransaction(new Callable<Boolean>()
                {
                    @Override
                    public Boolean call() throws Exception
                    {
                        for (int i = 0; i < dbAllPhoneContacts.size(); i++)
                        {
                            // List.contains is a linear scan, so this check costs about the number
                            // of DB rows times the number of contacts.
                            if (!existingRawIds.contains(dbAllPhoneContacts.get(i).getPhoneRawId()))
                            {
                                dbAllPhoneContacts.get(i).deleteWithDependencies();
                                orphandedContacts.increase();
                            }
                        }
                        return true;
                    }
                }
        );

        // init new db entries if needed
        final IntHolder newObjects = new IntHolder(0);
        MainApp.addTransaction(new Callable<Boolean>()
        {
            @Override
            public Boolean call() throws Exception
            {
                for (int i = 0; i < contacts.size(); i++)
                {
                    long rawId = contacts.get(i).getRawId();
                    // Looks up the stored row by the contact's raw id, so each raw id maps to a
                    // single DB entry.
                    DBPhoneContact dbData = MainApp.getDS().getDBPhoneContactDao().queryBuilder().where(DBPhoneContactDao.Properties.PhoneRawId.eq(rawId)).unique();
                    if (dbData == null)
                    {
                        newObjects.increase();
                        dbData = new DBPhoneContact(null, rawId, null, null, null, null, null);
                        contacts.get(i).setDBContact(dbData);
                        MainApp.getDS().getDBPhoneContactDao().insert(dbData);
                    }
                    else
                        contacts.get(i).setDBContact(dbData);
                }
                return true;
            }
        });
        L.d(PhoneContactUtil.class, "[JOB] TELEFONKONTAKTE => existieren/verwaist/neu: " + contacts.size() + "/" + orphandedContacts + "/" + newObjects);
        // The list was built in ID comparator order for the binary search; it is re-sorted by name
        // for the caller.
        Collections.sort(contacts, new ContactComparator(ContactComparator.Type.Name));
        Collections.sort(accountTypes);

        return new UpdatePhoneContactsEventForRXData(contacts, accountTypes);
    }

    private static Cursor getCursor(Integer offset, Integer items)
    {
        // Two columns are named by raw strings rather than ContactsContract constants;
        // loadContactsAndCloseCursor looks them up by the same strings.
        final String[] PROJECTION = {
                ContactsContract.Data.RAW_CONTACT_ID,
                ContactsContract.Data.CONTACT_ID,
                ContactsContract.Data.LOOKUP_KEY,
                ContactsContract.Data.PHOTO_ID,
                ContactsContract.Data.DISPLAY_NAME,
                "account_type_and_data_set",
                ContactsContract.Data.DATA1,
                ContactsContract.Data.DATA2,
                ContactsContract.Data.DATA3,
                ContactsContract.Data.MIMETYPE,
                "account_name"
        };

        // There is no selection, so rows of every mime type and every account are returned. LIMIT
        // and OFFSET are appended to the sort order string because this query call has no separate
        // limit argument, and paging applies only when both values are non-null.
        Cursor cursor = MainApp.get().getContentResolver().query(
                ContactsContract.Data.CONTENT_URI, PROJECTION,
                null,
                null,
                ContactsContract.Data.CONTACT_ID + " ASC" +
                        (offset != null && items != null ? " limit " + items + " offset " + offset : "")
        );
        return cursor;
    }

    private static void loadContactsAndCloseCursor(Cursor cursor, ContactComparator comparator, ArrayList<PhoneContact> contacts, ArrayList<String> accountTypes)
    {
        // Column indices are resolved once, before the loop, rather than for every row.
        int columnRawContactsId = cursor.getColumnIndex(ContactsContract.Data.RAW_CONTACT_ID);
        int columnContactsId = cursor.getColumnIndex(ContactsContract.Data.CONTACT_ID);
        int columnLookupKey = cursor.getColumnIndex(ContactsContract.Data.LOOKUP_KEY);
        int columnPhotoId = cursor.getColumnIndex(ContactsContract.Data.PHOTO_ID);
        int columnDisplayName = cursor.getColumnIndex(ContactsContract.Data.DISPLAY_NAME);
        int columnAccountTypeSet = cursor.getColumnIndex("account_type_and_data_set");
        int columnData1 = cursor.getColumnIndex(ContactsContract.Data.DATA1);
        int columnData2 = cursor.getColumnIndex(ContactsContract.Data.DATA2);
        int columnData3 = cursor.getColumnIndex(ContactsContract.Data.DATA3);
        int columnMime = cursor.getColumnIndex(ContactsContract.Data.MIMETYPE);
        int columnAccountName = cursor.getColumnIndex("account_name");

        while (cursor.moveToNext()) {
            int id = cursor.getInt(columnContactsId);
            String lookupKey = cursor.getString(columnLookupKey);
            int photoId = cursor.getInt(columnPhotoId);
            long rawId = cursor.getLong(columnRawContactsId);
            String number = cursor.getString(columnData1);
            int type = cursor.getInt(columnData2);
            String label = cursor.getString(columnData3);
            String mime = cursor.getString(columnMime);
            String accountTypeAndSet = cursor.getString(columnAccountTypeSet);
            String accountName = cursor.getString(columnAccountName);

            // A photo id above zero is taken as the contact having a photo.
            PhoneContact contact = new PhoneContact(id, rawId, lookupKey, photoId > 0);
            // binarySearch is correct only while the list stays in comparator order. New contacts
            // are appended at the end, which keeps that order only if the comparator's order
            // matches the query's CONTACT_ID ascending order.
            int i = Collections.binarySearch(contacts, contact, comparator);
            if (i < 0)
            {
                // The display name is set only when the contact is first seen; later rows for the
                // same contact reuse the stored object.
                contact.setName(cursor.getString(columnDisplayName));
                contacts.add(contact);
            }
            else
                contact = contacts.get(i);

            // Every row adds its account type, so a contact gathers all accounts its rows come
            // from. accountTypes stays free of duplicates across all pages.
            String readableType = BaseDef.makeAccountTypeReadable(accountTypeAndSet, accountName);
            contact.addAccountType(readableType);
            if (!accountTypes.contains(readableType))
                accountTypes.add(readableType);

            // Only phone rows add a number. getTypeLabel returns a standard label for built-in
            // types and uses the row's own label for custom ones.
            if (mime.equals(ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE))
            {
                String typeName = (String) ContactsContract.CommonDataKinds.Phone.getTypeLabel(MainApp.get().getResources(), type, label);
                contact.addNumber(typeName, number);
            }
        }
        // The cursor is closed only after all of its rows have been read.
        cursor.close();
    }
}
