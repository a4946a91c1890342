/*
 * Passes each received broadcast on to AlarmUtil.updateUpdaterMode with the flags true and false,
 * leaving all alarm handling to that utility.
 */
package com.michaelflisar.socialcontactphotosync.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.michaelflisar.socialcontactphotosync.utils.AlarmUtil;

public class BootBroadcast extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        AlarmUtil.updateUpdaterMode(context, true, false);
    }

}
