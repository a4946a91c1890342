/*
 * Shows a feedback screen whose title, content and optional button all come from intent extras.
 * The content is either one text string in the scroll view or a string list in the list view, and
 * the unused container is hidden. Pressing the button posts a FeedbackActivityEvent with the
 * caller's data on the shared bus and closes the screen.
 */
package com.michaelflisar.androknife2.activities;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.michaelflisar.androknife2.R;
import com.michaelflisar.androknife2.baseClasses.BaseActivity;
import com.michaelflisar.androknife2.bus.BusProvider;
import com.michaelflisar.swissarmy.utils.Tools;

import java.util.ArrayList;

public class FeedbackActivity extends BaseActivity {

    @Override
    protected int getContentViewResId() {
        return R.layout.activity_feedback;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScrollView sv = (ScrollView)findViewById(R.id.svFeedback);
        TextView tv = (TextView)findViewById(R.id.tvFeedback);
        ListView lv = (ListView)findViewById(R.id.lvFeedback);
        Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar);
        Button bt = (Button)findViewById(R.id.btButton);

        final String title = getIntent().getStringExtra("title");
        String info = getIntent().getStringExtra("info");
        String buttonString = getIntent().getStringExtra("button");
        final String buttonStringData = getIntent().getStringExtra("buttonStringData");
        // Without a button label the button is hidden, and the button data extra is never used.
        if (buttonString == null) {
            bt.setVisibility(View.GONE);
        }
        else {
            bt.setText(buttonString);
            bt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Posts before finishing so a listener gets buttonStringData, which is null if
                    // that extra was absent.
                    BusProvider.getInstance().post(new FeedbackActivityEvent(buttonStringData));
                    FeedbackActivity.this.finish();
                }
            });
        }


        ArrayList<String> infos = getIntent().getStringArrayListExtra("infos");

        toolbar.setTitle(title);
        // The single info string wins when both extras are set: info plus infos shows only the
        // text and hides the list.
        if (info != null) {
            tv.setText(info);
            lv.setVisibility(View.GONE);
        } else if (infos != null) {
            lv.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, infos));
            lv.setDivider(new ColorDrawable(Color.BLACK));
            // One dp divider, converted to pixels for the current screen density.
            lv.setDividerHeight(Tools.convertDpToPixel(1.0f, this));
            sv.setVisibility(View.GONE);
        } else {
            // Neither extra given: the text is cleared and the list hidden.
            tv.setText("");
            lv.setVisibility(View.GONE);
        }
    }

    /**
     * Payload posted by the button, carrying the button data extra as given.
     */
    public static class FeedbackActivityEvent {
        public String buttonStringData;

        public FeedbackActivityEvent(String buttonStringData) {
            this.buttonStringData = buttonStringData;
        }
    }
}
