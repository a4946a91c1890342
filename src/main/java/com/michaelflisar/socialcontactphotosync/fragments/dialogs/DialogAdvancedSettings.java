/*
 * Shows an advanced-settings dialog whose checkable rows mirror boolean app preferences and write
 * each change straight back when tapped. The dialog is built in onHandleCreateDialog, where the
 * custom view's widgets are bound and filled from the stored preferences. One row opens a separate
 * number dialog for the image size limit; its result returns as a DialogNumberEvent through the
 * event queue set up in onCreate, which saves the number and refreshes the shown size. A further
 * button runs a database transaction over every stored phone contact.
 */
package com.michaelflisar.socialcontactphotosync.fragments.dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.michaelflisar.androknife2.EventQueue;
import com.michaelflisar.androknife2.baseClasses.BaseDialogFragment;
import com.michaelflisar.dialogs.fragments.DialogNumber;
import com.michaelflisar.socialcontactphotosync.R;
import com.michaelflisar.socialcontactphotosync.app.MainApp;
import com.michaelflisar.socialcontactphotosync.db.dao.DBPhoneContact;
import com.michaelflisar.socialcontactphotosync.utils.SimilUtils;
import com.squareup.otto.Subscribe;

import java.util.List;

public class DialogAdvancedSettings extends BaseDialogFragment implements View.OnClickListener
{
    public static DialogAdvancedSettings create()
    {
        DialogAdvancedSettings fragment = new DialogAdvancedSettings();
        return fragment;
    }

    @InjectView(R.id.cbAnimations)
    CheckedTextView cbAnimations;
    @InjectView(R.id.cbCalcSimilsInMemory)
    CheckedTextView cbCalcSimilsInMemory;
    @InjectView(R.id.llLimitImageDownloadSize)
    LinearLayout llLimitImageDownloadSize;
    @InjectView(R.id.tvLimitImageDownloadSize)
    TextView tvLimitImageDownloadSize;
    @InjectView(R.id.cbDetailAutoSyncReport)
    CheckedTextView cbDetailAutoSyncReport;
    @InjectView(R.id.cbDeprecatedNetworks)
    CheckedTextView cbDeprecatedNetworks;
    @InjectView(R.id.cbShowDebugFunctions)
    CheckedTextView cbShowDebugFunctions;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // The queue is set in onCreate, before any dialog exists, so a number result that arrives
        // later is routed through handleEvent rather than handled directly in the Otto callback.
        EventQueue eventQueue = new EventQueue()
        {
            @Override
            public void onEventDeliveration(Object object)
            {
                if (object instanceof DialogNumber.DialogNumberEvent)
                {
                    DialogNumber.DialogNumberEvent event = (DialogNumber.DialogNumberEvent) object;

                    // The event id is the one passed to DialogNumber.create in onClick; events
                    // with other ids are ignored.
                    switch (event.id)
                    {
                        case R.id.llLimitImageDownloadSize:
                            MainApp.getPrefs().limitImageDownloadSize(event.input);
                            updateImageLimitSize();
                            break;
                    }
                }
            }

            @Subscribe
            public void onDialogNumberEvent(DialogNumber.DialogNumberEvent event)
            {
                handleEvent(event);
            }
        };
        setEventQueue(eventQueue);
    }

    @Override
    public Dialog onHandleCreateDialog(Bundle savedInstanceState)
    {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(getActivity())
                .cancelable(true)
                .autoDismiss(false)
                .title(R.string.advanced_settings)
                .customView(R.layout.dialog_advanced_settings, true)
                .autoDismiss(true)
                .positiveText(R.string.ok);

        MaterialDialog dialog = builder.build();

        // Binding must come before the setChecked calls below, since the annotated fields stay
        // unset until the custom view is injected.
        ButterKnife.inject(this, dialog.getCustomView());

        cbAnimations.setChecked(MainApp.getPrefs().enableRecyclerFilterAnimations());
        cbCalcSimilsInMemory.setChecked(MainApp.getPrefs().calcSimilsInMemory());
        cbDetailAutoSyncReport.setChecked(MainApp.getPrefs().showDetailedAutoSyncReport());
        cbDeprecatedNetworks.setChecked(MainApp.getPrefs().showDeprecatedNetworks());
        cbShowDebugFunctions.setChecked(MainApp.getPrefs().showDebugFunctions());

        // Fills the size label for the first time; later it is only refreshed after a number
        // event.
        updateImageLimitSize();

        return dialog;
    }

    @Override
    @OnClick({R.id.cbAnimations, R.id.cbCalcSimilsInMemory, R.id.llLimitImageDownloadSize, R.id.cbDetailAutoSyncReport, R.id.cbDeprecatedNetworks, R.id.cbShowDebugFunctions, R.id.btResetAllContacts})
    public void onClick(View v) {
        // Each checkbox case toggles the view first and then stores its new checked state, so the
        // preference always matches what the user sees.
        switch (v.getId()) {
            case R.id.cbAnimations:
                cbAnimations.toggle();
                MainApp.getPrefs().enableRecyclerFilterAnimations(cbAnimations.isChecked());
                break;
            case R.id.cbCalcSimilsInMemory:
                cbCalcSimilsInMemory.toggle();
                MainApp.getPrefs().calcSimilsInMemory(cbCalcSimilsInMemory.isChecked());
                // Changing where similarity values are calculated is followed by clearing the
                // cached and stored similarity data.
                SimilUtils.clearDBCacheAndDeleteSimils(true);
                break;
            case R.id.llLimitImageDownloadSize:
            {
                // The current limit is passed in as the starting value, and the row's own id tags
                // the result so the event queue can match it.
                DialogNumber dialogNumber = DialogNumber.create(R.id.llLimitImageDownloadSize, R.string.settings_limit_size, null, MainApp.getPrefs().limitImageDownloadSize());
                // Input outside 720 to 2048 is rejected with the formatted error text.
                dialogNumber.setMinMax(720, 2048, getString(R.string.error_number, 720, 2048));
                dialogNumber.show(getActivity());
                break;
            }
            case R.id.cbDetailAutoSyncReport:
                cbDetailAutoSyncReport.toggle();
                MainApp.getPrefs().showDetailedAutoSyncReport(cbDetailAutoSyncReport.isChecked());
                break;
            case R.id.cbDeprecatedNetworks:
                cbDeprecatedNetworks.toggle();
                MainApp.getPrefs().showDeprecatedNetworks(cbDeprecatedNetworks.isChecked());
                break;
            case R.id.cbShowDebugFunctions:
                cbShowDebugFunctions.toggle();
                MainApp.getPrefs().showDebugFunctions(cbShowDebugFunctions.isChecked());
                break;
            case R.id.btResetAllContacts:
                // Every contact is loaded and rewritten inside a single transaction; an empty list
                // just leaves the loop without any updates.
                MainApp.getDS().runInTx(new Runnable() {
                    @Override
                    public void run() {
                        List<DBPhoneContact> contacts = MainApp.getDS().getDBPhoneContactDao().loadAll();
                        for (int i = 0; i < contacts.size(); i++) {
                            // Both stored hashes are overwritten with an empty string and each row
                            // is saved individually through update.
                            contacts.get(i).setLastContactHash("");
                            contacts.get(i).setLastInputHash("");
                            contacts.get(i).update();
                        }
                    }
                });
                break;
        }
    }

    @Override
    public void onDestroyView()
    {
        // Clears the bound view references before the base class tears down the view.
        ButterKnife.reset(this);

        super.onDestroyView();
    }

    /**
     * Shows the limit as a square size, for example a stored 1024 gives "1024x1024"; the label
     * must already be bound.
     */
    private void updateImageLimitSize() {
        int size = MainApp.getPrefs().limitImageDownloadSize();
        tvLimitImageDownloadSize.setText(String.valueOf(size) + "x" + String.valueOf(size));
    }
}
