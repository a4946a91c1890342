/*
 * Binds one phone contact into a list row showing its icon, name and one marker per network the
 * contact has a match on. Every marker is first made invisible, then each entry in the contact's
 * match list turns on the marker whose network id it carries, so the visible markers are exactly
 * the matched networks among the six handled. Ids outside those six fall to the default branch and
 * show nothing.
 */
package com.michaelflisar.socialcontactphotosync.adapters.viewholders;

import android.view.View;
import android.widget.TextView;

import com.michaelflisar.socialcontactphotosync.R;
import com.michaelflisar.socialcontactphotosync.db.dao.Match;
import com.michaelflisar.socialcontactphotosync.entities.PhoneContact;
import com.michaelflisar.socialcontactphotosync.general.BaseDef;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

import uk.co.ribot.easyadapter.PositionInfo;
import uk.co.ribot.easyadapter.annotations.LayoutId;
import uk.co.ribot.easyadapter.annotations.ViewId;

@LayoutId(R.layout.row_phone_contact_with_linked_contacts)
public class PhoneContactWithLinkedContactsViewHolder extends BasePhoneContactViewHolder
{
    @ViewId(R.id.ivIcon)
    CircleImageView ivIcon;

    @ViewId(R.id.tvName)
    TextView tvName;

    @ViewId(R.id.ivWhatsApp)
    View ivWhatsApp;

    @ViewId(R.id.ivGooglePlus)
    View ivGooglePlus;

    @ViewId(R.id.ivInstagram)
    View ivInstagram;

    @ViewId(R.id.ivViber)
    View ivViber;

    @ViewId(R.id.ivTwitter)
    View ivTwitter;

    @ViewId(R.id.ivFacebook)
    View ivFacebook;

    public PhoneContactWithLinkedContactsViewHolder(View view) {
        super(view);
    }

    @Override
    public void onSetValues(PhoneContact item, PositionInfo positionInfo)
    {
        setBaseValues(item, positionInfo, ivIcon, tvName);

        // All six markers are reset before the loop because the holder is reused across rows.
        // INVISIBLE rather than GONE keeps each marker's space in the layout, so the remaining
        // markers do not shift.
        ivWhatsApp.setVisibility(View.INVISIBLE);
        ivGooglePlus.setVisibility(View.INVISIBLE);
        ivInstagram.setVisibility(View.INVISIBLE);
        ivViber.setVisibility(View.INVISIBLE);
        ivTwitter.setVisibility(View.INVISIBLE);
        ivFacebook.setVisibility(View.INVISIBLE);

        List<Match> matches = item.getDBPhoneContact().getMatch();
        // Duplicates are harmless, because two matches on the same network just set the same view
        // visible twice. An empty list leaves all markers hidden.
        for (int i = 0; i < matches.size(); i++)
        {
            // switch over the id of the match contact type
            switch (matches.get(i).getMatchContactType().getId())
            {
                case BaseDef.WhatsApp:
                    ivWhatsApp.setVisibility(View.VISIBLE);
                    break;
                case BaseDef.Viber:
                    ivViber.setVisibility(View.VISIBLE);
                    break;
                case BaseDef.GooglePlus:
                    ivGooglePlus.setVisibility(View.VISIBLE);
                    break;
                case BaseDef.Twitter:
                    ivTwitter.setVisibility(View.VISIBLE);
                    break;
                case BaseDef.Instagram:
                    ivInstagram.setVisibility(View.VISIBLE);
                    break;
                case BaseDef.Facebook:
                    ivFacebook.setVisibility(View.VISIBLE);
                    break;
                default:
                    break;
            }
        }
    }
}
