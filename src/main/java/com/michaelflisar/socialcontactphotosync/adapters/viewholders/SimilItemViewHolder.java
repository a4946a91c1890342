/*
 * Binds a similarity result into a list row that shows the matched network contact's name and
 * small image, a formatted similarity text and the icon of that contact's network. Clicks on the
 * whole row go to an ISimilItemListener looked up through getListener, which receives the row view
 * and the bound item.
 */
package com.michaelflisar.socialcontactphotosync.adapters.viewholders;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.michaelflisar.socialcontactphotosync.R;
import com.michaelflisar.socialcontactphotosync.general.BaseDef;
import com.michaelflisar.socialcontactphotosync.interfaces.ISimilItem;
import com.michaelflisar.socialcontactphotosync.interfaces.ISimilItemListener;
import com.michaelflisar.socialcontactphotosync.networks.contacts.BaseNetworkContact;
import com.michaelflisar.socialcontactphotosync.utils.ImageUtil;
import com.michaelflisar.swissarmy.logging.L;

import de.hdodenhof.circleimageview.CircleImageView;

import uk.co.ribot.easyadapter.ItemViewHolder;
import uk.co.ribot.easyadapter.PositionInfo;
import uk.co.ribot.easyadapter.annotations.LayoutId;
import uk.co.ribot.easyadapter.annotations.ViewId;

@LayoutId(R.layout.row_simil)
public class SimilItemViewHolder extends ItemViewHolder<ISimilItem> {

    @ViewId(R.id.ivIcon)
    CircleImageView ivIcon;

    @ViewId(R.id.ivNetwork)
    ImageView ivNetwork;

    @ViewId(R.id.tvName)
    TextView tvName;

    @ViewId(R.id.tvInfoAdActivity)
    TextView tvInfo;

    public SimilItemViewHolder(View view) {
        super(view);
    }

    @Override
    public void onSetValues(ISimilItem item, PositionInfo positionInfo) {
        if (item == null) {
            L.d(this, "similItem==NULL");
        }
        BaseNetworkContact c = item.getNetworkContact();
        // When there is no network contact, the method returns before any view is set, so the
        // row's views keep whatever they showed before, and only the item's class name is logged.
        if (c == null) {
            L.d(this, "networkContact==NULL - " + item.getClass().getSimpleName());
            return;
        }
        tvName.setText(c.getName());

        ImageUtil.loadSmallImage(ivIcon, c, true);
        tvInfo.setText(item.getFormattedSimil());
        // The network badge comes from the contact's type, looked up in BaseDef's contact data.
        ImageUtil.loadImage(ivNetwork, BaseDef.getContactData(c.getType()).getResIcon());
    }

    @Override
    public void onSetListeners() {
        getView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is fetched at click time, not when the listeners are set. A null
                // result means the click is ignored.
                ISimilItemListener listener = getListener(ISimilItemListener.class);
                if (listener != null)
                    listener.onSimilItemClicked(getView(), getItem());
            }
        });
    }
}
