/*
 * Shared base for phone contact rows. Subclasses bind their own views and pass the icon and name
 * views to setBaseValues. This class routes row clicks and long clicks to an
 * IPhoneContactListener, which is looked up when each event happens.
 */
package com.michaelflisar.socialcontactphotosync.adapters.viewholders;

import android.support.v4.view.ViewCompat;
import android.view.View;
import android.widget.TextView;

import com.michaelflisar.socialcontactphotosync.entities.PhoneContact;
import com.michaelflisar.socialcontactphotosync.interfaces.IPhoneContactListener;
import com.michaelflisar.socialcontactphotosync.utils.ImageUtil;
import com.michaelflisar.socialcontactphotosync.utils.TransUtil;

import de.hdodenhof.circleimageview.CircleImageView;

import uk.co.ribot.easyadapter.ItemViewHolder;
import uk.co.ribot.easyadapter.PositionInfo;

public abstract class BasePhoneContactViewHolder extends ItemViewHolder<PhoneContact>
{
    public BasePhoneContactViewHolder(View view)
    {
        super(view);
    }

    /**
     * Loads the contact's small image and shows its name. It also gives the icon a transition name
     * built from the contact, so a shared-element transition can pair the icon with a view that
     * has the same name.
     */
    protected void setBaseValues(final PhoneContact contact, PositionInfo positionInfo, CircleImageView ivIcon, TextView tvName)
    {
        ImageUtil.loadSmallImage(ivIcon, contact, false);
        tvName.setText(contact.getName());
        ViewCompat.setTransitionName(ivIcon, TransUtil.getContactImageName(contact));
    }

    @Override
    public void onSetListeners()
    {
        getView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener and the item are read at click time, so the handler uses the item
                // from the latest bind, not the one present when the listener was set.
                IPhoneContactListener listener = getListener(IPhoneContactListener.class);
                if (listener != null)
                    listener.onPhoneContactClicked(getView(), getItem());
            }
        });

        getView().setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                IPhoneContactListener listener = getListener(IPhoneContactListener.class);
                if (listener != null)
                {
                    listener.onPhoneContactLongClicked(getView(), getItem());
                    return true;
                }
                // With no listener the long press is not consumed, and the view's default handling
                // still applies.
                return false;
            }
        });
    }
}
