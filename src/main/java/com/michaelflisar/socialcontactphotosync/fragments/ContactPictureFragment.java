/*
 * Shows a contact's picture, or one saved history image, full screen. The create() factories put
 * the contact, and optionally the history image, into the arguments bundle, and onCreate() reads
 * them back. onActivityCreated() sets the shared-element transition name and starts the image
 * load, passing this fragment as the listener. onImageFinished() then hides the progress bar and
 * shows either the resolution or an error. Tapping the image goes back, and the activity title
 * depends on which kind of picture is shown.
 */
package com.michaelflisar.socialcontactphotosync.fragments;

import android.os.Bundle;
import android.support.v4.view.ViewCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.OnClick;

import com.michaelflisar.androknife2.classes.Title;
import com.michaelflisar.androknife2.interfaces.ITitleProvider;
import com.michaelflisar.socialcontactphotosync.R;
import com.michaelflisar.socialcontactphotosync.app.MainApp;
import com.michaelflisar.socialcontactphotosync.classes.HistoryImage;
import com.michaelflisar.socialcontactphotosync.entities.PhoneContact;
import com.michaelflisar.socialcontactphotosync.interfaces.IContact;
import com.michaelflisar.socialcontactphotosync.interfaces.IImageLoadListener;
import com.michaelflisar.socialcontactphotosync.networks.contacts.BaseNetworkContact;
import com.michaelflisar.socialcontactphotosync.utils.ImageUtil;
import com.michaelflisar.socialcontactphotosync.utils.TransUtil;

public class ContactPictureFragment extends BaseFragment implements View.OnClickListener, ITitleProvider, IImageLoadListener {

    @InjectView(R.id.ivIcon)
    ImageView ivIcon;
    @InjectView(R.id.tvInfoAdActivity)
    TextView tvInfo;
    @InjectView(R.id.tvError)
    TextView tvError;
    @InjectView(R.id.pbLoading)
    ProgressBar pbLoading;

    private IContact mContact = null;
    private HistoryImage mHistoryImage = null;

    /**
     * Only PhoneContact and BaseNetworkContact are written to the bundle. Any other IContact type
     * adds nothing under "contact", so onCreate() would read null.
     */
    public static ContactPictureFragment create(IContact contact) {
        ContactPictureFragment ld = new ContactPictureFragment();
        Bundle b = new Bundle();
        if (contact instanceof PhoneContact)
            b.putParcelable("contact", (PhoneContact) contact);
        else if (contact instanceof BaseNetworkContact)
            b.putParcelable("contact", (BaseNetworkContact) contact);
        ld.setArguments(b);
        return ld;
    }

    /**
     * This variant also stores a history image, which makes onActivityCreated() show that file
     * instead of the contact's current picture.
     */
    public static ContactPictureFragment create(PhoneContact contact, HistoryImage image) {
        ContactPictureFragment ld = new ContactPictureFragment();
        Bundle b = new Bundle();
        b.putParcelable("contact", contact);
        b.putParcelable("historyImage", image);
        ld.setArguments(b);
        return ld;
    }

    /**
     * Fragment
     **/

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // These keys must match the ones used in create(). When "historyImage" was never stored,
        // mHistoryImage is null, which selects the contact-image path.
        mContact = getArguments().getParcelable("contact");
        mHistoryImage = getArguments().getParcelable("historyImage");
    }

    @Override
    public View onCreateViewHandler(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_contact_picture, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The transition name is derived from the contact, so a shared-element transition can
        // match the source view that has the same name.
        ViewCompat.setTransitionName(ivIcon, TransUtil.getContactImageName(mContact));
        tvInfo.setVisibility(View.GONE);
        tvError.setVisibility(View.GONE);
        // A history image is loaded from its file. Otherwise the contact's large image is loaded.
        // Both paths report back through onImageFinished().
        if (mHistoryImage != null)
            ImageUtil.loadImage(ivIcon, mHistoryImage.getFile(), this);
        else
            ImageUtil.loadBigImage(ivIcon, mContact, this);
    }

    /**
     * View.OnClickListener
     **/

    @Override
    @OnClick(R.id.ivIcon)
    public void onClick(View v) {
        // Tapping the image closes this screen the same way the back key would.
        getActivity().onBackPressed();
    }

    /**
     * IImageLoadListener
     **/

    @Override
    public void onImageFinished(boolean error, int width, int height) {
        // When pbLoading is not bound, all view updates are skipped, including those to tvInfo and
        // tvError.
        if (pbLoading != null) {
            pbLoading.setVisibility(View.GONE);
            if (!error) {
                tvInfo.setVisibility(View.VISIBLE);
                // Width and height are turned into strings before formatting, so a 640 by 480
                // image passes "640" and "480".
                tvInfo.setText(MainApp.get().getString(R.string.resolution, width + "", height + ""));
            } else {
                tvError.setVisibility(View.VISIBLE);
                tvError.setText(R.string.error_loading_image);
            }
        }
    }

    /**
     * ITitleProvider
     **/

    @Override
    public Title getActivityTitle() {
        // Without a history image, the title label is "contact" for a PhoneContact and
        // "network_contact" for any other type. With a history image, it is "history_image". The
        // subtitle is always the contact's name.
        return mHistoryImage == null ? new Title(MainApp.get().getString(mContact instanceof PhoneContact ? R.string.contact : R.string.network_contact), mContact.getName()) : new Title(MainApp.get().getString(R.string.history_image), mContact.getName());
    }
}
