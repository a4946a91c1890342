/*
 * Settings screen that shows the stored preferences from MainApp.getPrefs() in injected widgets
 * and writes each change back. onViewInjected fills the spinners, check boxes and text fields.
 * Changes then come back through spinner selections, clicks, a text watcher, a time picker
 * callback and dialog result events. The dialog results reach an EventQueue set in onCreate, whose
 * Otto subscribers pass them to handleEvent, and they are applied in onEventDeliveration by event
 * type and view id. Changes to the sync schedule call AlarmUtil.updateUpdaterMode and then
 * updateFrequencyDependencies, which shows or hides the schedule rows based on the stored values.
 */
package com.michaelflisar.socialcontactphotosync.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.InjectView;
import butterknife.OnClick;

import com.doomonafireball.betterpickers.radialtimepicker.RadialTimePickerDialog;
import com.michaelflisar.adsandbuy.checkout.CheckoutManager;
import com.michaelflisar.androknife2.EventQueue;
import com.michaelflisar.androknife2.classes.Title;
import com.michaelflisar.androknife2.interfaces.ITitleProvider;
import com.michaelflisar.androknife2.utils.FeedbackUtils;
import com.michaelflisar.androknife2.utils.Tools;
import com.michaelflisar.dialogs.fragments.DialogInput;
import com.michaelflisar.dialogs.fragments.DialogList;
import com.michaelflisar.dialogs.fragments.DialogNumberIntegerPicker;
import com.michaelflisar.socialcontactphotosync.R;
import com.michaelflisar.socialcontactphotosync.activities.MainActivity;
import com.michaelflisar.socialcontactphotosync.app.MainApp;
import com.michaelflisar.socialcontactphotosync.classes.CachedFileProvider;
import com.michaelflisar.socialcontactphotosync.data.RXManager;
import com.michaelflisar.socialcontactphotosync.fragments.dialogs.DialogAdvancedSettings;
import com.michaelflisar.socialcontactphotosync.general.BaseDef;
import com.michaelflisar.socialcontactphotosync.general.Temp;
import com.michaelflisar.socialcontactphotosync.utils.AlarmUtil;
import com.michaelflisar.socialcontactphotosync.utils.HistoryImageManager;
import com.michaelflisar.socialcontactphotosync.utils.NetworkUtils;
import com.michaelflisar.socialcontactphotosync.utils.SimilUtils;
import com.michaelflisar.socialcontactphotosync.utils.StorageUtil;
import com.michaelflisar.socialcontactphotosync.utils.TutorialManager;
import com.michaelflisar.swissarmy.logging.L;
import com.squareup.otto.Subscribe;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * Serves as its own click, spinner and time picker listener, so each handler first tells its
 * source apart by view id or by comparing the parent AdapterView against the injected spinners.
 */
public class SettingsFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemSelectedListener, RadialTimePickerDialog.OnTimeSetListener, ITitleProvider
{
    @InjectView(R.id.spAutoSyncFrequency)
    Spinner spAutoSyncFrequency;
    @InjectView(R.id.spAutoSyncDay)
    Spinner spAutoSyncDay;
    @InjectView(R.id.etAutoSyncFrequencyFactor)
    EditText etAutoSyncFrequencyFactor;
    @InjectView(R.id.cbAutoSyncManually)
    CheckedTextView cbAutoSyncManually;
    @InjectView(R.id.etAutoSyncTime)
    EditText etAutoSyncTime;
    /**
     * These three rows are shown or hidden only by updateFrequencyDependencies, based on the
     * manual flag and the stored frequency.
     */
    @InjectView(R.id.llAutoSyncFrequency)
    LinearLayout llAutoSyncFrequency;
    @InjectView(R.id.llAutoSyncDay)
    LinearLayout llAutoSyncDay;
    @InjectView(R.id.llAutoSyncTime)
    LinearLayout llAutoSyncTime;
    @InjectView(R.id.tvAccountTypes)
    TextView tvAccountTypes;

    @InjectView(R.id.cbPreconditionWifi)
    CheckedTextView cbPreconditionWifi;
    @InjectView(R.id.cbPreconditionCharging)
    CheckedTextView cbPreconditionCharging;

    @InjectView(R.id.spHistoryMode)
    Spinner spHistoryMode;
    /**
     * This field can be changed both by typing, through the TextWatcher, and by the number picker
     * opened when it is clicked.
     */
    @InjectView(R.id.etHistoryCount)
    EditText etHistoryCount;
    @InjectView(R.id.etHistoryPath)
    EditText etHistoryPath;
    @InjectView(R.id.etFolderModePath)
    EditText etFolderModePath;
    @InjectView(R.id.cbForceSquareImages)
    CheckedTextView cbForceSquareImages;
    @InjectView(R.id.cbSilentNotifications)
    CheckedTextView cbSilentNotifications;
    @InjectView(R.id.cbSilentMode)
    CheckedTextView cbSilentMode;

    @InjectView(R.id.cbSilentlyFailOnPreconditionError)
    CheckedTextView cbSilentlyFailOnPreconditionError;

    /**
     * Installs the event queue before any dialog can be shown, so results from DialogInput,
     * DialogNumberIntegerPicker and DialogList have somewhere to land.
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setEventQueue(new EventQueue()
        {
            @Override
            public void onEventDeliveration(Object event)
            {
                // Each branch dispatches on e.id, which is the view id the dialog was created with
                // in onClick, so one event type can serve several fields.
                if (event instanceof DialogInput.DialogInputEvent)
                {
                    DialogInput.DialogInputEvent e = (DialogInput.DialogInputEvent)event;
                    // A slash is appended to whatever the dialog returned before it is stored and
                    // shown, so an input of /x/y is saved as /x/y/.
                    String path = e.input + "/";

                    switch (e.id)
                    {
                        case R.id.etHistoryPath:
                            MainApp.getPrefs().pathHistory(path);
                            if (Temp.ENABLE_HISTORY_FILES_SAF)
                                HistoryImageManager.resetHistoryFolder();
                            etHistoryPath.setText(path);
                            // Moving the cursor to the end keeps the tail of a long path visible
                            // in the single-line field.
                            etHistoryPath.setSelection(etHistoryPath.getText().length());
                            break;
                        case R.id.etFolderModePath:
                            MainApp.getPrefs().pathFolderMode(path);
                            etFolderModePath.setText(path);
                            etFolderModePath.setSelection(etFolderModePath.getText().length());
                            // The folder source is switched off and on and the simil cache is
                            // cleared only when that type is enabled; a disabled type just gets
                            // the new path.
                            if (BaseDef.isEnabled(BaseDef.TypeFolder))
                            {
                                NetworkUtils.disableNetwork(BaseDef.TypeFolder);
                                NetworkUtils.enableNetwork(BaseDef.TypeFolder);
                                SimilUtils.clearDBCacheAndDeleteSimils(true);
                            }
                            break;
                    }
                }
                else if (event instanceof DialogNumberIntegerPicker.DialogNumberIntegerPickerEvent)
                {
                    DialogNumberIntegerPicker.DialogNumberIntegerPickerEvent e = (DialogNumberIntegerPicker.DialogNumberIntegerPickerEvent)event;
                    switch (e.id)
                    {
                        case R.id.etAutoSyncFrequencyFactor:
                            // Only the factor is saved here; rescheduling then recomputes the
                            // alarm from the stored mode, factor, day and time.
                            MainApp.getPrefs().autoCheckFactor(e.value);
                            etAutoSyncFrequencyFactor.setText(String.valueOf(e.value));
                            AlarmUtil.updateUpdaterMode(getActivity(), true, true);
                            break;
                        case R.id.etHistoryCount:
                            MainApp.getPrefs().imageHistoryCount(e.value);
                            // The field shows the value read back from prefs rather than e.value,
                            // so it displays whatever was actually stored.
                            etHistoryCount.setText(String.valueOf(MainApp.getPrefs().imageHistoryCount()));
                            break;
                    }
                }
                else if (event instanceof DialogList.DialogListMultiSelectEvent)
                {
                    DialogList.DialogListMultiSelectEvent e = (DialogList.DialogListMultiSelectEvent)event;
                    switch (e.id)
                    {
                        case R.id.tvAccountTypes:
                            // The indices from the multi-select dialog are positions in
                            // getAllAccountTypes of the cached data, the same list the dialog was
                            // built from in onClick, so the two line up only while that cache is
                            // unchanged.
                            RXManager.RXData data = RXManager.get().getCachedData(false, "SettingsFragment");
                            Set<String> filteredAccounts = new HashSet<>();
                            for (Integer pos : e.indizes)
                            {
                                filteredAccounts.add(data.getAllAccountTypes().get(pos));
                            }
                            MainApp.getPrefs().filteredAccounts(filteredAccounts);
                            updateFilteredAccounts();

                            // The cache is dropped and data is requested again through the host
                            // activity's observer, so the new account filter takes effect; this
                            // cast requires the host to be MainActivity.
                            RXManager.get().clearCached();
                            RXManager.get().getData(((MainActivity)getActivity()).rxDataObserver, "SettingsFragment");
                            break;
                    }
                }
            }

            // The three subscribers only hand events to the queue; the actual handling happens in
            // onEventDeliveration above.
            @Subscribe
            public void onDialogInputEvent(DialogInput.DialogInputEvent event)
            {
                handleEvent(event);
            }

            @Subscribe
            public void onDialogNumberIntegerPickerEvent(DialogNumberIntegerPicker.DialogNumberIntegerPickerEvent event)
            {
                handleEvent(event);
            }

            @Subscribe
            public void onDialogListMultiSelectEvent(DialogList.DialogListMultiSelectEvent event)
            {
                handleEvent(event);
            }
        });
    }

    @Override
    public View onCreateViewHandler(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.fragment_settings, container, false);
    }

    /**
     * Each stored preference is pushed into its widget here. Listeners are attached so that later
     * changes write back to prefs.
     */
    @Override
    public void onViewInjected(View view, LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // 1) AutoSyncFrequency
        ArrayAdapter<String> asFrequencyAdapter = new ArrayAdapter<>(
                inflater.getContext(),
                R.layout.support_simple_spinner_dropdown_item,
                new ArrayList<String>()
        );
        asFrequencyAdapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
        asFrequencyAdapter.add(getString(R.string.every_week_weeks_addon));
        asFrequencyAdapter.add(getString(R.string.every_day_days_addon));
        asFrequencyAdapter.add(getString(R.string.every_hour_hours_addon));
        // The minutes entry exists only for developers, so a normal user's spinner has three
        // positions.
        if (Tools.isDeveloper(inflater.getContext()))
            asFrequencyAdapter.add(getString(R.string.every_minute_minutes_addon));
        // The stored autoCheck value is used directly as a spinner position and as an index into
        // AutoSyncFrequency.values(). The entry order here, weeks, days, hours, minutes, must
        // therefore follow that enum's order.
        spAutoSyncFrequency.setAdapter(asFrequencyAdapter);
        spAutoSyncFrequency.setOnItemSelectedListener(this);
        // Setting the selection after the listener is attached makes the spinner report it back
        // through onItemSelected. That handler writes nothing when the position equals the stored
        // value.
        spAutoSyncFrequency.setSelection(MainApp.getPrefs().autoCheck());

        // 2) Day
        ArrayAdapter<String> dayAdapter = new ArrayAdapter<>(
                inflater.getContext(),
                R.layout.support_simple_spinner_dropdown_item,
                new ArrayList<String>()
        );
        dayAdapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
        dayAdapter.add(getString(R.string.monday));
        dayAdapter.add(getString(R.string.tuesday));
        dayAdapter.add(getString(R.string.wednesday));
        dayAdapter.add(getString(R.string.thursday));
        dayAdapter.add(getString(R.string.friday));
        dayAdapter.add(getString(R.string.saturday));
        // syncDay is a position in this list, so 0 means Monday and 6 means Sunday.
        dayAdapter.add(getString(R.string.sunday));
        spAutoSyncDay.setAdapter(dayAdapter);
        spAutoSyncDay.setOnItemSelectedListener(this);
        spAutoSyncDay.setSelection(MainApp.getPrefs().syncDay());

        // 3) Manually
        cbAutoSyncManually.setChecked(MainApp.getPrefs().autoCheckManuallyOnly());

        // 4) Auto Sync Preconditions
        cbPreconditionWifi.setChecked(MainApp.getPrefs().syncOnWifiOnly());
        cbPreconditionCharging.setChecked(MainApp.getPrefs().syncWhileChargingOnly());

        cbForceSquareImages.setChecked(MainApp.getPrefs().forceSquareImages());

        // 5) History
        ArrayAdapter<String> historyModeAdapter = new ArrayAdapter<>(
                inflater.getContext(),
                R.layout.support_simple_spinner_dropdown_item,
                new ArrayList<String>()
        );
        historyModeAdapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
        historyModeAdapter.add(getString(R.string.disabled));
        historyModeAdapter.add(getString(R.string.enabled_no_limit));
        historyModeAdapter.add(getString(R.string.enabled_with_limit));
        spHistoryMode.setAdapter(historyModeAdapter);
        spHistoryMode.setOnItemSelectedListener(this);
        // The stored mode is turned into an enum and back into its ordinal, which gives the same
        // int, but an index outside the enum's range throws here.
        BaseDef.HistoryMode historyMode = BaseDef.HistoryMode.values()[MainApp.getPrefs().imageHistoryMode()];
        spHistoryMode.setSelection(historyMode.ordinal());

        etAutoSyncFrequencyFactor.setText(String.valueOf(MainApp.getPrefs().autoCheckFactor()));
        etAutoSyncFrequencyFactor.setOnClickListener(this);

        // Only the hour and minute of this Date come from prefs; year, month and day are passed as
        // zero.
        etAutoSyncTime.setText(BaseDef.TIME_FORMATTER_TIME.format(new Date(0, 0, 0, MainApp.getPrefs().syncHour(), MainApp.getPrefs().syncMin())));

        etHistoryCount.setText(String.valueOf(MainApp.getPrefs().imageHistoryCount()));
        // The watcher is attached after the initial setText, so filling the field does not trigger
        // a write. Later setText calls, as in the picker handler, do fire it and store the same
        // value again.
        etHistoryCount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Input that does not parse, including an empty field, stores 0, and negative
                // numbers are clamped to 0. For example "" gives 0, "-5" gives 0 and "12" gives
                // 12. Typing can store 0 even though the picker's minimum is 1.
                int value = 0;
                String str = s.toString();
                try
                {
                    value = Integer.parseInt(str);
                    if (value < 0)
                        value = 0;
                }
                catch(NumberFormatException nfe) {}
                MainApp.getPrefs().imageHistoryCount(value);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Sets the count field's enabled state for the loaded mode before the user touches the
        // spinner.
        updateHistoryCountDisplay();

        updateFrequencyDependencies();

        etHistoryPath.setText(HistoryImageManager.getHistoryFolderPathForDisplay());
        etHistoryPath.setSelection(etHistoryPath.getText().length());

        etFolderModePath.setText(MainApp.getPrefs().pathFolderMode());
        etFolderModePath.setSelection(etFolderModePath.getText().length());

        cbSilentNotifications.setChecked(MainApp.getPrefs().silentNotifications());

        cbSilentMode.setChecked(MainApp.getPrefs().silentMode());

        cbSilentlyFailOnPreconditionError.setChecked(MainApp.getPrefs().silentPreconditionFailMode());

        updateFilteredAccounts();
    }

    /**
     * Shows only how many account types are filtered, formatted into the filtered_accounts string.
     */
    private void updateFilteredAccounts()
    {
        int size = MainApp.getPrefs().filteredAccounts().size();
        tvAccountTypes.setText(getString(R.string.filtered_accounts, size));
    }

    /**
     * Reads the frequency from prefs, not from the spinner, so callers must save the new selection
     * before calling this.
     */
    private void updateFrequencyDependencies()
    {
        // Manual-only mode hides all three schedule rows, whatever frequency is stored.
        if (cbAutoSyncManually.isChecked())
        {
            llAutoSyncFrequency.setVisibility(View.GONE);
            llAutoSyncDay.setVisibility(View.GONE);
            llAutoSyncTime.setVisibility(View.GONE);
        }
        else
        {
            llAutoSyncFrequency.setVisibility(View.VISIBLE);
            // Weeks shows day and time, Days shows only time, and Hours and Minutes hide both,
            // because only the coarser schedules use a day or a clock time.
            final BaseDef.AutoSyncFrequency freq = BaseDef.AutoSyncFrequency.values()[MainApp.getPrefs().autoCheck()];
            switch(freq)
            {
                case Weeks:
                    llAutoSyncDay.setVisibility(View.VISIBLE);
                    llAutoSyncTime.setVisibility(View.VISIBLE);
                    break;
                case Days:
                    llAutoSyncDay.setVisibility(View.GONE);
                    llAutoSyncTime.setVisibility(View.VISIBLE);
                    break;
                case Hours:
                    llAutoSyncDay.setVisibility(View.GONE);
                    llAutoSyncTime.setVisibility(View.GONE);
                    break;
                case Minutes:
                    llAutoSyncDay.setVisibility(View.GONE);
                    llAutoSyncTime.setVisibility(View.GONE);
                    break;
            }
        }
    }

    /**
     * The count can only be edited in the limited mode; the disabled and unlimited modes both
     * leave it disabled.
     */
    private void updateHistoryCountDisplay()
    {
        final BaseDef.HistoryMode historyMode = BaseDef.HistoryMode.values()[MainApp.getPrefs().imageHistoryMode()];
        switch(historyMode)
        {
            case Disabled:
                etHistoryCount.setEnabled(false);
                break;
            case EnabledNoLimit:
                etHistoryCount.setEnabled(false);
                break;
            case EnabledWithLimit:
                etHistoryCount.setEnabled(true);
                break;
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        // After recreation the fragment manager restores a time picker that was showing. This
        // fragment has to be set on it again as its listener, or a chosen time would be lost. It
        // is found by the same tag used when showing it in onClick.
        if (savedInstanceState != null)
        {
            RadialTimePickerDialog rtpd = (RadialTimePickerDialog) getActivity().getSupportFragmentManager().findFragmentByTag(RadialTimePickerDialog.class.getName());
            if (rtpd != null) {
                rtpd.setOnTimeSetListener(this);
            }
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
    {
        if (parent == spAutoSyncFrequency)
        {
            // The write and reschedule only happen when the position differs from the stored one.
            // This filters out the callback the spinner fires for the selection set in
            // onViewInjected.
            if (MainApp.getPrefs().autoCheck() != spAutoSyncFrequency.getSelectedItemPosition())
            {
                MainApp.getPrefs().autoCheck(spAutoSyncFrequency.getSelectedItemPosition());
                // Rescheduling comes before the row refresh, and both use the value just written
                // to prefs.
                AlarmUtil.updateUpdaterMode(getActivity(), true, true);
                updateFrequencyDependencies();
            }
        }
        else if (parent == spAutoSyncDay)
        {
            if (MainApp.getPrefs().syncDay() != spAutoSyncDay.getSelectedItemPosition())
            {
                MainApp.getPrefs().syncDay(spAutoSyncDay.getSelectedItemPosition());
                AlarmUtil.updateUpdaterMode(getActivity(), true, true);
            }
        }
        else if (parent == spHistoryMode)
        {
            // History mode is written on every callback, including the initial one, and changing
            // it needs no rescheduling, only enabling or disabling the count field.
            int selectedPosition = spHistoryMode.getSelectedItemPosition();
            MainApp.getPrefs().imageHistoryMode(selectedPosition);
            updateHistoryCountDisplay();
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent)
    {

    }

    @Override
    public Title getActivityTitle()
    {
        return new Title(MainApp.get(), R.string.app_name, R.string.settings);
    }

    // view ids whose clicks are handled below
    @OnClick({R.id.tvAccountTypes, R.id.cbAutoSyncManually, R.id.etAutoSyncTime, R.id.cbPreconditionWifi, R.id.cbPreconditionCharging,
            R.id.cbForceSquareImages, R.id.etHistoryCount, R.id.etHistoryPath, R.id.etFolderModePath, R.id.cbSilentNotifications,
            R.id.cbSilentMode, R.id.cbSilentlyFailOnPreconditionError, R.id.btRestart, R.id.btSendFeedback, R.id.btResetTutorials,
            R.id.btAdvancedSettings, R.id.ivInfoSilentNotifications, R.id.ivInfoSilentMode, R.id.ivSilentlyFailOnPreconditionError})
    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            // The picker is limited to 1..1000 and starts at the stored factor. Its result returns
            // as an event handled under the same id in onEventDeliveration.
            case R.id.etAutoSyncFrequencyFactor:
                DialogNumberIntegerPicker nip = DialogNumberIntegerPicker.create(R.id.etAutoSyncFrequencyFactor, R.string.auto_sync_frequency, null, R.string.ok, null, MainApp.getPrefs().autoCheckFactor());
                nip.setMinMax(1, 1000);
                nip.show(getActivity());
                break;
            case R.id.etAutoSyncTime:
                // The picker gets this fragment as its callback and starts at the stored hour and
                // minute. It is tagged with the class name so onActivityCreated can find it again
                // after recreation.
                RadialTimePickerDialog
                        .newInstance(SettingsFragment.this, MainApp.getPrefs().syncHour(), MainApp.getPrefs().syncMin(), true)
                        .show(getActivity().getSupportFragmentManager(), RadialTimePickerDialog.class.getName());
                break;

            case R.id.cbAutoSyncManually:
                // CheckedTextView does not toggle itself on click, so each check box case toggles
                // first and then stores the new checked state.
                cbAutoSyncManually.toggle();
                MainApp.getPrefs().autoCheckManuallyOnly(cbAutoSyncManually.isChecked());
                AlarmUtil.updateUpdaterMode(getActivity(), true, true);
                updateFrequencyDependencies();
                break;
            case R.id.cbPreconditionWifi:
                cbPreconditionWifi.toggle();
                MainApp.getPrefs().syncOnWifiOnly(cbPreconditionWifi.isChecked());
                break;
            case R.id.cbPreconditionCharging:
                cbPreconditionCharging.toggle();
                MainApp.getPrefs().syncWhileChargingOnly(cbPreconditionCharging.isChecked());
                break;

            case R.id.cbSilentNotifications:
                // The option counts as bought only if the purchase data has loaded and the
                // "full_version" SKU is bought. Until it has loaded, the box stays unchanged and
                // only the toast appears.
                boolean bought = CheckoutManager.getInstance().wereBoughtProductsLoaded() && CheckoutManager.getInstance().checkIfSkuIsBought("full_version", getActivity());
                if (bought)
                {
                    cbSilentNotifications.toggle();
                    MainApp.getPrefs().silentNotifications(cbSilentNotifications.isChecked());
                }
                else
                    Toast.makeText(getActivity(), R.string.error_only_in_full_version, Toast.LENGTH_SHORT).show();
                break;

            case R.id.ivInfoSilentNotifications:
                Toast.makeText(getActivity(), R.string.silent_notification_info, Toast.LENGTH_LONG).show();
                break;

            case R.id.cbSilentMode:
                // Same purchase check as for silent notifications, repeated for the silent mode
                // box.
                boolean bought2 = CheckoutManager.getInstance().wereBoughtProductsLoaded() && CheckoutManager.getInstance().checkIfSkuIsBought("full_version", getActivity());
                if (bought2)
                {
                    cbSilentMode.toggle();
                    MainApp.getPrefs().silentMode(cbSilentMode.isChecked());
                }
                else
                    Toast.makeText(getActivity(), R.string.error_only_in_full_version, Toast.LENGTH_SHORT).show();
                break;

            case R.id.ivInfoSilentMode:
                Toast.makeText(getActivity(), R.string.silent_mode_info, Toast.LENGTH_LONG).show();
                break;

            case R.id.cbSilentlyFailOnPreconditionError:
                // Same purchase check again, here for silently failing on a precondition error.
                boolean bought3 = CheckoutManager.getInstance().wereBoughtProductsLoaded() && CheckoutManager.getInstance().checkIfSkuIsBought("full_version", getActivity());
                if (bought3)
                {
                    cbSilentlyFailOnPreconditionError.toggle();
                    MainApp.getPrefs().silentPreconditionFailMode(cbSilentlyFailOnPreconditionError.isChecked());
                }
                else
                    Toast.makeText(getActivity(), R.string.error_only_in_full_version, Toast.LENGTH_SHORT).show();
                break;

            case R.id.ivSilentlyFailOnPreconditionError:
                Toast.makeText(getActivity(), R.string.silently_fail_on_precondition_error_info, Toast.LENGTH_LONG).show();
                break;

            case R.id.cbForceSquareImages:
                cbForceSquareImages.toggle();
                MainApp.getPrefs().forceSquareImages(cbForceSquareImages.isChecked());
                break;
            case R.id.etHistoryCount:
                DialogNumberIntegerPicker nip2 = DialogNumberIntegerPicker.create(R.id.etHistoryCount, R.string.images_to_remember, null, R.string.ok, null, MainApp.getPrefs().imageHistoryCount());
                // The history count picker allows 1..99 and starts at the stored count; its result
                // is applied in onEventDeliveration.
                nip2.setMinMax(1, 99);
                nip2.show(getActivity());
                break;

            case R.id.etFolderModePath:
            case R.id.etHistoryPath:
                // The folder mode path always uses StorageUtil's chooser, and the history path
                // does so only when the SAF flag is set. The view id is passed on, and the
                // input-event handler above switches on these same ids.
                if (Temp.ENABLE_HISTORY_FILES_SAF || v.getId() == R.id.etFolderModePath)
                    StorageUtil.letUserChooseFolder(getActivity(), v.getId());
                else
                    ((MainActivity)getActivity()).showDirectoryChooser(v.getId());
                break;

            case R.id.btResetTutorials:
                TutorialManager.reset();
                break;
            case R.id.btRestart:
                Tools.restart(getActivity(), MainActivity.class);
                break;

            case R.id.btSendFeedback:
                // Builds a feedback intent, attaches the app's default log file as log.txt through
                // CachedFileProvider's authority, then starts it with the send_feedback title.
                Intent intentFeedback = FeedbackUtils.createFeedbackIntent(getActivity(), "", false, null, true);
                String logFilePath = L.getDefaultLogFilePath(getActivity(), "app");
                File logFile = new File(logFilePath);
                FeedbackUtils.addFileToFeedback(CachedFileProvider.AUTHORITY, getActivity(), intentFeedback, logFile, "log.txt");
                FeedbackUtils.startFeedbackIntent(getActivity(), intentFeedback, getActivity().getString(R.string.send_feedback));
                break;
            case R.id.btAdvancedSettings:
                DialogAdvancedSettings.create().show(getActivity());
                break;
            case R.id.tvAccountTypes:
                // The account list comes from cached contact data; if none has loaded yet, a toast
                // asks the user to wait and no dialog is opened.
                final RXManager.RXData data = RXManager.get().getCachedData(false, "SettingsFragment");
                if (data == null)
                {
                    Toast.makeText(getActivity(), R.string.wait_for_phone_contacts_to_load, Toast.LENGTH_SHORT).show();
                    return;
                }
                Set<String> accounts = MainApp.getPrefs().filteredAccounts();

                // Maps the stored account names to their positions in the current list to
                // preselect them. Names no longer present are skipped. For example, stored {A, C}
                // against the list [A, B] preselects only position 0.
                final ArrayList<Integer> filteredAccounts = new ArrayList<>();
                for (String account : accounts)
                {
                    int pos = data.getAllAccountTypes().indexOf(account);
                    if (pos != -1)
                        filteredAccounts.add(pos);
                }

                // The dialog is built from the same getAllAccountTypes list that the result
                // handler indexes into when the selection comes back.
                DialogList dlg = DialogList.createString(R.id.tvAccountTypes, R.string.filtered_accounts_title, null, R.string.ok, false, data.getAllAccountTypes(), null);
                dlg.setMultiSelect(null, filteredAccounts);
                dlg.setNoImageVisibilityGone();
                dlg.show(getActivity());
                break;
        }
    }

    /**
     * Saves the chosen time, redisplays it from prefs in the same format as onViewInjected, then
     * reschedules so the alarm uses the new hour and minute.
     */
    @Override
    public void onTimeSet(RadialTimePickerDialog radialTimePickerDialog, int hourOfDay, int minute)
    {
        MainApp.getPrefs().syncHour(hourOfDay);
        MainApp.getPrefs().syncMin(minute);
        etAutoSyncTime.setText(BaseDef.TIME_FORMATTER_TIME.format(new Date(0, 0, 0, MainApp.getPrefs().syncHour(), MainApp.getPrefs().syncMin())));
        AlarmUtil.updateUpdaterMode(getActivity(), true, true);
    }
}
