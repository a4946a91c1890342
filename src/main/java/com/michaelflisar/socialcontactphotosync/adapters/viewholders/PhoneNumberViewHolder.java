/*
 * Binds one phone number row, putting the number's type name and the number itself into two text
 * views. Unlike the other holders here, it registers no click listeners of its own.
 */
package com.michaelflisar.socialcontactphotosync.adapters.viewholders;

import android.view.View;
import android.widget.TextView;

import com.michaelflisar.socialcontactphotosync.R;
import com.michaelflisar.socialcontactphotosync.entities.PhoneNumber;

import uk.co.ribot.easyadapter.ItemViewHolder;
import uk.co.ribot.easyadapter.PositionInfo;
import uk.co.ribot.easyadapter.annotations.LayoutId;
import uk.co.ribot.easyadapter.annotations.ViewId;

@LayoutId(R.layout.row_phone_number)
public class PhoneNumberViewHolder extends ItemViewHolder<PhoneNumber>
{
    @ViewId(R.id.tvType)
    TextView tvType;

    @ViewId(R.id.tvNumber)
    TextView tvNumber;

    public PhoneNumberViewHolder(View view) {
        super(view);
    }

    @Override
    public void onSetValues(PhoneNumber item, PositionInfo positionInfo) {
        tvType.setText(item.getName());
        tvNumber.setText(item.getNumber());
    }
}
