/*
 * Supplies one intro page as a fragment. newInstance stores the page index in the fragment's
 * arguments, and onCreateView uses it to pick the title, text and image from three parallel
 * arrays.
 */
package com.michaelflisar.socialcontactphotosync.intro;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.michaelflisar.socialcontactphotosync.R;
import com.michaelflisar.socialcontactphotosync.utils.ImageUtil;

public class Slide extends Fragment
{
    /**
     * Intro creates one slide per entry here, so texts and images need the same length as titles
     * and the same order.
     */
    public static int[] titles = {R.string.intro1_title, R.string.intro2_title, R.string.intro3_title, R.string.intro4_title, R.string.intro5_title, R.string.intro6_title, R.string.intro7_title, R.string.intro8_title};
    private static int[] texts = {R.string.intro1, R.string.intro2, R.string.intro3, R.string.intro4, R.string.intro5, R.string.intro6, R.string.intro7, R.string.intro8};

    private static int[] images = {R.drawable.icon, R.drawable.intro2, R.drawable.intro3, R.drawable.intro4, R.drawable.intro5, R.drawable.intro6, R.drawable.intro7, R.drawable.intro8};


    public static Slide newInstance(int page) {
        Slide sampleSlide = new Slide();

        Bundle args = new Bundle();
        // The index is kept in the arguments bundle, which Android restores when it recreates the
        // fragment.
        args.putInt("index", page);
        sampleSlide.setArguments(args);

        return sampleSlide;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Without arguments, the first page is shown.
        int index = getArguments() != null ? getArguments().getInt("index") : 0;

        // attachToRoot is false because the fragment host adds the returned view itself.
        View v = inflater.inflate(R.layout.intro, container, false);

        TextView tvTitle = (TextView) v.findViewById(R.id.tvTitle);
        ImageView ivImage = (ImageView) v.findViewById(R.id.ivImage);
        TextView tvText = (TextView) v.findViewById(R.id.tvText);

        tvTitle.setText(titles[index]);
        ImageUtil.loadImage(ivImage, images[index]);
        tvText.setText(texts[index]);

        return v;
    }
}
