/*
 * Checks the dialog fragments end to end under Robolectric. Each test shows a dialog in a freshly
 * set up activity and drives the main looper so the fragment and its MaterialDialog exist. It then
 * clicks a button or list row and reads the event the dialog posted on the shared Otto bus. The
 * test instance subscribes to both event types for the length of each test and keeps them in
 * arrival order in one list, so entry 0 is the event from the click under test. Registration in
 * setUp and unregistration in tearDown must pair up because the bus comes from a process-wide
 * provider.
 */
package com.michaelflisar.dialogs.fragments;

import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.widget.ListView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.michaelflisar.androknife2.bus.BusProvider;
import com.michaelflisar.dialogs.adapters.TextImageAdapter;
import com.squareup.otto.Subscribe;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

// the dialogs every job uses: shown in an activity, a click posts the dialog's event with its id and the choice
@RunWith(RobolectricTestRunner.class)
public class DialogEventsTest
{
    /**
     * Filled only by the two subscriber methods; JUnit makes a new instance per test method, so
     * each test starts with an empty list.
     */
    private final List<Object> mEvents = new ArrayList<>();
    private FragmentActivity mActivity;

    @Before
    public void setUp()
    {
        mActivity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // Otto finds the @Subscribe methods on this instance; without this the list stays empty
        // and mEvents.get(0) throws.
        BusProvider.getInstance().register(this);
    }

    @After
    public void tearDown()
    {
        // Without this the instance would stay subscribed and keep collecting events posted by
        // later tests.
        BusProvider.getInstance().unregister(this);
    }

    @Subscribe
    public void onDialogInfoEvent(DialogInfo.DialogInfoEvent event)
    {
        mEvents.add(event);
    }

    @Subscribe
    public void onDialogListEvent(DialogList.DialogListEvent event)
    {
        mEvents.add(event);
    }

    /**
     * Idling the main looper lets the fragment transaction run so its Dialog is created; the cast
     * limits this helper to dialogs built as a MaterialDialog.
     */
    private MaterialDialog show(BaseDialog dialog)
    {
        dialog.show(mActivity);
        shadowOf(Looper.getMainLooper()).idle();
        return (MaterialDialog) dialog.getDialog();
    }

    @Test
    public void infoDialogPostsItsIdAndTheClickedButton()
    {
        MaterialDialog dialog = show(DialogInfo.create(17, false, "Buy premium", "<b>All</b> networks", android.R.string.ok, android.R.string.cancel, null, true, null));
        assertEquals("Buy premium", dialog.getTitleView().getText().toString());
        // The content was passed with a <b> tag, and the expected visible text has no markup, so
        // the tag is not shown as text.
        assertEquals("All networks", dialog.getContentView().getText().toString());

        dialog.getActionButton(DialogAction.NEGATIVE).performClick();
        // Lets work the click posted to the main thread run before the event and isShowing are
        // checked.
        shadowOf(Looper.getMainLooper()).idle();

        DialogInfo.DialogInfoEvent event = (DialogInfo.DialogInfoEvent) mEvents.get(0);
        assertEquals(17, event.id);
        assertEquals(DialogAction.NEGATIVE, event.button);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void listDialogPostsItsIdAndTheClickedItem()
    {
        DialogList list = DialogList.createString(23, "Network", null, null, false, Arrays.asList("Reload", "Disable"),
                Arrays.asList(android.R.drawable.ic_menu_rotate, android.R.drawable.ic_delete));
        // The extras bundle is created and given a value so the test can check that the event
        // carries it back unchanged (4 in, 4 out).
        list.createExtra();
        list.getExtra().putInt("index", 4);
        ListView lv = show(list).getListView();
        assertEquals(2, lv.getAdapter().getCount());

        // Clicks position 1 with id 1, the second row, "Disable", using the adapter's own view for
        // that row.
        lv.performItemClick(lv.getAdapter().getView(1, null, lv), 1, 1);
        shadowOf(Looper.getMainLooper()).idle();

        DialogList.DialogListEvent event = (DialogList.DialogListEvent) mEvents.get(0);
        assertEquals(23, event.id);
        assertEquals(1, event.index);
        // getItem is generic; the type argument states that a list built by createString holds
        // TextImageItem entries.
        assertEquals("Disable", event.<TextImageAdapter.TextImageItem>getItem().getTitle());
        assertEquals(4, event.extras.getInt("index"));
    }
}
