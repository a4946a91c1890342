/*
 * Binds a phone contact row in the shared contact layout. The base class fills the icon and name,
 * and the info line shows the contact's last-update text. A small badge with the auto link's icon
 * appears only when the contact's database record has an auto link. Click and long click handling
 * comes from the base class.
 */
package com.michaelflisar.socialcontactphotosync.adapters.viewholders;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.michaelflisar.socialcontactphotosync.R;
import com.michaelflisar.socialcontactphotosync.db.dao.AutoLink;
import com.michaelflisar.socialcontactphotosync.entities.PhoneContact;
import com.michaelflisar.socialcontactphotosync.utils.ImageUtil;

import de.hdodenhof.circleimageview.CircleImageView;

import uk.co.ribot.easyadapter.PositionInfo;
import uk.co.ribot.easyadapter.annotations.LayoutId;
import uk.co.ribot.easyadapter.annotations.ViewId;

@LayoutId(R.layout.row_contact)
public class PhoneContactViewHolder extends BasePhoneContactViewHolder
{
    @ViewId(R.id.ivIcon)
    CircleImageView ivIcon;

    @ViewId(R.id.tvName)
    TextView tvName;

    @ViewId(R.id.tvInfoAdActivity)
    TextView tvInfo;

    @ViewId(R.id.flImageInfo)
    FrameLayout flImageInfo;

    @ViewId(R.id.ivImageInfoSmall)
    ImageView ivImageInfoSmall;

    public PhoneContactViewHolder(View view) {
        super(view);
    }

    @Override
    public void onSetValues(PhoneContact item, PositionInfo positionInfo)
    {
        setBaseValues(item, positionInfo, ivIcon, tvName);
        tvInfo.setText(item.getLastUpdateString());

        // The overlay's visibility is set on both branches, so a recycled row never keeps a badge
        // from a contact it showed before.
        AutoLink autoLink = item.getDBPhoneContact().getAutoLink();
        if (autoLink == null)
            flImageInfo.setVisibility(View.GONE);
        else {
            flImageInfo.setVisibility(View.VISIBLE);
            ImageUtil.loadImage(ivImageInfoSmall, autoLink.getAutoLinkIcon());
        }
    }
}
