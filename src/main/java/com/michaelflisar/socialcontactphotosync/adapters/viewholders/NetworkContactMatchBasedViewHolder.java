/*
 * Binds a Match row. The badge shows the match icon, and the main icon and name show the network
 * contact the match resolves to. When no contact resolves, the name is hidden and the icon shows
 * whether BaseDef reports the match's contact type as enabled. Clicks go to an IMatchListener with
 * the row view and the bound match.
 */
package com.michaelflisar.socialcontactphotosync.adapters.viewholders;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.michaelflisar.socialcontactphotosync.R;
import com.michaelflisar.socialcontactphotosync.db.dao.Match;
import com.michaelflisar.socialcontactphotosync.general.BaseDef;
import com.michaelflisar.socialcontactphotosync.interfaces.IMatchListener;
import com.michaelflisar.socialcontactphotosync.networks.contacts.BaseNetworkContact;
import com.michaelflisar.socialcontactphotosync.networks.utils.MatchUtil;
import com.michaelflisar.socialcontactphotosync.utils.ImageUtil;

import de.hdodenhof.circleimageview.CircleImageView;

import uk.co.ribot.easyadapter.ItemViewHolder;
import uk.co.ribot.easyadapter.PositionInfo;
import uk.co.ribot.easyadapter.annotations.LayoutId;
import uk.co.ribot.easyadapter.annotations.ViewId;

@LayoutId(R.layout.row_linked_contact)
public class NetworkContactMatchBasedViewHolder extends ItemViewHolder<Match>
{
    @ViewId(R.id.ivIcon)
    CircleImageView ivIcon;

    @ViewId(R.id.ivNetwork)
    ImageView ivNetwork;

    @ViewId(R.id.tvName)
    TextView tvName;

    @ViewId(R.id.tvInfoAdActivity)
    TextView tvInfo;

    public NetworkContactMatchBasedViewHolder(View view) {
        super(view);
    }

    @Override
    public void onSetValues(Match item, PositionInfo positionInfo)
    {
        // May be null; the else branch below handles that case instead of treating it as an error.
        BaseNetworkContact contact = MatchUtil.getNetworkContact(item);
        // This holder never shows the info line, so it is hidden on every bind.
        tvInfo.setVisibility(View.GONE);
        ImageUtil.loadImage(ivNetwork, MatchUtil.getMatchIcon(item));

        if (contact != null) {
            ImageUtil.loadSmallImage(ivIcon, contact, true);
            // Made visible explicitly because a recycled row may have been hidden by the
            // no-contact branch.
            tvName.setVisibility(View.VISIBLE);
            tvName.setText(contact.getName());
        } else
        {
            // An enabled type with no contact gets the error icon, and a disabled type gets the
            // clear icon. Both branches also empty the name, so a recycled row does not keep stale
            // text.
            if (BaseDef.isEnabled(item.getMatchContactType())) {
                ImageUtil.loadImage(ivIcon, R.drawable.ic_error_black_36dp);
                tvName.setVisibility(View.GONE);
                tvName.setText("");
            } else {
                ImageUtil.loadImage(ivIcon, R.drawable.ic_clear_black_36dp);
                tvName.setVisibility(View.GONE);
                tvName.setText("");
            }
        }
    }

    @Override
    public void onSetListeners() {
        getView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IMatchListener listener = getListener(IMatchListener.class);
                if (listener != null)
                    listener.onMatchClicked(getView(), getItem());
            }
        });
    }
}
