package com.michaelflisar.dialogs.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

// Stands in for TextImageAdapter of the maker's dialogs library: rows of an image and a title. The row layout holds a
// TextView @android:id/text1 and an ImageView @android:id/icon.
public class TextImageAdapter<T extends TextImageAdapter.ITextImageProvider> extends ArrayAdapter<T>
{
    public interface ITextImageProvider
    {
        String getTitle();
        void loadImage(ImageView iv);
    }

    public static class TextImageItem implements ITextImageProvider
    {
        private int mIconRes;
        private String mTitle;

        public TextImageItem(int iconRes, String title)
        {
            mIconRes = iconRes;
            mTitle = title;
        }

        @Override
        public String getTitle()
        {
            return mTitle;
        }

        @Override
        public void loadImage(ImageView iv)
        {
            iv.setImageResource(mIconRes);
        }
    }

    private int mNoImageVisibility = View.INVISIBLE;

    public TextImageAdapter(Context context, int rowLayoutRes, List<T> items)
    {
        super(context, rowLayoutRes, android.R.id.text1, items);
    }

    // rows of an item without image drop the image's space instead of keeping it empty
    public void setNoImageVisibilityGone()
    {
        mNoImageVisibility = View.GONE;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        return bind(position, super.getView(position, convertView, parent));
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent)
    {
        return bind(position, super.getDropDownView(position, convertView, parent));
    }

    private View bind(int position, View row)
    {
        T item = getItem(position);
        ((TextView) row.findViewById(android.R.id.text1)).setText(item.getTitle());
        ImageView iv = (ImageView) row.findViewById(android.R.id.icon);
        item.loadImage(iv);
        boolean noImage = item instanceof TextImageItem && ((TextImageItem) item).mIconRes == 0;
        iv.setVisibility(noImage ? mNoImageVisibility : View.VISIBLE);
        return row;
    }
}
