/*
 * Filterable recycler adapter for batch matching, in which each row pairs a phone contact with its
 * chosen network contact and similarity. Rows can be selected through a MultiSelector, and sticky
 * headers group the rows by the similarity of their best match in steps of ten percent. The header
 * texts show a count for each group, computed once and cached in mCounts until clearCounts is
 * called. Clicks are passed to the listener with the item at the holder's current position.
 */
package com.michaelflisar.socialcontactphotosync.adapters;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bignerdranch.android.multiselector.MultiSelector;
import com.bignerdranch.android.multiselector.SwappingHolder;
import com.michaelflisar.androknife2.adapters.FilterableRecyclerViewAdapter;
import com.michaelflisar.socialcontactphotosync.R;
import com.michaelflisar.socialcontactphotosync.entities.BatchSimilItem;
import com.michaelflisar.socialcontactphotosync.general.BaseDef;
import com.michaelflisar.socialcontactphotosync.interfaces.IBatchSimilItemListener;
import com.michaelflisar.socialcontactphotosync.interfaces.ISimilItem;
import com.michaelflisar.socialcontactphotosync.networks.contacts.BaseNetworkContact;
import com.michaelflisar.socialcontactphotosync.utils.ImageUtil;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BatchSimilRecyclerAdapter extends FilterableRecyclerViewAdapter<BatchSimilRecyclerAdapter.ViewHolder, BatchSimilItem> implements StickyRecyclerHeadersAdapter<RecyclerView.ViewHolder>
{
    private MultiSelector mSelector;
    private IBatchSimilItemListener mListener;
    /**
     * This is set after construction, and while it is null invalidateHeaders does nothing.
     */
    private StickyRecyclerHeadersDecoration mHeaderDecor = null;
    // number of visible items per header (similarity group)
    private Map<Long, Integer> mCounts = new HashMap<>();

    public BatchSimilRecyclerAdapter(List<BatchSimilItem> items, MultiSelector selector, IBatchSimilItemListener listener)
    {
        super(items);
        mSelector = selector;
        mListener = listener;
    }

    public void setHeaderDecor(StickyRecyclerHeadersDecoration headerDecor)
    {
        mHeaderDecor = headerDecor;
    }

    public void invalidateHeaders()
    {
        if (mHeaderDecor != null)
            mHeaderDecor.invalidateHeaders();
    }

    public void clearCounts()
    {
        // This must be called when the visible items change, because the counts are rebuilt only
        // when the map is empty.
        mCounts.clear();
    }

    // select the visible rows whose proposed network contact surely is the contact (same number or name: 100%)
    public void selectBestExisting()
    {
        for (int i = 0; i < getItemCount(); i++)
        {
            ISimilItem simil = getItem(i).getSelectedSimilItem();
            // Item id 0 is used throughout, so selection is tracked by position alone, and rows
            // with no chosen match are deselected.
            mSelector.setSelected(i, 0, simil != null && simil.getSimil() >= 1f);
        }
    }

    // -----------------
    // rows
    // -----------------

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_simil, parent, false);
        final ViewHolder holder = new ViewHolder(view, mSelector);
        view.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The position is read at click time rather than bind time, so it stays right
                // after items move.
                mSelector.tapSelection(holder.getAdapterPosition(), 0);
                mListener.onBatchSimilItemClicked(v, getItem(holder.getAdapterPosition()));
            }
        });
        view.setOnLongClickListener(new View.OnLongClickListener()
        {
            @Override
            public boolean onLongClick(View v)
            {
                mListener.onBatchSimilItemLongClicked(v, getItem(holder.getAdapterPosition()));
                // Returning true consumes the long press, so no click follows it.
                return true;
            }
        });
        holder.ivIcon.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                mListener.onBatchSimilItemSimilClicked(v, getItem(holder.getAdapterPosition()));
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position)
    {
        // Binding syncs a recycled holder with the selection state of its new position.
        mSelector.bindHolder(holder, position, 0);
        BatchSimilItem item = getItem(position);
        holder.tvName.setText(item.getContact().getName());
        ISimilItem simil = item.getSelectedSimilItem();
        if (simil != null)
        {
            BaseNetworkContact contact = simil.getNetworkContact();
            ImageUtil.loadSmallImage(holder.ivIcon, contact, true);
            // The small badge shows the icon of the network that the matched contact came from.
            ImageUtil.loadImage(holder.ivNetwork, BaseDef.getContactData(contact.getType()).getResIcon());
            holder.ivNetwork.setVisibility(View.VISIBLE);
            holder.tvInfo.setText(contact.getName() + " (" + simil.getFormattedSimil() + ")");
        }
        else
        {
            // Without a match the row shows a clear icon and hides both the badge and the info
            // text.
            ImageUtil.loadImage(holder.ivIcon, R.drawable.ic_clear_black_36dp);
            holder.ivNetwork.setVisibility(View.GONE);
            holder.tvInfo.setText("");
        }
    }

    // -----------------
    // sticky headers: groups of 10% similarity of the best visible simil
    // -----------------

    @Override
    public long getHeaderId(int position)
    {
        ISimilItem best = getItem(position).getBestSimilItem(true);
        // The similarity is scaled and truncated to tenths: 0.87 gives 8, 1.0 gives 10, and no
        // best match gives -1.
        return best == null ? -1 : (long) (best.getSimil() * 10);
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent)
    {
        View view = LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_1, parent, false);
        view.setBackgroundColor(Color.LTGRAY);
        // RecyclerView.ViewHolder is abstract, hence the empty anonymous subclass.
        return new RecyclerView.ViewHolder(view) {};
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        // headerId times 10 is the group's lower bound in percent, e.g. 8 gives 80, and it goes to
        // the string resource together with the group's count.
        long headerId = getHeaderId(position);
        // The counts are filled for all items on the first header bind after a clear, e.g. header
        // ids 8, 8 and 10 map 8 to 2 and 10 to 1.
        if (mCounts.isEmpty())
        {
            for (int i = 0; i < getItemCount(); i++)
            {
                long id = getHeaderId(i);
                mCounts.put(id, mCounts.containsKey(id) ? mCounts.get(id) + 1 : 1);
            }
        }
        ((TextView) holder.itemView).setText(holder.itemView.getContext().getString(R.string.simil_header, headerId * 10, mCounts.get(headerId)));
    }

    /**
     * SwappingHolder lets the MultiSelector switch the row's look while the row is selected.
     */
    static class ViewHolder extends SwappingHolder
    {
        ImageView ivIcon;
        ImageView ivNetwork;
        TextView tvName;
        TextView tvInfo;

        ViewHolder(View view, MultiSelector selector)
        {
            super(view, selector);
            ivIcon = (ImageView) view.findViewById(R.id.ivIcon);
            ivNetwork = (ImageView) view.findViewById(R.id.ivNetwork);
            tvName = (TextView) view.findViewById(R.id.tvName);
            tvInfo = (TextView) view.findViewById(R.id.tvInfoAdActivity);
        }
    }
}
