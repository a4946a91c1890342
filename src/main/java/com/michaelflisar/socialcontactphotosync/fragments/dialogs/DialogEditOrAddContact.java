/*
 * Shows a dialog that adds a manual network contact or edits an existing one, for either a
 * Facebook contact or an image-URL contact. onCreate reads the contact type and an optional stored
 * contact from the arguments. onHandleCreateDialog builds the dialog: the neutral "check" button
 * verifies the input, the positive button saves through finishAndCreate, and updateView fills the
 * fields from the stored contact or the last lookup. A Facebook check starts a job whose result
 * comes back as a bus event, while a URL check loads the image directly. Each type's tutorial pops
 * up once, tracked by bit flags in preferences.
 */
package com.michaelflisar.socialcontactphotosync.fragments.dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.michaelflisar.androknife2.EventQueue;
import com.michaelflisar.androknife2.baseClasses.BaseDialogFragment;
import com.michaelflisar.androknife2.bus.BusProvider;
import com.michaelflisar.androknife2.utils.BitUtil;
import com.michaelflisar.dialogs.fragments.DialogInfo;
import com.michaelflisar.socialcontactphotosync.R;
import com.michaelflisar.socialcontactphotosync.app.MainApp;
import com.michaelflisar.socialcontactphotosync.classes.ContactType;
import com.michaelflisar.socialcontactphotosync.db.dao.ManualNetworkContact;
import com.michaelflisar.socialcontactphotosync.events.ManualNetworkContactEvent;
import com.michaelflisar.socialcontactphotosync.general.BaseDef;
import com.michaelflisar.socialcontactphotosync.jobs.GetFacebookDataJob;
import com.michaelflisar.socialcontactphotosync.networks.utils.ManualNetworkManager;
import com.michaelflisar.socialcontactphotosync.utils.ImageUtil;
import com.michaelflisar.socialcontactphotosync.utils.SimilUtils;
import com.squareup.otto.Subscribe;
import com.squareup.picasso.Callback;

/**
 * Works in two modes: add mode when mContact is null and edit mode otherwise; most methods branch
 * on both the mode and mType.
 */
public class DialogEditOrAddContact extends BaseDialogFragment implements View.OnClickListener {

    @InjectView(R.id.etInput)
    EditText etInput;
    @InjectView(R.id.etName)
    EditText etName;
    @InjectView(R.id.tvID)
    TextView tvID;
    @InjectView(R.id.tvStatus)
    TextView tvStatus;
    @InjectView(R.id.ivImage)
    ImageView ivImage;
    @InjectView(R.id.pbCheck)
    ProgressBar pbCheck;
    @InjectView(R.id.llInput)
    LinearLayout llInput;
    @InjectView(R.id.llID)
    LinearLayout llID;

    /**
     * The contact being edited, loaded in onCreate; null in add mode.
     */
    private ManualNetworkContact mContact;
    private ContactType mType;
    /**
     * Result of the last Facebook check; reset to null when a new check starts or a check fails,
     * so only a current successful lookup can be saved.
     */
    private GetFacebookDataJob.FacebookDataEvent mFacebookData = null;

    /**
     * Add mode: only the type is stored, so onCreate finds no "contactId" key.
     */
    public static DialogEditOrAddContact create(ContactType type)
    {
        DialogEditOrAddContact f = new DialogEditOrAddContact();
        Bundle args = new Bundle();
        args.putParcelable("type", type);
        f.setArguments(args);
        return f;
    }

    /**
     * Edit mode: only the contact's id goes into the arguments, and onCreate reloads the contact
     * from the DAO.
     */
    public static DialogEditOrAddContact create(ContactType type, ManualNetworkContact contact)
    {
        DialogEditOrAddContact f = new DialogEditOrAddContact();
        Bundle args = new Bundle();
        args.putParcelable("type", type);
        args.putLong("contactId", contact.getId());
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The anonymous queue subscribes to FacebookDataEvent and hands each event to handleEvent;
        // onEventDeliveration then applies it to the views.
        setEventQueue(new EventQueue() {

            @Override
            public void onEventDeliveration(Object e) {
                if (e instanceof GetFacebookDataJob.FacebookDataEvent)
                {
                    GetFacebookDataJob.FacebookDataEvent event = (GetFacebookDataJob.FacebookDataEvent) e;
                    // A failed lookup clears the stored data, so finishAndCreate will refuse to
                    // add a Facebook contact until a later check succeeds.
                    if (event.error)
                    {
                        mFacebookData = null;
                        if (ivImage != null)
                        {
                            ivImage.setImageResource(R.drawable.no_image);
                            pbCheck.setVisibility(View.GONE);
                            tvStatus.setText(event.errorMsg);
                        }
                    }
                    else
                    {
                        pbCheck.setVisibility(View.GONE);
                        tvStatus.setText(R.string.add_contact_status_found);
                        mFacebookData = event;
                        ImageUtil.loadImage(ivImage, event.imageUrl);
                    }
                    // Runs for both outcomes, so the ID and name fields always match
                    // mFacebookData.
                    updateView();
                }
            }

            @Subscribe
            public void onFacebookDataEvent(GetFacebookDataJob.FacebookDataEvent e)
            {
                handleEvent(e);
            }
        });

        mContact = null;
        // -1 marks "no contact", so a missing key leads to add mode.
        long contactId = getArguments().containsKey("contactId") ? getArguments().getLong("contactId") : -1;
        mContact = contactId != -1 ? MainApp.getDS().getManualNetworkContactDao().load(contactId) : null;
        mType = getArguments().getParcelable("type");
    }

    @Override
    public Dialog onHandleCreateDialog(Bundle savedInstanceState)
    {
        int title = R.string.add_contact;
        int btTitle = R.string.add;
        // Edit mode changes the title and the positive button from "add" to "save".
        if (mContact != null)
        {
            title = R.string.edit_contact;
            btTitle = R.string.save;
        }

        // autoDismiss(false) keeps the dialog open after any button press; only onPositive (when
        // finishAndCreate returns true) and onNegative call dismiss.
        MaterialDialog dlg = new MaterialDialog.Builder(getActivity())
                .cancelable(true)
                .autoDismiss(false)
                .title(title)

                .customView(R.layout.dialog_add_or_edit_contact, true)

                .positiveText(btTitle)
                .neutralText(R.string.check)
                .negativeText(R.string.back)

                .callback(new MaterialDialog.ButtonCallback() {

                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        // The dialog closes only after a successful edit; a successful add returns
                        // false and keeps it open.
                        if (finishAndCreate())
                            dialog.dismiss();
                    }

                    @Override
                    public void onNeutral(MaterialDialog dialog) {

                        // Puts the dialog into a "checking" state before the result is known; the
                        // Facebook branch leaves this state until the job's event arrives.
                        mFacebookData = null;
                        pbCheck.setVisibility(View.VISIBLE);
                        tvStatus.setText(R.string.add_contact_status_checking);
                        ivImage.setImageResource(R.drawable.loading);
                        switch (mType.getId())
                        {
                            // facebook contact
                            case BaseDef.Facebook:
                                // Asynchronous: the result comes back as a FacebookDataEvent
                                // handled by the event queue set up in onCreate.
                                new GetFacebookDataJob(etInput.getText().toString()).start(true);
                                break;
                            // url contact
                            case BaseDef.Url:
                                String url = etInput.getText().toString();
                                if (url.length() > 0)
                                {
                                    // The URL is verified only by whether the image loads; nothing
                                    // is stored, and finishAndCreate later reads etInput again.
                                    ImageUtil.loadImage(ivImage, url, new Callback() {
                                        @Override
                                        public void onSuccess() {
                                            pbCheck.setVisibility(View.GONE);
                                            tvStatus.setText(R.string.add_contact_status_found);
                                        }

                                        @Override
                                        public void onError() {
                                            ivImage.setImageResource(R.drawable.no_image);
                                            pbCheck.setVisibility(View.GONE);
                                            tvStatus.setText(R.string.error_loading_image);
                                        }
                                    });
                                }
                                else
                                {
                                    // Empty input fails at once without trying a load.
                                    ivImage.setImageResource(R.drawable.no_image);
                                    pbCheck.setVisibility(View.GONE);
                                    tvStatus.setText(R.string.error_loading_image);
                                }
                                break;
                        }

                    }

                    @Override
                    public void onNegative(MaterialDialog dialog) {
                        dialog.dismiss();
                        super.onNegative(dialog);
                    }
                })

                .build();
        // Binds the annotated fields to the custom view; it must run before pbCheck, updateView or
        // any button callback touches a view.
        ButterKnife.inject(this, dlg.getCustomView());

        pbCheck.setIndeterminate(true);
        pbCheck.setVisibility(View.GONE);

        updateView();
        // With true, the tutorial appears only if it has not been shown for this type before.
        showTut(true);
        return dlg;
    }

    /**
     * Checks the input for the current type, then updates mContact or inserts a new contact, and
     * posts a ManualNetworkContactEvent. Returns true only when an edit was saved, which is the
     * caller's cue to dismiss.
     */
    private boolean finishAndCreate() {
        String data = null;
        String name = null;
        String id = null;
        boolean exists = false;
        boolean valid = false;
        switch (mType.getId())
        {
            // facebook contact
            case BaseDef.Facebook:
                // Edit mode needs no fresh lookup; add mode needs a successful check.
                if (mContact != null || (mFacebookData != null && !mFacebookData.error))
                {
                    // The duplicate check runs only when adding, so an edited contact is not
                    // rejected as a duplicate of itself.
                    if (mContact == null)
                        exists = ManualNetworkManager.exists(BaseDef.TypeFacebook, mFacebookData.id);
                    if (!exists)
                    {
                        name = etName.getText().toString();
                        // Edit mode keeps the stored network id, since the input row is hidden
                        // there.
                        id = mContact != null ? mContact.getNetworkId() : mFacebookData.id;
                        if (name.length() > 0)
                            valid = true;
                        else
                            Toast.makeText(getActivity(), R.string.add_contact_error_empty_input, Toast.LENGTH_LONG).show();
                    }
                    else
                        Toast.makeText(getActivity(), R.string.add_contact_already_exists, Toast.LENGTH_SHORT).show();
                }
                else
                    Toast.makeText(getActivity(), R.string.add_contact_error_only_valid_can_be_added, Toast.LENGTH_LONG).show();

                break;
            // url contact
            case BaseDef.Url:
                data = etInput.getText().toString();
                name = etName.getText().toString();
                // In edit mode etInput is hidden but still holds the URL that updateView
                // prefilled, so data is not empty unless the stored URL was.
                if (data.length() > 0 && name.length() > 0)
                {
                    if (mContact == null)
                        exists = ManualNetworkManager.exists(BaseDef.TypeUrl, data);
                    if (!exists)
                        valid = true;
                    else
                        Toast.makeText(getActivity(), R.string.add_contact_already_exists, Toast.LENGTH_SHORT).show();
                }
                else
                    Toast.makeText(getActivity(), R.string.add_contact_error_empty_input, Toast.LENGTH_LONG).show();
                break;
        }

        boolean close = false;
        if (valid)
        {
            // The event flag is false for an update and true for an insert.
            if (mContact != null)
            {
                switch (mType.getId())
                {
                    case BaseDef.Facebook:
                        mContact.setNetworkName(name);
                        // Facebook contacts keep no data; the network id alone identifies them.
                        mContact.setData(null);
                        mContact.setNetworkId(id);
                        MainApp.getDS().update(mContact);

                        BusProvider.getInstance().post(new ManualNetworkContactEvent(mContact, false));
                        break;
                    case BaseDef.Url:
                        mContact.setNetworkName(name);
                        mContact.setData(data);
                        // The URL serves as both the data and the network id, which is also the
                        // key ManualNetworkManager.exists checks against.
                        mContact.setNetworkId(data);
                        MainApp.getDS().update(mContact);

                        BusProvider.getInstance().post(new ManualNetworkContactEvent(mContact, false));
                        break;
                }
                close = true;
            }
            else
            {
                switch (mType.getId())
                {
                    case BaseDef.Facebook:
                        ManualNetworkContact contact = new ManualNetworkContact(null, BaseDef.Facebook, id, name, false, null);
                        MainApp.getDS().insert(contact);
                        Toast.makeText(getActivity(), R.string.add_contact_added, Toast.LENGTH_SHORT).show();

                        BusProvider.getInstance().post(new ManualNetworkContactEvent(contact, true));
                        break;
                    case BaseDef.Url:
                        ManualNetworkContact contact2 = new ManualNetworkContact(null, BaseDef.Url, data, name, false, data);
                        MainApp.getDS().insert(contact2);
                        Toast.makeText(getActivity(), R.string.add_contact_added, Toast.LENGTH_SHORT).show();

                        BusProvider.getInstance().post(new ManualNetworkContactEvent(contact2, true));
                        break;
                }
                // Adding keeps the dialog open, so several contacts can be added in a row.
                close = false;
            }
        }

        // Runs on every save attempt, including ones rejected above.
        SimilUtils.clearDBCacheAndDeleteSimils(true);

        return close;
    }

    /**
     * Shows the tutorial for the current type. The flag is inverted first: the automatic call
     * (true) shows it only if its bit is not yet set, while the info button (false) always shows
     * it.
     */
    private void showTut(boolean show)
    {
        // Example: showTut(true) gives show = false; if bit 7 is already set for Facebook, nothing
        // is displayed.
        if (show)
            show = false;
        else
            show = true;

        int tut = -1;
        int title = -1;
        int text = -1;
        int tutShown = MainApp.getPrefs().shownTuts();
        switch (mType.getId())
        {
            case BaseDef.Facebook:
                // bit index of the facebook tutorial in the shown tutorials flags
                tut = 7;
                title = R.string.tut_add_contact_title;
                text = R.string.tut_add_contact_facebook_text;
                break;
            case BaseDef.Url:
                // bit index of the url tutorial in the shown tutorials flags
                tut = 8;
                title = R.string.tut_add_contact_title;
                text = R.string.tut_add_contact_url_text;
                break;
        }
        // First display for this type: the bit is saved right away, so later automatic calls skip
        // it.
        if (!BitUtil.isSet(tutShown, tut))
        {
            show = true;
            tutShown = BitUtil.setBit(tutShown, tut, true);
            MainApp.getPrefs().shownTuts(tutShown);
        }
        // tut stays -1 for any type other than Facebook or URL, and then nothing is displayed.
        if (show && tut != -1)
            DialogInfo.create(R.id.tvID, null, title, text, R.string.ok, null, null, true, null).show(getActivity());
    }

    /**
     * Syncs the widgets with the mode and mType. It is called once when the dialog is built and
     * again after each Facebook result.
     */
    private void updateView()
    {
        switch (mType.getId())
        {
            case BaseDef.Facebook:
                // Add mode after a successful check: the fetched id is shown, the fetched name
                // prefilled and made editable.
                if (mContact == null && mFacebookData != null && !mFacebookData.error)
                {
                    tvID.setText(mFacebookData.id);
                    etName.setText(mFacebookData.name);
                    etName.setEnabled(true);
                } else {
                    // Edit mode hides the input and ID rows, so only the name can be changed; the
                    // id still goes into etInput and tvID.
                    if (mContact != null) {
                        llInput.setVisibility(View.GONE);
                        llID.setVisibility(View.GONE);
                        etName.setEnabled(true);
                        etInput.setText(mContact.getNetworkId());
                        tvID.setText(mContact.getNetworkId());
                        etName.setText(mContact.getNetworkName());
                    } else {
                        // Add mode with no valid lookup: the name field stays disabled until a
                        // check succeeds.
                        tvID.setText("-");
                        etName.setText("");
                        etName.setEnabled(false);
                    }
                }
                break;
            case BaseDef.Url:
                etName.setEnabled(true);
                llID.setVisibility(View.GONE);
                // In URL edit mode the field is filled before it is hidden, because
                // finishAndCreate still reads the URL from it.
                if (mContact != null)
                {
                    etName.setText(mContact.getNetworkName());
                    etInput.setText(mContact.getData());

                    etInput.setVisibility(View.GONE);
                }
                break;
        }
    }

    @Override
    public void onDestroyView()
    {
        // Clears the injected views before the view is destroyed, so later code cannot reach stale
        // views through these fields.
        ButterKnife.reset(this);
        super.onDestroyView();
    }

    /**
     * Info button: passes false so the tutorial shows whether or not it was seen before.
     */
    @Override
    @OnClick(R.id.btInfo)
    public void onClick(View view) {
        showTut(false);
    }
}
