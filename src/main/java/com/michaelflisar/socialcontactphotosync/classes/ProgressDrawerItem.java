/*
 * A drawer entry that cannot be selected. It inflates drawer_item_progress and binds only the
 * item's name into tvName; the layout itself provides the progress view. getFactory creates the
 * ViewHolder, which looks up tvName once per inflated view.
 */
package com.michaelflisar.socialcontactphotosync.classes;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.mikepenz.materialdrawer.holder.StringHolder;
import com.mikepenz.materialdrawer.model.BaseDrawerItem;
import com.mikepenz.materialdrawer.model.utils.ViewHolderFactory;
import com.michaelflisar.socialcontactphotosync.R;

// a drawer item that shows an indeterminate progress next to its name, while something is loading
public class ProgressDrawerItem extends BaseDrawerItem<ProgressDrawerItem> {

    public ProgressDrawerItem() {
        withSelectable(false);
    }

    @Override
    public String getType() {
        // This type string separates this item's views from other drawer item types when the
        // drawer recycles views.
        return "PROGRESS_ITEM";
    }

    @Override
    public int getLayoutRes() {
        return R.layout.drawer_item_progress;
    }

    @Override
    public void bindView(RecyclerView.ViewHolder holder) {
        // The drawer identifier doubles as the view id.
        holder.itemView.setId(getIdentifier());
        // The cast expects a holder created by getFactory.
        StringHolder.applyTo(getName(), ((ViewHolder) holder).name);
    }

    @Override
    public ViewHolderFactory getFactory() {
        return new ViewHolderFactory<ViewHolder>() {
            @Override
            public ViewHolder factory(View v) {
                return new ViewHolder(v);
            }
        };
    }

    private static class ViewHolder extends RecyclerView.ViewHolder {
        private TextView name;

        private ViewHolder(View view) {
            super(view);
            name = (TextView) view.findViewById(R.id.tvName);
        }
    }
}
