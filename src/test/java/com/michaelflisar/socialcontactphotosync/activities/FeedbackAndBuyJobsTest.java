/*
 * Drives two flows of MainActivity: sending feedback with the log attached, and the lock on
 * settings reserved for the full version. Each test starts the activity through Launcher, opens
 * the General page and clicks views, settling after each click. setUp clears cached job results
 * and RXManager data and installs a fresh ContactsProviderStandIn, so each test starts from empty
 * caches. tearDown drains the main looper, destroys the activity and empties CheckoutManager's
 * bought set by reflection. start() destroys any running activity before launching a new one,
 * which the premium test relies on to see a purchase take effect.
 */
package com.michaelflisar.socialcontactphotosync.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.michaelflisar.adsandbuy.checkout.CheckoutManager;
import com.michaelflisar.androknife2.jobs.BaseJob;
import com.michaelflisar.socialcontactphotosync.R;
import com.michaelflisar.socialcontactphotosync.app.MainApp;
import com.michaelflisar.socialcontactphotosync.classes.CachedFileProvider;
import com.michaelflisar.socialcontactphotosync.data.RXManager;
import com.michaelflisar.socialcontactphotosync.general.BaseDef;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import host.ContactsProviderStandIn;
import host.Launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

// J27 feedback mail with the log attached and J28 free/premium version, through MainActivity and its Settings page
@RunWith(RobolectricTestRunner.class)
public class FeedbackAndBuyJobsTest
{
    /**
     * The one live MainActivity; replaced by start() and destroyed in tearDown.
     */
    private ActivityController<MainActivity> mController;

    @Before
    public void setUp()
    {
        BaseJob.clearCachedResults();
        RXManager.get().clearCached();
        ContactsProviderStandIn.install(null);
    }

    @After
    public void tearDown() throws Exception
    {
        // Pending main-thread work runs while the activity still exists, before it is destroyed.
        shadowOf(Looper.getMainLooper()).idle();
        if (mController != null)
            mController.pause().stop().destroy();
        // the billing stand-in is a singleton: later tests in this JVM must see the free version again
        Field bought = CheckoutManager.class.getDeclaredField("mBought");
        // getDeclaredField finds the field whatever its access, and setAccessible lets get read it
        // even if it is not public.
        bought.setAccessible(true);
        ((Set<?>) bought.get(CheckoutManager.getInstance())).clear();
    }

    private MainActivity start()
    {
        if (mController != null)
            mController.pause().stop().destroy();
        // The previous activity was destroyed just above, so only one MainActivity is alive at a
        // time.
        mController = Launcher.start(true);
        return mController.get();
    }

    private static void click(MainActivity a, int id)
    {
        a.findViewById(id).performClick();
        // Settling after the click lets its effects show before the caller asserts.
        Launcher.settle();
    }

    @Test
    public void j27_sendFeedbackAttachesTheAppLog() throws Exception
    {
        MainActivity a = start();
        Launcher.openPage(a, "General");
        click(a, R.id.btSendFeedback);

        Intent chooser = shadowOf(a).getNextStartedActivity();
        // The click can start other activities first, so the queue is drained until a chooser
        // intent appears; if none does, chooser ends null and the next line throws.
        while (chooser != null && !Intent.ACTION_CHOOSER.equals(chooser.getAction()))
            chooser = shadowOf(a).getNextStartedActivity();
        // The chooser wraps the actual send intent as its EXTRA_INTENT.
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, mail.getAction());
        ArrayList<Uri> streams = mail.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(1, streams.size());
        // The one attachment is a URI of CachedFileProvider, so it is read back below through the
        // content resolver.
        assertEquals(CachedFileProvider.AUTHORITY, streams.get(0).getAuthority());

        List<String> lines = new ArrayList<>();
        try (BufferedReader in = new BufferedReader(new InputStreamReader(a.getContentResolver().openInputStream(streams.get(0)))))
        {
            for (String line = in.readLine(); line != null; line = in.readLine())
                lines.add(line);
        }
        // The log must hold a debug line from MainActivity ending in that message;
        // lines.toString() as the failure message prints the whole log.
        assertTrue(lines.toString(), lines.stream().anyMatch(l -> l.endsWith(" D/MainActivity: onBuyStatusKnown")));
    }

    @Test
    public void j28_freeVersionLocksPremiumSettingsUntilBought()
    {
        MainActivity a = start();
        String buy = a.getString(R.string.buy_premium_version);
        String screen = Launcher.screen(a);
        // In the free version the buy text is on screen; the screen text is the failure message.
        assertTrue(screen, screen.contains(buy));
        Launcher.openPage(a, "General");
        click(a, R.id.cbSilentMode);
        // The premium-only checkbox shows the error toast instead of changing the pref, which
        // stays off.
        assertEquals(a.getString(R.string.error_only_in_full_version), ShadowToast.getTextOfLatestToast());
        assertFalse(MainApp.getPrefs().silentMode());

        // The purchase is recorded and MainActivity is started anew; the buy text must be gone,
        // and the same click now turns silent mode on.
        CheckoutManager.getInstance().markBoughtByTest(BaseDef.SKU_FULL_VERSION);
        a = start();
        screen = Launcher.screen(a);
        assertFalse(screen, screen.contains(buy));
        Launcher.openPage(a, "General");
        click(a, R.id.cbSilentMode);
        assertTrue(MainApp.getPrefs().silentMode());
    }
}
