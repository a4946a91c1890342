/*
 * Reads ManualNetworkContact rows from the database, filtered by network type id.
 */
package com.michaelflisar.socialcontactphotosync.networks.utils;

import com.michaelflisar.socialcontactphotosync.app.MainApp;
import com.michaelflisar.socialcontactphotosync.classes.ContactType;
import com.michaelflisar.socialcontactphotosync.db.dao.ManualNetworkContact;
import com.michaelflisar.socialcontactphotosync.db.dao.ManualNetworkContactDao;

import java.util.List;

public class ManualNetworkManager
{
    /**
     * Returns every row of the given type, in the order the query returns them.
     */
    public static List<ManualNetworkContact> getAll(ContactType type)
    {
        return MainApp.getDS().getManualNetworkContactDao().queryBuilder()
                .where(ManualNetworkContactDao.Properties.NetworkType.eq(type.getId()))
                .list();
    }

    public static boolean exists(ContactType type, String networkId)
    {
        // True when at least one row has both this type and this network id, so a duplicated entry
        // also counts as existing.
        return MainApp.getDS().getManualNetworkContactDao().queryBuilder()
                .where(ManualNetworkContactDao.Properties.NetworkType.eq(type.getId()), ManualNetworkContactDao.Properties.NetworkId.eq(networkId))
                .count() > 0;
    }
}
