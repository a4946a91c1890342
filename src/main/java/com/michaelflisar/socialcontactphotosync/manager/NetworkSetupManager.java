/*
 * Opens the WhatsApp setup stepper screen from the given activity and expects a result under
 * request code 1.
 */
package com.michaelflisar.socialcontactphotosync.manager;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;

public class NetworkSetupManager
{
    public static void test(FragmentActivity activity)
    {
        Intent intent = new Intent(activity, StepperWhatsApp.class);
        activity.startActivityForResult(intent, 1);
    }
}
