package com.michaelflisar.socialcontactphotosync.activities;

import android.content.Intent;
import android.os.Looper;
import android.os.Parcelable;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.ContextThemeWrapper;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.Spinner;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.michaelflisar.dialogs.fragments.DialogList;
import com.michaelflisar.socialcontactphotosync.R;
import com.michaelflisar.socialcontactphotosync.adapters.BatchSimilRecyclerAdapter;
import com.michaelflisar.socialcontactphotosync.adapters.viewholders.SimilItemViewHolder;
import com.michaelflisar.socialcontactphotosync.app.MainApp;
import com.michaelflisar.socialcontactphotosync.classes.BestSimilData;
import com.michaelflisar.socialcontactphotosync.db.dao.ManualNetworkContact;
import com.michaelflisar.socialcontactphotosync.db.dao.Simil;
import com.michaelflisar.socialcontactphotosync.entities.BatchSimilItem;
import com.michaelflisar.socialcontactphotosync.entities.PhoneContact;
import com.michaelflisar.socialcontactphotosync.entities.SimilItem;
import com.michaelflisar.socialcontactphotosync.general.BaseDef;
import com.michaelflisar.socialcontactphotosync.interfaces.ISimilItem;
import com.michaelflisar.socialcontactphotosync.jobs.UpdateNetworkContactsJob;
import com.michaelflisar.socialcontactphotosync.networks.contacts.BaseNetworkContact;
import com.michaelflisar.socialcontactphotosync.utils.DataUtil;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import uk.co.ribot.easyadapter.EasyAdapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static host.Launcher.waitFor;
import static org.robolectric.Shadows.shadowOf;

public class MatchingRulesTest extends MatchingTestBase
{
    // batch setup hides contacts that have an auto sync ("only without auto sync", the default), proposes the best candidate
    // of the chosen network and selects only sure (100%) proposals; Save stores the selected rows
    @Test
    public void batchSetupPicksBestCandidatePerNetworkOnlyForContactsWithoutAutoSync()
    {
        // A manual Url contact whose name only partly matches Clara's, so its proposal is below
        // 100% and is not preselected.
        MainApp.getDS().insert(new ManualNetworkContact(null, BaseDef.Url, "http://localhost/clara.png", "Clara Weiss Berger", false, "http://localhost/clara.png"));
        // Enables and loads Url so it becomes the third entry of the network filter.
        BaseDef.setEnabled(BaseDef.TypeUrl, true);
        loadNetwork(BaseDef.TypeUrl);
        PhoneContact ben = contact("Ben Hofer");
        String folderBen = networkContact(BaseDef.TypeFolder, "Ben Hofer").getIdForMatch();
        // Ben gets an auto sync link, so the default filter hides him.
        DataUtil.setAutoSync(ben, BaseDef.TypeFolder, folderBen);

        BatchAutoSyncActivity activity = launch(BatchAutoSyncActivity.class, null);
        RecyclerView rv = (RecyclerView) activity.findViewById(R.id.rvData);
        BatchSimilRecyclerAdapter adapter = (BatchSimilRecyclerAdapter) rv.getAdapter();
        // 5 contacts in all, of which 4 are visible because Ben is hidden.
        waitFor(() -> adapter.getTotalItemCount() == 5 && adapter.getItemCount() == 4);
        // -1 means Ben has no visible position.
        assertEquals(-1, adapter.indexOf(item(adapter, "Ben Hofer")));
        BatchSimilItem clara = item(adapter, "Clara Weiss");

        // network filter: all, Folder, Url
        Spinner network = (Spinner) activity.findViewById(R.id.spFilterNetwork);
        network.setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(networkContact(BaseDef.TypeFolder, "Clara Weiss"), clara.getSelectedSimilItem().getNetworkContact());
        // The exact Folder match is sure, so Clara's row is selected.
        assertEquals(Arrays.asList(adapter.indexOf(clara)), selected(rv));

        network.setSelection(2);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Clara Weiss Berger", clara.getSelectedSimilItem().getNetworkContact().getName());
        // Only the partial Url match is left, so nothing is selected.
        assertEquals(0, selected(rv).size());

        // A click selects the row by hand, and Save stores just that row.
        clickRow(rv, adapter.indexOf(clara));
        activity.findViewById(R.id.btSave).performClick();
        assertEquals(1, MainApp.getDS().getMatchDao().count());
        assertEquals(networkContact(BaseDef.TypeUrl, "Clara Weiss Berger").getIdForMatch(), contact("Clara Weiss").getDBPhoneContact().getAutoLink().getAutoLinkId());
        // Ben's existing link is left as it was.
        assertEquals(folderBen, ben.getDBPhoneContact().getAutoLink().getAutoLinkId());
    }

    // a linked contact's menu: stop it being the auto sync source, make it the source, remove it (which also removes its auto sync)
    @Test
    public void linkedContactMenuRemovesAutoSyncAndMatch()
    {
        PhoneContact clara = contact("Clara Weiss");
        BaseNetworkContact folderClara = networkContact(BaseDef.TypeFolder, "Clara Weiss");
        BaseNetworkContact folderBen = networkContact(BaseDef.TypeFolder, "Ben Hofer");
        // Two matches with scores 1 and 0.2.
        DataUtil.addMatch(clara, new SimilItem(folderClara, 1f));
        DataUtil.addMatch(clara, new SimilItem(folderBen, 0.2f));
        AutoSyncActivity activity = launch(AutoSyncActivity.class, new Intent().putExtra("contact", (Parcelable) clara));
        PhoneContact shown = activity.getIntent().getParcelableExtra("contact");
        RecyclerView links = (RecyclerView) activity.vRecyclerLinks;
        assertEquals(2, links.getAdapter().getItemCount());
        // After these calls the 0.2 match is the source.
        assertEquals(folderBen.getIdForMatch(), shown.getDBPhoneContact().getAutoLink().getAutoLinkId());

        // Row 1 is folderBen. Its entry 0 stops it being the source, while both matches stay.
        chooseLinkAction(activity, 1, 0);
        assertNull(shown.getDBPhoneContact().getAutoLink());
        assertEquals(2, shown.getDBPhoneContact().getMatch().size());

        // On a row that is not the source, entry 0 makes it the source.
        chooseLinkAction(activity, 0, 0);
        assertEquals(folderClara.getIdForMatch(), shown.getDBPhoneContact().getAutoLink().getAutoLinkId());

        // Entry 1 removes the match and, since it was the source, the auto sync link too.
        chooseLinkAction(activity, 0, 1);
        assertNull(shown.getDBPhoneContact().getAutoLink());
        assertEquals(1, links.getAdapter().getItemCount());
        assertEquals(1, MainApp.getDS().getMatchDao().count());
        // The database agrees: one match is left and no auto sync link.
        assertEquals(0, MainApp.getDS().getAutoLinkDao().count());
    }

    // the share question's "remove auto sync" drops the contact's auto sync link, unchecked it stays; "continue" keeps the screen open
    @Test
    public void shareQuestionRemovesAutoSyncOnlyWhenChecked() throws Exception
    {
        PhoneContact ben = contact("Ben Hofer");
        PhoneContact clara = contact("Clara Weiss");
        DataUtil.setAutoSync(ben, BaseDef.TypeFolder, networkContact(BaseDef.TypeFolder, "Ben Hofer").getIdForMatch());
        DataUtil.setAutoSync(clara, BaseDef.TypeFolder, networkContact(BaseDef.TypeFolder, "Clara Weiss").getIdForMatch());
        ShareActivity activity = launch(ShareActivity.class, share(writeImage("shared.png", 60, 20)));

        // Both boxes are checked: remove the auto sync and keep the screen open.
        MaterialDialog question = shareQuestion(activity, ben);
        ((CheckBox) question.getCustomView().findViewById(R.id.cbRemoveAutoSync)).setChecked(true);
        ((CheckBox) question.getCustomView().findViewById(R.id.cbContinue)).setChecked(true);
        question.getActionButton(DialogAction.POSITIVE).performClick();
        waitFor(() -> contacts.getPhoto(ben.getRawId()) != null);
        assertNull(ben.getDBPhoneContact().getAutoLink());
        // "continue" keeps the screen open after the photo is set.
        assertFalse(activity.isFinishing());

        // With neither box checked, Clara keeps her link and the screen finishes.
        shareQuestion(activity, clara).getActionButton(DialogAction.POSITIVE).performClick();
        waitFor(() -> contacts.getPhoto(clara.getRawId()) != null);
        assertNotNull(clara.getDBPhoneContact().getAutoLink());
        waitFor(activity::isFinishing);
    }

    // with the candidates in the database (the default), the network filter narrows only the visible ones
    @Test
    public void batchItemGivesAllCandidatesUnlessOnlyTheVisibleOnes()
    {
        PhoneContact ben = contact("Ben Hofer");
        // Two stored candidates for Ben: Folder at 1 and Url at 0.5.
        MainApp.getDS().getSimilDao().insert(new Simil(null, ben.getIdAsInt(), "Ben Hofer.png", BaseDef.Folder, 1f));
        MainApp.getDS().getSimilDao().insert(new Simil(null, ben.getIdAsInt(), "u1", BaseDef.Url, 0.5f));
        BatchSimilItem item = new BatchSimilItem(ben, new BestSimilData());
        item.setFilter(BaseDef.TypeFolder);
        // true gives only those matching the Folder filter. false gives all of Ben's candidates.
        assertEquals(1, item.getSimilItems(true).size());
        assertEquals(2, item.getSimilItems(false).size());
    }

    // a candidate of a disabled network has no network contact: its row is bound without it
    @Test
    public void candidateWithoutItsNetworkContactIsBound()
    {
        // Twitter is not enabled here, so this candidate has no network contact. The row must
        // still bind without throwing.
        List<ISimilItem> items = Arrays.<ISimilItem>asList(new Simil(null, 2, "t1", BaseDef.Twitter, 0.5f));
        ContextThemeWrapper context = new ContextThemeWrapper(MainApp.get(), R.style.AppTheme);
        assertNotNull(new EasyAdapter<>(context, SimilItemViewHolder.class, items).getView(0, null, new FrameLayout(context)));
    }

    // candidates kept in the database from an earlier load: those of a network that failed to load now, or whose contact
    // is gone, are left out of the contact's screen
    @Test
    public void keptCandidatesWithoutTheirNetworkContactAreLeftOut()
    {
        PhoneContact ben = contact("Ben Hofer");
        BaseDef.setEnabled(BaseDef.TypeTwitter, true);
        // A cached Twitter load error, so Twitter has no network contacts.
        MainApp.cache(UpdateNetworkContactsJob.getKeyLoad(BaseDef.TypeTwitter), new UpdateNetworkContactsJob.LoadEvent(BaseDef.TypeTwitter, BaseDef.LoadStatus.Error, "offline", null));
        // Only "Ben Hofer.png" has a Folder contact. "Gone.png" has none, and t1 belongs to the
        // failed Twitter load.
        MainApp.getDS().getSimilDao().insert(new Simil(null, ben.getIdAsInt(), "Ben Hofer.png", BaseDef.Folder, 1f));
        MainApp.getDS().getSimilDao().insert(new Simil(null, ben.getIdAsInt(), "Gone.png", BaseDef.Folder, 0.5f));
        MainApp.getDS().getSimilDao().insert(new Simil(null, ben.getIdAsInt(), "t1", BaseDef.Twitter, 0.5f));
        AutoSyncActivity activity = launch(AutoSyncActivity.class, new Intent().putExtra("contact", (Parcelable) ben));
        // Waits until loading has shown something, then checks that exactly one row remains.
        waitFor(() -> ((RecyclerView) activity.vRecyclerMatches).getAdapter().getItemCount() > 0);
        assertEquals(1, ((RecyclerView) activity.vRecyclerMatches).getAdapter().getItemCount());
    }

    // the rows shown as selected
    private static List<Integer> selected(RecyclerView rv)
    {
        List<Integer> selected = new ArrayList<>();
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++)
            if (row(rv, i).isActivated())
                selected.add(i);
        return selected;
    }

    private static BatchSimilItem item(BatchSimilRecyclerAdapter adapter, String name)
    {
        // Searches the adapter's original items rather than its visible positions. This is what
        // lets a hidden row such as Ben's be found and then reported as -1 by indexOf.
        List<BatchSimilItem> items = adapter.getItemsOriginal(false);
        for (BatchSimilItem item : items)
            if (name.equals(item.getContact().getName()))
                return item;
        // The missing name becomes the failure message.
        throw new AssertionError(name);
    }

    // clicks the linked contact at the position and the menu entry
    private static void chooseLinkAction(AutoSyncActivity activity, int position, int entry)
    {
        clickRow((RecyclerView) activity.vRecyclerLinks, position);
        // The menu is a DialogList shown under its class name as tag.
        MaterialDialog menu = (MaterialDialog) ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(DialogList.class.getName())).getDialog();
        // A null view is enough here. The entry is passed as both position and id.
        menu.getListView().performItemClick(null, entry, entry);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
