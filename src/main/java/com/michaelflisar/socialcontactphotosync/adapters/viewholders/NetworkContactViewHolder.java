/*
 * Binds a network contact row with a small image, the name and an info line. For Facebook contacts
 * the info line shows the id with an imported or manually-added tag. For other contacts it shows
 * the normalized number, or the id when there is no number. Click and long click are forwarded to
 * an INetworkContactListener when one is registered.
 */
package com.michaelflisar.socialcontactphotosync.adapters.viewholders;

import android.support.v4.view.ViewCompat;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.michaelflisar.socialcontactphotosync.R;
import com.michaelflisar.socialcontactphotosync.app.MainApp;
import com.michaelflisar.socialcontactphotosync.interfaces.INetworkContactListener;
import com.michaelflisar.socialcontactphotosync.networks.contacts.BaseNetworkContact;
import com.michaelflisar.socialcontactphotosync.networks.contacts.FacebookContact;
import com.michaelflisar.socialcontactphotosync.utils.ImageUtil;
import com.michaelflisar.socialcontactphotosync.utils.TransUtil;

import de.hdodenhof.circleimageview.CircleImageView;

import uk.co.ribot.easyadapter.ItemViewHolder;
import uk.co.ribot.easyadapter.PositionInfo;
import uk.co.ribot.easyadapter.annotations.LayoutId;
import uk.co.ribot.easyadapter.annotations.ViewId;

@LayoutId(R.layout.row_contact)
public class NetworkContactViewHolder extends ItemViewHolder<BaseNetworkContact>
{
    @ViewId(R.id.ivIcon)
    CircleImageView ivIcon;

    @ViewId(R.id.tvName)
    TextView tvName;

    @ViewId(R.id.tvInfoAdActivity)
    TextView tvInfo;

    @ViewId(R.id.flImageInfo)
    FrameLayout flImageInfo;

    public NetworkContactViewHolder(View view) {
        super(view);
        // The image-info overlay in the shared row layout is hidden once here and never shown by
        // this holder. Calling it right after super(view) relies on the @ViewId fields already
        // being filled when that call returns.
        flImageInfo.setVisibility(View.GONE);
    }

    @Override
    public void onSetValues(BaseNetworkContact item, PositionInfo positionInfo) {

        ImageUtil.loadSmallImage(ivIcon, item, false);
        tvName.setText(item.getName());
        String number = item.getNormNumber(false);
        // Facebook contacts take their tag from their manual network contact. For example, id 42
        // marked imported shows "42 (" plus the imported string plus ")".
        if (item instanceof FacebookContact) {
            if (((FacebookContact) item).getManualNetworkContact().getImported())
                tvInfo.setText(item.getId() + " (" + MainApp.get().getString(R.string.imported) + ")");
            else
                tvInfo.setText(item.getId() + " (" + MainApp.get().getString(R.string.manually_added) + ")");
        } else {
            // A null or empty number shows the id instead.
            tvInfo.setText((number != null && number.length() > 0) ? number : item.getId());
        }
        // A transition name built from the contact lets a shared-element transition pair this icon
        // with a matching view elsewhere.
        ViewCompat.setTransitionName(ivIcon, TransUtil.getContactImageName(item));
    }

    @Override
    public void onSetListeners() {
        getView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                INetworkContactListener listener = getListener(INetworkContactListener.class);
                if (listener != null)
                    listener.onNetworkContactClicked(getView(), getItem());
            }
        });

        getView().setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                INetworkContactListener listener = getListener(INetworkContactListener.class);
                if (listener != null)
                    listener.onNetworkContactLongClicked(getView(), getItem());
                // The long press is consumed even without a listener, so no plain click follows it
                // on release.
                return true;
            }
        });
    }
}
