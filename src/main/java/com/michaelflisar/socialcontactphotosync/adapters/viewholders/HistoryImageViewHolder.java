/*
 * Binds one history image row: the icon shows the image loaded from the item's file. A row click
 * is passed, with the row view and the bound item, to an IHistoryImageListener if one is
 * registered.
 */
package com.michaelflisar.socialcontactphotosync.adapters.viewholders;

import android.view.View;

import com.michaelflisar.socialcontactphotosync.R;
import com.michaelflisar.socialcontactphotosync.classes.HistoryImage;
import com.michaelflisar.socialcontactphotosync.interfaces.IHistoryImageListener;
import com.michaelflisar.socialcontactphotosync.utils.ImageUtil;

import de.hdodenhof.circleimageview.CircleImageView;

import uk.co.ribot.easyadapter.ItemViewHolder;
import uk.co.ribot.easyadapter.PositionInfo;
import uk.co.ribot.easyadapter.annotations.LayoutId;
import uk.co.ribot.easyadapter.annotations.ViewId;

@LayoutId(R.layout.row_history_image)
public class HistoryImageViewHolder extends ItemViewHolder<HistoryImage>
{
    @ViewId(R.id.ivIcon)
    CircleImageView ivIcon;

    public HistoryImageViewHolder(View view) {
        super(view);
    }

    @Override
    public void onSetValues(HistoryImage item, PositionInfo positionInfo) {
        ImageUtil.loadImage(ivIcon, item.getFile());
    }

    @Override
    public void onSetListeners() {
        getView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is fetched on each click and may be absent. In that case the click
                // does nothing.
                IHistoryImageListener listener = getListener(IHistoryImageListener.class);
                if (listener != null)
                    listener.onHistoryImageClicked(getView(), getItem());
            }
        });
    }
}
