/*
 * Stepper step showing a text and an image in view_stepper_text_and_image. Both create methods
 * store the step number, text and drawable id in the arguments, onCreate resolves them into mText
 * and mIcon, and onCreateView binds them to the text and image views.
 */
package com.michaelflisar.socialcontactphotosync.manager;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.michaelflisar.androknife2.utils.L;
import com.michaelflisar.socialcontactphotosync.R;

public class TabStepTextWithImage extends TabStepBase
{
    private Integer mStep = null;
    private String mText = null;
    private int mTextSize = 12;

    private Integer mIcon = null;

    /**
     * Each factory stores "image", so mIcon is set by the time the view is built.
     */
    public static TabStepTextWithImage create(int step, String text, int imageRes)
    {
        TabStepTextWithImage result = new TabStepTextWithImage();
        Bundle args = TabStepTextWithImage.initBundle(step);
        args.putString("textString", text);
        args.putInt("image", imageRes);
        result.setArguments(args);
        return result;
    }

    public static TabStepTextWithImage create(int step, Integer text, int imageRes)
    {
        TabStepTextWithImage result = new TabStepTextWithImage();
        Bundle args = TabStepTextWithImage.initBundle(step);
        args.putInt("textInt", text);
        args.putInt("image", imageRes);
        result.setArguments(args);
        return result;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Same resolution as the plain text step: "textString" wins, else the "textInt" resource
        // is read.
        if (getArguments().containsKey("textString"))
            mText = getArguments().getString("textString");
        else
            mText = getString(getArguments().getInt("textInt"));
        // Logs the resolved text for debugging.
        L.d(this, "mText: " + mText);
        if (getArguments().containsKey("image"))
            mIcon = getArguments().getInt("image");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.view_stepper_text_and_image, container, false);

        TextView tvText = (TextView) view.findViewById(R.id.tvText);
        ImageView ivImage = (ImageView) view.findViewById(R.id.ivImage);

        // The text is rendered as HTML; mIcon is unboxed for setImageResource, which relies on the
        // "image" argument from create.
        tvText.setText(Html.fromHtml(mText));
        ivImage.setImageResource(mIcon);
        return view;
    }
}
