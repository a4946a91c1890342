/*
 * Binds the edit-or-add-contact dialog's views through ButterKnife's Finder and clears them again.
 * inject looks up eight views in the given source, casts each to its widget type and stores it in
 * a field of the target dialog. It also routes btInfo clicks to the dialog's onClick. reset nulls
 * the same fields, so it pairs with an earlier inject once those views are no longer in use.
 */
package com.michaelflisar.socialcontactphotosync.fragments.dialogs;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.michaelflisar.socialcontactphotosync.R;

public class DialogEditOrAddContact$$ViewInjector {
    /**
     * Each lookup passes a description naming the target field, which ButterKnife puts in the
     * error it raises when a required id is absent, so a layout lacking any of these ids fails
     * here.
     */
    public static void inject(ButterKnife.Finder finder, final com.michaelflisar.socialcontactphotosync.fragments.dialogs.DialogEditOrAddContact target, Object source) {
        target.etInput = (EditText) finder.findRequiredView(source, R.id.etInput, "field 'etInput'");
        target.etName = (EditText) finder.findRequiredView(source, R.id.etName, "field 'etName'");
        target.tvID = (TextView) finder.findRequiredView(source, R.id.tvID, "field 'tvID'");
        target.tvStatus = (TextView) finder.findRequiredView(source, R.id.tvStatus, "field 'tvStatus'");
        target.ivImage = (ImageView) finder.findRequiredView(source, R.id.ivImage, "field 'ivImage'");
        target.pbCheck = (ProgressBar) finder.findRequiredView(source, R.id.pbCheck, "field 'pbCheck'");
        target.llInput = (LinearLayout) finder.findRequiredView(source, R.id.llInput, "field 'llInput'");
        target.llID = (LinearLayout) finder.findRequiredView(source, R.id.llID, "field 'llID'");
        // btInfo is not kept in a field; only its listener holds the target. The debouncing
        // listener drops rapid repeat taps before they reach onClick.
        finder.findRequiredView(source, R.id.btInfo, "method 'onClick'").setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override
                    public void doClick(View view) {
                        target.onClick(view);
                    }
                });
    }

    /**
     * Only the eight view fields are cleared; the btInfo listener set in inject stays on that
     * view.
     */
    public static void reset(com.michaelflisar.socialcontactphotosync.fragments.dialogs.DialogEditOrAddContact target) {
        target.etInput = null;
        target.etName = null;
        target.tvID = null;
        target.tvStatus = null;
        target.ivImage = null;
        target.pbCheck = null;
        target.llInput = null;
        target.llID = null;
    }
}
