/*
 * Stepper step showing one text, given either as a literal string or as a string resource id. The
 * create methods store it in the arguments, onCreate resolves it into mText, and onCreateView
 * shows it as HTML in view_stepper_text.
 */
package com.michaelflisar.socialcontactphotosync.manager;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.michaelflisar.socialcontactphotosync.R;

public class TabStepText extends TabStepBase {

    private String mText = null;
    private int mTextSize = 12;

    private Integer mIcon = null;

    /**
     * Extends the base bundle, so the step number and the text are kept as fragment arguments.
     */
    public static TabStepText create(int step, String text)
    {
        TabStepText result = new TabStepText();
        Bundle args = TabStepText.initBundle(step);
        args.putString("textString", text);
        result.setArguments(args);
        return result;
    }

    public static TabStepText create(int step, Integer text)
    {
        TabStepText result = new TabStepText();
        Bundle args = TabStepText.initBundle(step);
        args.putInt("textInt", text);
        result.setArguments(args);
        return result;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A literal string takes precedence; otherwise the "textInt" resource id is looked up.
        if (getArguments().containsKey("textString"))
            mText = getArguments().getString("textString");
        else
            mText = getString(getArguments().getInt("textInt"));

        if (getArguments().containsKey("image"))
            mIcon = getArguments().getInt("image");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.view_stepper_text, container, false);

        TextView tvText = (TextView) view.findViewById(R.id.tvText);

        // Html.fromHtml interprets tags, so the text may carry markup such as <b>.
        tvText.setText(Html.fromHtml(mText));

        return view;
    }
}
