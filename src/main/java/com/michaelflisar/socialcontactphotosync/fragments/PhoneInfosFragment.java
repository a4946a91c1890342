/*
 * A device information screen that shows whether the device has root and whether Facebook,
 * Facebook Messenger and LinkedIn are present, plus file counts and sizes for the image history
 * and the folder-mode folder. After the activity is created it starts one CalcInfoJob for every
 * CalcInfoJob.Mode, and each job's CalcInfoEvent is applied to the matching view in the event
 * queue built in onCreate. A long press on the status view opens a chain of debug list dialogs,
 * and their results come back through the same queue as DialogListEvents.
 */
package com.michaelflisar.socialcontactphotosync.fragments;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.OnClick;

import com.michaelflisar.androknife2.EventQueue;
import com.michaelflisar.androknife2.classes.Title;
import com.michaelflisar.androknife2.interfaces.ITitleProvider;
import com.michaelflisar.androknife2.utils.ChangelogUtils;
import com.michaelflisar.androknife2.utils.Tools;
import com.michaelflisar.dialogs.fragments.DialogInfo;
import com.michaelflisar.dialogs.fragments.DialogList;
import com.michaelflisar.socialcontactphotosync.R;
import com.michaelflisar.socialcontactphotosync.app.MainApp;
import com.michaelflisar.socialcontactphotosync.classes.FolderData;
import com.michaelflisar.socialcontactphotosync.intro.Intro;
import com.michaelflisar.socialcontactphotosync.jobs.CalcInfoJob;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;

public class PhoneInfosFragment extends BaseFragment implements View.OnClickListener, ITitleProvider
{
    @InjectView(R.id.tvInfoFacebook)
    TextView tvInfoFacebook;

    @InjectView(R.id.tvInfoFacebookMessenger)
    TextView tvInfoFacebookMessenger;

    @InjectView(R.id.tvInfoLinkedIn)
    TextView tvInfoLinkedIn;

    @InjectView(R.id.tvInfoRoot)
    TextView tvInfoRoot;

    @InjectView(R.id.btChangelog)
    Button btChangelog;

    @InjectView(R.id.tvInfoStorage)
    TextView tvInfoStorage;

    @InjectView(R.id.tvInfoStorageFolder)
    TextView tvInfoStorageFolder;

    @InjectView(R.id.tvStatus)
    TextView tvStatus;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Both subscriber methods only forward to handleEvent; onEventDeliveration is the one
        // place where events reach the injected views.
        setEventQueue(new EventQueue() {

            @Subscribe
            public void onCalcInfoEvent(final CalcInfoJob.CalcInfoEvent event)
            {
                handleEvent(event);
            }

            @Subscribe
            public void onDialogListEvent(DialogList.DialogListEvent event)
            {
                handleEvent(event);
            }

            @Override
            public void onEventDeliveration(Object object)
            {
                if (object instanceof CalcInfoJob.CalcInfoEvent)
                {
                    CalcInfoJob.CalcInfoEvent event = (CalcInfoJob.CalcInfoEvent) object;
                    switch (event.mode)
                    {
                        case CheckRoot:
                            // For the check modes the result is cast to Boolean and unboxed, so
                            // these jobs must deliver a non-null Boolean.
                            if ((Boolean) event.getResult())
                            {
                                tvInfoRoot.setText(R.string.info_has_root);
                                tvInfoRoot.setTextColor(Tools.getDefaultTextColor(tvInfoRoot.getContext()));
                            } else
                            {
                                tvInfoRoot.setText(R.string.info_has_no_root);
                                // A missing feature is shown in red; a present one gets the
                                // default text color back, which matters if the view was red
                                // before.
                                tvInfoRoot.setTextColor(Color.RED);
                            }
                            break;
                        case CheckFacebook:
                            if ((Boolean) event.getResult())
                            {
                                tvInfoFacebook.setText(R.string.info_has_facebook);
                                tvInfoFacebook.setTextColor(Tools.getDefaultTextColor(tvInfoFacebook.getContext()));
                            } else
                            {
                                tvInfoFacebook.setText(R.string.info_has_no_facebook);
                                tvInfoFacebook.setTextColor(Color.RED);
                            }
                            break;
                        case CheckFacebookMessenger:
                            if ((Boolean) event.getResult())
                            {
                                tvInfoFacebookMessenger.setText(R.string.info_has_facebook_messenger);
                                tvInfoFacebookMessenger.setTextColor(Tools.getDefaultTextColor(tvInfoFacebook.getContext()));
                            } else
                            {
                                tvInfoFacebookMessenger.setText(R.string.info_has_no_facebook_mesenger);
                                tvInfoFacebookMessenger.setTextColor(Color.RED);
                            }
                            break;
                        case CheckLinkedIn:
                            if ((Boolean) event.getResult())
                            {
                                tvInfoLinkedIn.setText(R.string.info_has_linkedin);
                                tvInfoLinkedIn.setTextColor(Tools.getDefaultTextColor(tvInfoLinkedIn.getContext()));
                            } else
                            {
                                tvInfoLinkedIn.setText(R.string.info_has_no_linkedin);
                                tvInfoLinkedIn.setTextColor(Color.RED);
                            }
                            break;
                        case CalcFolderModeSize:
                            // A null FolderData leaves the view untouched, so it keeps the empty
                            // text set in onViewInjected.
                            FolderData folderModeData = (FolderData) event.getResult();
                            if (folderModeData != null)
                            {
                                // The file count is passed twice: once to choose the plural form
                                // and once as the format argument, so 3 files picks the plural
                                // form with 3 filled in before it goes into the storage string
                                // with the size text.
                                tvInfoStorageFolder.setText(
                                        MainApp.get().getString(
                                                R.string.storage_image_folder_mode,
                                                MainApp.get().getResources().getQuantityString(R.plurals.files, folderModeData.getFiles(), folderModeData.getFiles()),
                                                folderModeData.getSizeString()
                                        )
                                );
                            }
                            break;
                        case CalcHistorySize:
                            FolderData historyData = (FolderData) event.getResult();
                            if (historyData != null)
                            {
                                tvInfoStorage.setText(
                                        MainApp.get().getString(
                                                R.string.storage_image_history,
                                                MainApp.get().getResources().getQuantityString(R.plurals.files, historyData.getFiles(), historyData.getFiles()),
                                                historyData.getSizeString()
                                        )
                                );
                            }
                            break;
                    }

                } else if (object instanceof DialogList.DialogListEvent)
                {
                    DialogList.DialogListEvent event = (DialogList.DialogListEvent)object;
                    // Both debug dialogs are created with R.id.tvStatus as their id, so this
                    // filter lets through only those dialogs' results, and handleDevResult tells
                    // the two apart.
                    if (event.id == R.id.tvStatus)
                    {
                        handleDevResult(event);
                    }
                }
            }

        });
    }

    @Override
    public View onCreateViewHandler(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.fragment_infos, container, false);
    }

    @Override
    public void onViewInjected(final View rootView, LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Texts start empty and are filled only when the matching CalcInfoEvent arrives.
        tvInfoFacebook.setText("");
        tvInfoFacebookMessenger.setText("");
        tvInfoLinkedIn.setText("");
        tvInfoRoot.setText("");
        btChangelog.setText(ChangelogUtils.getChangelogTitle(rootView.getContext()));
        tvInfoStorage.setText("");
        tvInfoStorageFolder.setText("");

        // The long press is the only way into the debug menu; option (1) shows the current
        // notification setting in its label.
        tvStatus.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v)
            {
                ArrayList<String> options = new ArrayList<>();
                options.add("(1) Service Notification (currently: " + (MainApp.getPrefs().alwaysShowServiceFinishedNotification() ? "always" : "only if something changed") + ")");
                options.add("(2) Facebook Root Test");
                DialogList.createString(R.id.tvStatus, null, "DEBUG", null, false, options).show(getActivity().getSupportFragmentManager(), DialogList.class.getName());
                // Returning false leaves the long press unconsumed.
                return false;
            }
        });

        btChangelog.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The changelog dialog uses -1 as its id, so any result it sends does not pass the
                // R.id.tvStatus filter above.
                DialogInfo.create(-1, false, ChangelogUtils.getChangelogTitle(v.getContext()), ChangelogUtils.GetHTMLChangelog(getActivity(), R.xml.changelog, 0), R.string.ok, null, null, true, null).show(getActivity());
            }
        });

        // Only the LinkedIn row is hidden; the CheckLinkedIn job still runs and still writes to
        // its text view.
        if (!MainApp.getPrefs().showDeprecatedNetworks())
            rootView.findViewById(R.id.llLinkedIn).setVisibility(View.GONE);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        // One job is started for each Mode value, so a new mode needs its own case in the switch
        // above or its result is ignored.
        for (int i = 0; i < CalcInfoJob.Mode.values().length; i++)
            new CalcInfoJob(CalcInfoJob.Mode.values()[i]).start(true);
    }

    // ----------------
    // ITitleProvider
    // ----------------

    @Override
    public Title getActivityTitle()
    {
        return new Title(MainApp.get(), R.string.app_name, R.string.settings_infos);
    }

    // ------------------
    // On Click Listener
    // ------------------

    @OnClick(R.id.btReshowIntro)
    public void onClick(View view)
    {
        // This handler is bound by @OnClick to btReshowIntro and reopens the intro screen.
        startActivity(new Intent(getActivity(), Intro.class));
    }

    /**
     * Tells the first-level debug dialog from the second by the "index" extra: the first dialog
     * has no extras, so extraIndex stays -1 and event.index is the menu choice, while the second
     * dialog carries the choice that opened it.
     */
    private void handleDevResult(DialogList.DialogListEvent event)
    {
        int extraIndex = -1;
        if (event.extras != null && event.extras.containsKey("index"))
            extraIndex = event.extras.getInt("index");

        if (extraIndex == -1)
        {
            // Only option (1), index 0, opens a follow-up dialog; option (2), index 1, has no case
            // and does nothing.
            switch (event.index)
            {
                case 0:
                    ArrayList<String> options = new ArrayList<>();
                    options.add("[DEFAULT] ONLY if something changed ");
                    options.add("always");
                    DialogList dialog = DialogList.createString(R.id.tvStatus, "Service notification", null, null, false, options);
                    // The extra must be created before putInt, and the stored index is what sends
                    // this dialog's answer to the else branch.
                    dialog.createExtra();
                    dialog.getExtra().putInt("index", event.index);
                    dialog.show(getActivity().getSupportFragmentManager(), DialogList.class.getName());
                    break;
            }
        } else
        {
            switch (extraIndex)
            {
                case 0:
                    // In the second dialog index 0 is "only if something changed" and index 1 is
                    // "always", so choosing "always" stores true and choosing the default stores
                    // false.
                    MainApp.getPrefs().alwaysShowServiceFinishedNotification(event.index == 1);
                    break;
            }
        }
    }
}
