/*
 * Array adapter that shows each item as a TextView whose text and icon come from the item itself
 * through IIconItem. The closed view and the drop-down rows can use different layouts. Both paths
 * go through getCustomView, and a flag picks the layout. Each row is inflated fresh and
 * convertView is ignored.
 */
package com.michaelflisar.androknife2.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class IconStringAdapter extends ArrayAdapter<IconStringAdapter.IIconItem> {
    // Your sent context
    Context mContext;
    // Your custom values for the spinner
    ArrayList<IIconItem> mObjects;
    int mTextViewResourceId;
    int mTextViewDropdownResourceId;

    /**
     * Uses the same layout for the closed view and the drop-down rows.
     */
    public IconStringAdapter(Context context, int textViewResourceId, ArrayList<IIconItem> objects) {
        super(context, textViewResourceId, objects);
        mContext = context;
        mTextViewResourceId = textViewResourceId;
        mTextViewDropdownResourceId = textViewResourceId;
        mObjects = objects;
    }

    public IconStringAdapter(Context context, int textViewResourceId, int textViewDropdownResourceId, ArrayList<IIconItem> objects) {
        super(context, textViewResourceId, objects);
        mContext = context;
        mTextViewResourceId = textViewResourceId;
        mTextViewDropdownResourceId = textViewDropdownResourceId;
        mObjects = objects;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position, convertView, parent, true);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position, convertView, parent, false);
    }

    // This function is called for each row
    public View getCustomView(int position, View convertView, ViewGroup parent, boolean isDropdown) {
        // Inflating the layout for the custom Spinner
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The layout's root must be a TextView or this cast fails. Passing false leaves attaching
        // the row to the list.
        TextView tv = (TextView) inflater.inflate(isDropdown ? mTextViewDropdownResourceId : mTextViewResourceId, parent, false);

        // Setting the data in layout
        tv.setText(mObjects.get(position).getText());
        // The icon is loaded after the text is set, so the item decorates the same TextView.
        mObjects.get(position).loadIcon(tv);
        return tv;
    }

    /**
     * What each row item supplies: its display text and how to put its icon on the row's TextView.
     */
    public interface IIconItem {
        String getText();

        void loadIcon(TextView tv);
    }
}
