/*
 * Binds views from a BatchAutoSyncActivity's layout to that activity's fields and sends
 * save-button clicks to its onClick method. reset later clears the same fields. inject must run
 * once the views exist in source, and the fields are usable only between inject and reset.
 */
package com.michaelflisar.socialcontactphotosync.activities;

import android.view.View;

import butterknife.ButterKnife;

public class BatchAutoSyncActivity$$ViewInjector {
  /**
   * Each required lookup throws when its id is absent from source, using the quoted text to name
   * the field. A layout missing any of these ids therefore stops injection partway.
   */
  public static void inject(ButterKnife.Finder finder, final com.michaelflisar.socialcontactphotosync.activities.BatchAutoSyncActivity target, Object source) {
    target.rvData = (android.support.v7.widget.RecyclerView) finder.findRequiredView(source, com.michaelflisar.socialcontactphotosync.R.id.rvData, "field 'rvData'");
    target.pbLoading = (android.widget.ProgressBar) finder.findRequiredView(source, com.michaelflisar.socialcontactphotosync.R.id.pbLoading, "field 'pbLoading'");
    target.tvEmpty = (android.widget.TextView) finder.findRequiredView(source, com.michaelflisar.socialcontactphotosync.R.id.tvEmpty, "field 'tvEmpty'");
    target.tvFeedback = (android.widget.TextView) finder.findRequiredView(source, com.michaelflisar.socialcontactphotosync.R.id.tvFeedback, "field 'tvFeedback'");
    // tvInfo is filled from the view with id tvInfoAdActivity, so here the field name and the
    // layout id differ.
    target.tvInfo = (android.widget.TextView) finder.findRequiredView(source, com.michaelflisar.socialcontactphotosync.R.id.tvInfoAdActivity, "field 'tvInfo'");
    target.spFilterNetwork = (android.widget.Spinner) finder.findRequiredView(source, com.michaelflisar.socialcontactphotosync.R.id.spFilterNetwork, "field 'spFilterNetwork'");
    target.spFilterAutoSync = (android.widget.Spinner) finder.findRequiredView(source, com.michaelflisar.socialcontactphotosync.R.id.spFilterAutoSync, "field 'spFilterAutoSync'");
    target.spFilterSource = (android.widget.Spinner) finder.findRequiredView(source, com.michaelflisar.socialcontactphotosync.R.id.spFilterSource, "field 'spFilterSource'");
    target.tvFilter = (android.widget.TextView) finder.findRequiredView(source, com.michaelflisar.socialcontactphotosync.R.id.tvFilter, "field 'tvFilter'");
    View view;
    // The save button is looked up only to attach a listener, and no field keeps it, so reset has
    // nothing to clear for it.
    view = finder.findRequiredView(source, com.michaelflisar.socialcontactphotosync.R.id.btSave, "method 'onClick'");
    ((View) view).setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
  }

  /**
   * Nulls the nine view fields inject set so the activity stops holding those views.
   */
  public static void reset(com.michaelflisar.socialcontactphotosync.activities.BatchAutoSyncActivity target) {
    target.rvData = null;
    target.pbLoading = null;
    target.tvEmpty = null;
    target.tvFeedback = null;
    target.tvInfo = null;
    target.spFilterNetwork = null;
    target.spFilterAutoSync = null;
    target.spFilterSource = null;
    target.tvFilter = null;
  }
}
