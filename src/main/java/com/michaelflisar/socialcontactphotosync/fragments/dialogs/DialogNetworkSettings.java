/*
 * A settings dialog for one social network, where the title string id passed to create both labels
 * the dialog and chooses which controls of one shared layout stay visible. The fields are bound to
 * the custom view right after the dialog is built and unbound again in onDestroyView. Each
 * checkbox tap and spinner choice is written straight to MainApp.getPrefs(), so there is no save
 * step and the OK button only closes the dialog. A title outside the four handled setup strings
 * leaves every control visible and unset.
 */
package com.michaelflisar.socialcontactphotosync.fragments.dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.michaelflisar.androknife2.baseClasses.BaseDialogFragment;
import com.michaelflisar.socialcontactphotosync.R;
import com.michaelflisar.socialcontactphotosync.app.MainApp;

public class DialogNetworkSettings extends BaseDialogFragment implements View.OnClickListener, AdapterView.OnItemSelectedListener
{
    /**
     * These fields are filled by ButterKnife.inject in onHandleCreateDialog and are null before
     * that call and after reset in onDestroyView.
     */
    @InjectView(R.id.tvPreferredFacebookApp)
    TextView tvPreferredFacebookApp;
    @InjectView(R.id.tvAdvanced)
    TextView tvAdvanced;
    @InjectView(R.id.ctvPreferFacebook)
    CheckedTextView ctvPreferFacebook;
    @InjectView(R.id.llRootMethod)
    LinearLayout llRootMethod;
    @InjectView(R.id.spRootMethod)
    Spinner spRootMethod;
    @InjectView(R.id.ctvPreferMessenger)
    CheckedTextView ctvPreferMessenger;
    /**
     * Bound to the ctvFacebookIgnoreApps view id even though the field name drops the network
     * prefix.
     */
    @InjectView(R.id.ctvFacebookIgnoreApps)
    CheckedTextView ctvIgnoreApps;
    @InjectView(R.id.ctvSearchBestVKUrl)
    CheckedTextView ctvSearchBestVKUrl;
    @InjectView(R.id.ctvUseOAuth2ForGooglePlus)
    CheckedTextView ctvUseOAuth2ForGooglePlus;

    /**
     * The title id is kept in the arguments Bundle under "title", so it is still there when the
     * fragment is recreated and is read again by onHandleCreateDialog and onItemSelected.
     */
    public static <T extends Parcelable> DialogNetworkSettings create(int title)
    {
        DialogNetworkSettings dlg = new DialogNetworkSettings();
        Bundle args = new Bundle();
        args.putInt("title", title);
        dlg.setArguments(args);
        return dlg;
    }

    @Override
    public Dialog onHandleCreateDialog(Bundle savedInstanceState)
    {
        // This one value serves as both the dialog title and the switch key that picks the network
        // mode below.
        int title = getArguments().getInt("title");

        MaterialDialog dlg = new MaterialDialog.Builder(getActivity())
                .cancelable(true)
                .autoDismiss(false)
                .title(title)
                .customView(R.layout.dialog_network_setup, true)
                .autoDismiss(true)
                .positiveText(R.string.ok)
                .build();

        // Binding must come before the switch, because every case dereferences the injected
        // fields.
        ButterKnife.inject(this, dlg.getCustomView());

        switch (title)
        {
            case R.string.setup_facebook:
                ctvPreferFacebook.setChecked(MainApp.getPrefs().preferFacebookApp());
                // Both boxes come from one boolean, so exactly one of Facebook or Messenger starts
                // checked.
                ctvPreferMessenger.setChecked(!MainApp.getPrefs().preferFacebookApp());
                ctvIgnoreApps.setChecked(MainApp.getPrefs().ignoreAllFacebookApps());

                ArrayAdapter<String> facebookRootMethodAdapter = new ArrayAdapter<String>(getActivity(), R.layout.support_simple_spinner_dropdown_item);
                facebookRootMethodAdapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
                facebookRootMethodAdapter.add(getString(R.string.facebook_root_method1));
                facebookRootMethodAdapter.add(getString(R.string.facebook_root_method2));
                facebookRootMethodAdapter.add(getString(R.string.facebook_root_method3));
                spRootMethod.setAdapter(facebookRootMethodAdapter);
                // The stored value is used as an adapter position, so 0, 1 and 2 map to the three
                // strings in the order they were added.
                spRootMethod.setSelection(MainApp.getPrefs().facebookRootMethod());
                spRootMethod.setOnItemSelectedListener(this);

                ctvSearchBestVKUrl.setVisibility(View.GONE);
                ctvUseOAuth2ForGooglePlus.setVisibility(View.GONE);
                break;
            case R.string.setup_google_plus:
                tvAdvanced.setVisibility(View.GONE);
                tvPreferredFacebookApp.setVisibility(View.GONE);
                ctvPreferFacebook.setVisibility(View.GONE);
                llRootMethod.setVisibility(View.GONE);
                ctvPreferMessenger.setVisibility(View.GONE);
                ctvIgnoreApps.setVisibility(View.GONE);
                ctvSearchBestVKUrl.setVisibility(View.GONE);

                ctvUseOAuth2ForGooglePlus.setChecked(MainApp.getPrefs().useOAUTH2ForGooglePlus());
                break;
            // LinkedIn keeps llRootMethod visible and reuses the Facebook root-method strings, but
            // reads and writes its own linkedInRootMethod value.
            case R.string.setup_linkedin:
                tvAdvanced.setVisibility(View.GONE);
                tvPreferredFacebookApp.setVisibility(View.GONE);
                ctvPreferFacebook.setVisibility(View.GONE);
                ctvPreferMessenger.setVisibility(View.GONE);
                ctvIgnoreApps.setVisibility(View.GONE);
                ctvSearchBestVKUrl.setVisibility(View.GONE);
                ctvUseOAuth2ForGooglePlus.setVisibility(View.GONE);

                ArrayAdapter<String> linkedInRootMethodAdapter = new ArrayAdapter<String>(getActivity(), R.layout.support_simple_spinner_dropdown_item);
                linkedInRootMethodAdapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
                linkedInRootMethodAdapter.add(getString(R.string.facebook_root_method1));
                linkedInRootMethodAdapter.add(getString(R.string.facebook_root_method2));
                linkedInRootMethodAdapter.add(getString(R.string.facebook_root_method3));
                spRootMethod.setAdapter(linkedInRootMethodAdapter);
                spRootMethod.setSelection(MainApp.getPrefs().linkedInRootMethod());
                spRootMethod.setOnItemSelectedListener(this);
                break;
            case R.string.setup_vk:
                tvAdvanced.setVisibility(View.GONE);
                tvPreferredFacebookApp.setVisibility(View.GONE);
                ctvPreferFacebook.setVisibility(View.GONE);
                llRootMethod.setVisibility(View.GONE);
                ctvPreferMessenger.setVisibility(View.GONE);
                ctvIgnoreApps.setVisibility(View.GONE);
                ctvUseOAuth2ForGooglePlus.setVisibility(View.GONE);

                ctvSearchBestVKUrl.setChecked(MainApp.getPrefs().searchForBestVKBigUrl());
                break;
        }

        // ADJUST_RESIZE lets the dialog window shrink when the soft keyboard opens instead of
        // being covered by it.
        dlg.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        return dlg;
    }

    @Override
    public void onDestroyView()
    {
        // Bindings are cleared before the superclass tears the view down, so the fragment keeps no
        // references to destroyed views.
        ButterKnife.reset(this);
        super.onDestroyView();
    }

    /**
     * One handler serves all five checkable rows, and each case updates the view first and then
     * persists the value.
     */
    @OnClick({R.id.ctvPreferFacebook, R.id.ctvPreferMessenger, R.id.ctvFacebookIgnoreApps, R.id.ctvSearchBestVKUrl, R.id.ctvUseOAuth2ForGooglePlus})
    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            // Facebook and Messenger behave like a radio pair, and tapping the row that is already
            // checked leaves it checked and stores the same value again.
            case R.id.ctvPreferFacebook:
                ctvPreferFacebook.setChecked(true);
                ctvPreferMessenger.setChecked(false);
                MainApp.getPrefs().preferFacebookApp(true);
                break;
            case R.id.ctvPreferMessenger:
                ctvPreferFacebook.setChecked(false);
                ctvPreferMessenger.setChecked(true);
                MainApp.getPrefs().preferFacebookApp(false);
                break;
            case R.id.ctvFacebookIgnoreApps:
                // The box is toggled first and its new state is read back for storage, so the
                // preference always matches what is shown.
                ctvIgnoreApps.setChecked(!ctvIgnoreApps.isChecked());
                MainApp.getPrefs().ignoreAllFacebookApps(ctvIgnoreApps.isChecked());
                break;
            case R.id.ctvSearchBestVKUrl:
                ctvSearchBestVKUrl.setChecked(!ctvSearchBestVKUrl.isChecked());
                MainApp.getPrefs().searchForBestVKBigUrl(ctvSearchBestVKUrl.isChecked());
                break;
            case R.id.ctvUseOAuth2ForGooglePlus:
                ctvUseOAuth2ForGooglePlus.setChecked(!ctvUseOAuth2ForGooglePlus.isChecked());
                MainApp.getPrefs().useOAUTH2ForGooglePlus(ctvUseOAuth2ForGooglePlus.isChecked());
                break;
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
    {
        // Only the Facebook and LinkedIn modes attach this listener, and any title other than
        // setup_facebook is treated as LinkedIn. For example, choosing position 2 in the LinkedIn
        // dialog stores linkedInRootMethod(2).
        if (parent == spRootMethod)
        {
            if (getArguments().getInt("title") == R.string.setup_facebook)
                MainApp.getPrefs().facebookRootMethod(position);
            else
                MainApp.getPrefs().linkedInRootMethod(position);
        }
    }

    /**
     * An empty selection changes nothing, so the previously stored root method is kept.
     */
    @Override
    public void onNothingSelected(AdapterView<?> parent)
    {
    }
}
