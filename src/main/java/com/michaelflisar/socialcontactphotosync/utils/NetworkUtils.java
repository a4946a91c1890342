/*
 * Switches a social network on or off and invalidates cached results tied to it. Both methods set
 * the enabled flag first, then clear the cached similarity entries: per-contact ones by key
 * prefix, plus the single batch entry. Disabling also drops the network's login tokens and its
 * cached login and load results. Enabling instead starts a fresh login job for that network.
 */
package com.michaelflisar.socialcontactphotosync.utils;

import com.michaelflisar.socialcontactphotosync.app.MainApp;
import com.michaelflisar.socialcontactphotosync.classes.ContactType;
import com.michaelflisar.socialcontactphotosync.general.BaseDef;
import com.michaelflisar.socialcontactphotosync.jobs.CalcBatchSimilsJob;
import com.michaelflisar.socialcontactphotosync.jobs.CalcSimilsJob;
import com.michaelflisar.socialcontactphotosync.jobs.UpdateNetworkContactsJob;
import com.michaelflisar.socialcontactphotosync.networks.utils.LoginUtil;

public class NetworkUtils {


    public static void disableNetwork(ContactType networkType) {
        BaseDef.setEnabled(networkType, false);

        MainApp.clearCachedStartsWith(CalcSimilsJob.BASE_KEY);
        MainApp.clearCached(CalcBatchSimilsJob.KEY);

        // The tokens and cached login/load entries are cleared together, so a later enable starts
        // from a fresh login.
        LoginUtil.clearTokens(networkType);
        MainApp.clearCached(UpdateNetworkContactsJob.getKeyLogin(networkType));
        MainApp.clearCached(UpdateNetworkContactsJob.getKeyLoad(networkType));
    }

    public static void enableNetwork(ContactType networkType) {
        BaseDef.setEnabled(networkType, true);

        MainApp.clearCachedStartsWith(CalcSimilsJob.BASE_KEY);
        MainApp.clearCached(CalcBatchSimilsJob.KEY);

        new UpdateNetworkContactsJob(networkType, UpdateNetworkContactsJob.Mode.Login).start(true);
    }

}
