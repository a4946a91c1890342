/*
 * Lists the identities the user can pick as their own profile and acts on the one chosen. The list
 * joins the stored identities with each contact of the already-loaded networks whose name equals
 * the owner's name, ignoring case, and that has an image. Tapping an entry remembers it and opens
 * a two-item dialog. The dialog's answer, and the results of the jobs it starts, come back as bus
 * events, which either start a job or show a toast.
 */
package com.michaelflisar.socialcontactphotosync.fragments;

import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.michaelflisar.androknife2.EventQueue;
import com.michaelflisar.androknife2.classes.Title;
import com.michaelflisar.androknife2.interfaces.ITitleProvider;
import com.michaelflisar.dialogs.fragments.DialogList;
import com.michaelflisar.socialcontactphotosync.R;
import com.michaelflisar.socialcontactphotosync.adapters.viewholders.MeContactViewHolder;
import com.michaelflisar.socialcontactphotosync.app.MainApp;
import com.michaelflisar.socialcontactphotosync.classes.ContactType;
import com.michaelflisar.socialcontactphotosync.classes.ProfileAutoSyncData;
import com.michaelflisar.socialcontactphotosync.entities.AutoMePerson;
import com.michaelflisar.socialcontactphotosync.entities.UserProfile;
import com.michaelflisar.socialcontactphotosync.general.BaseDef;
import com.michaelflisar.socialcontactphotosync.interfaces.IMePerson;
import com.michaelflisar.socialcontactphotosync.interfaces.IMeProfileListener;
import com.michaelflisar.socialcontactphotosync.jobs.ProfileAutoSyncJob;
import com.michaelflisar.socialcontactphotosync.jobs.UpdateLocalContactImageJob;
import com.michaelflisar.socialcontactphotosync.jobs.UpdateNetworkContactsJob;
import com.michaelflisar.socialcontactphotosync.networks.contacts.BaseNetworkContact;
import com.michaelflisar.socialcontactphotosync.utils.ImageUtil;
import com.michaelflisar.storagemanager.files.StorageDocument;
import com.squareup.otto.Subscribe;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;

import uk.co.ribot.easyadapter.EasyRecyclerAdapter;

/**
 * The adapter is given this fragment as its listener, so list taps arrive in onMeProfileClicked.
 */
public class MeFragment extends BaseFragment implements IMeProfileListener, ITitleProvider
{
    /**
     * The entry tapped last. It is set before the dialog opens, so the dialog's later answer knows
     * which identity it applies to; while it is still null, answers are ignored.
     */
    private IMePerson mSelected = null;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // The three @Subscribe methods below only pass each bus event to handleEvent; the
        // reactions themselves are in onEventDeliveration, which tells the event kinds apart with
        // instanceof.
        setEventQueue(new EventQueue()
        {
            @Override
            public void onEventDeliveration(Object object)
            {
                if (object instanceof DialogList.DialogListEvent)
                {
                    DialogList.DialogListEvent event = (DialogList.DialogListEvent) object;
                    // The id keeps out answers from other list dialogs, because onMeProfileClicked
                    // creates this dialog with R.string.my_profiles as its id.
                    if (event.id == R.string.my_profiles && mSelected != null)
                    {
                        // Indexes follow the order of the items added in onMeProfileClicked: 0
                        // sets the contact picture, and any other index, here only 1, makes the
                        // identity the auto-sync profile.
                        if (event.index == 0)
                            new UpdateLocalContactImageJob(mSelected).start(true);
                        else
                        {
                            // The choice is stored and saved before the sync job is started with
                            // the current time.
                            ProfileAutoSyncData.get().setContact(mSelected);
                            ProfileAutoSyncData.get().save();
                            new ProfileAutoSyncJob(new Date(), true).start(true);
                        }
                    }
                }
                else if (object instanceof UpdateLocalContactImageJob.UpdateLocalContactImageEvent)
                {
                    UpdateLocalContactImageJob.UpdateLocalContactImageEvent event = (UpdateLocalContactImageJob.UpdateLocalContactImageEvent) object;
                    // Shows the job's error text on failure and a fixed success text otherwise.
                    Toast.makeText(getActivity(), event.error ? event.errorMsg : getString(R.string.image_changed), Toast.LENGTH_SHORT).show();
                }
                else if (object instanceof ProfileAutoSyncJob.ProfileAutoSyncEvent)
                {
                    ProfileAutoSyncJob.ProfileAutoSyncEvent event = (ProfileAutoSyncJob.ProfileAutoSyncEvent) object;
                    // On success the text depends on whether the sync changed the image.
                    Toast.makeText(getActivity(), event.error ? event.errorMsg : getString(event.changed ? R.string.image_changed : R.string.image_not_changed), Toast.LENGTH_SHORT).show();
                }
            }

            @Subscribe
            public void onDialogListEvent(DialogList.DialogListEvent event)
            {
                handleEvent(event);
            }

            @Subscribe
            public void onUpdateLocalContactImageEvent(UpdateLocalContactImageJob.UpdateLocalContactImageEvent event)
            {
                handleEvent(event);
            }

            @Subscribe
            public void onProfileAutoSyncEvent(ProfileAutoSyncJob.ProfileAutoSyncEvent event)
            {
                handleEvent(event);
            }
        });
    }

    @Override
    public View onCreateViewHandler(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.fragment_me, container, false);
    }

    @Override
    public void onViewInjected(View rootView, LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // the stored identities, then the contacts of the loaded networks that carry the name of the phone's owner
        ArrayList<IMePerson> persons = new ArrayList<IMePerson>(MainApp.getDS().getMePersonDao().loadAll());
        // The owner's name may be null; then no network contact is added, and the empty text shows
        // "-" in place of the name.
        String name = UserProfile.get().getName();
        for (ContactType type : BaseDef.getActiveContactType(false))
        {
            // Only networks whose contacts are already in the app cache are searched; a network
            // that has not been loaded yet is skipped, and nothing is downloaded here.
            UpdateNetworkContactsJob.LoadEvent event = (UpdateNetworkContactsJob.LoadEvent) MainApp.getCached(UpdateNetworkContactsJob.getKeyLoad(type));
            if (name == null || event == null || event.contacts == null)
                continue;
            for (BaseNetworkContact contact : event.contacts)
            {
                // The whole name must match, ignoring case, so "ann smith" matches "Ann Smith" but
                // "Ann" does not; contacts without an image are left out.
                if (name.equalsIgnoreCase(contact.getName()) && contact.hasImage())
                    persons.add(new AutoMePerson(type, contact.getName(), getImageUrl(contact)));
            }
        }

        RecyclerView rvData = (RecyclerView) rootView.findViewById(R.id.rvData);
        rvData.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        rvData.setAdapter(new EasyRecyclerAdapter<IMePerson>(getActivity(), MeContactViewHolder.class, persons, this));
        // The empty text is set only when neither source gave an entry; otherwise tvEmpty is left
        // untouched.
        if (persons.size() == 0)
            ((TextView) rootView.findViewById(R.id.tvEmpty)).setText(getString(R.string.no_profile_found, name == null ? "-" : name));
    }

    /**
     * ImageUtil returns the image as a File, a StorageDocument or a String, and this turns it into
     * a URI string: a File becomes a file URI, a document gives its own URI, and anything else is
     * cast to String, so a null result stays null.
     */
    private static String getImageUrl(BaseNetworkContact contact)
    {
        Object image = ImageUtil.getImageFileOrUrl(contact, false);
        if (image instanceof File)
            return Uri.fromFile((File) image).toString();
        if (image instanceof StorageDocument)
            return ((StorageDocument) image).getUri().toString();
        return (String) image;
    }

    @Override
    public void onMeProfileClicked(View v, IMePerson contact)
    {
        mSelected = contact;
        ArrayList<String> items = new ArrayList<>();
        items.add(getString(R.string.set_contact_picture));
        items.add(getString(R.string.set_as_auto_sync));
        // The id R.string.my_profiles is what onEventDeliveration checks to recognize this
        // dialog's answer.
        DialogList.createString(R.string.my_profiles, contact.getName(), null, R.string.cancel, false, items).show(getActivity());
    }

    @Override
    public Title getActivityTitle()
    {
        return new Title(MainApp.get(), R.string.app_name, R.string.my_profiles);
    }
}
