/*
 * Binds one IMePerson row with a badge for the person's network type, the person's picture and the
 * person's name. Clicks are passed to an IMeProfileListener when one is registered.
 */
package com.michaelflisar.socialcontactphotosync.adapters.viewholders;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.michaelflisar.socialcontactphotosync.R;
import com.michaelflisar.socialcontactphotosync.general.BaseDef;
import com.michaelflisar.socialcontactphotosync.interfaces.IMePerson;
import com.michaelflisar.socialcontactphotosync.interfaces.IMeProfileListener;
import com.michaelflisar.socialcontactphotosync.utils.ImageUtil;

import de.hdodenhof.circleimageview.CircleImageView;

import uk.co.ribot.easyadapter.ItemViewHolder;
import uk.co.ribot.easyadapter.PositionInfo;
import uk.co.ribot.easyadapter.annotations.LayoutId;
import uk.co.ribot.easyadapter.annotations.ViewId;

@LayoutId(R.layout.row_me_contact)
public class MeContactViewHolder extends ItemViewHolder<IMePerson>
{
    @ViewId(R.id.ivIcon)
    CircleImageView ivIcon;

    @ViewId(R.id.ivNetwork)
    ImageView ivNetwork;

    @ViewId(R.id.tvName)
    TextView tvName;

    public MeContactViewHolder(View view) {
        super(view);
    }

    @Override
    public void onSetValues(IMePerson item, PositionInfo positionInfo) {

        // The badge is the resource icon of the contact data that BaseDef returns for the item's
        // type.
        ImageUtil.loadImage(ivNetwork, BaseDef.getContactData(item.getType()).getResIcon());
        // The item loads its own picture into the icon view instead of going through ImageUtil.
        // How the image is fetched therefore depends on the IMePerson implementation.
        item.loadImage(ivIcon, true);
        tvName.setText(item.getName());
    }

    @Override
    public void onSetListeners() {
        getView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IMeProfileListener listener = getListener(IMeProfileListener.class);
                if (listener != null)
                    listener.onMeProfileClicked(getView(), getItem());
            }
        });
    }
}
