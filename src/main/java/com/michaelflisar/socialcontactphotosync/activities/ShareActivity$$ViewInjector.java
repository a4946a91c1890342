/*
 * Links the view fields of a ShareActivity to views looked up by resource id, then unlinks them.
 * inject fills ten fields (toolbars, list, progress bar, three filter spinners and a text view)
 * through a ButterKnife Finder that searches the given source, and casts each result to its
 * field's type. reset sets those same ten fields back to null, so it belongs after inject once the
 * views are no longer used.
 */
package com.michaelflisar.socialcontactphotosync.activities;

import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.michaelflisar.socialcontactphotosync.R;

public class ShareActivity$$ViewInjector {
  /**
   * Each findRequiredView call throws when the source has no view with that id, and the quoted
   * field name goes into that error, so a layout change surfaces at injection time.
   */
  public static void inject(ButterKnife.Finder finder, final ShareActivity target, Object source) {
    target.icon = (ImageView) finder.findRequiredView(source, R.id.icon, "field 'icon'");
    target.collapsingToolbar = (CollapsingToolbarLayout) finder.findRequiredView(source, R.id.collapsingToolbar, "field 'collapsingToolbar'");
    target.toolbar = (Toolbar) finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.searchToolbar = (Toolbar) finder.findRequiredView(source, R.id.searchToolbar, "field 'searchToolbar'");
    target.rvData = (RecyclerView) finder.findRequiredView(source, R.id.rvData, "field 'rvData'");
    target.pbLoading = (ProgressBar) finder.findRequiredView(source, R.id.pbLoading, "field 'pbLoading'");
    target.spFilterImage = (Spinner) finder.findRequiredView(source, R.id.spFilterImage, "field 'spFilterImage'");
    target.spFilterSource = (Spinner) finder.findRequiredView(source, R.id.spFilterSource, "field 'spFilterSource'");
    target.spFilterAutoSync = (Spinner) finder.findRequiredView(source, R.id.spFilterAutoSync, "field 'spFilterAutoSync'");
    target.tvFilter = (TextView) finder.findRequiredView(source, R.id.tvFilter, "field 'tvFilter'");
  }

  /**
   * Clearing every field that inject assigned drops the activity's references to its old views.
   */
  public static void reset(ShareActivity target) {
    target.icon = null;
    target.collapsingToolbar = null;
    target.toolbar = null;
    target.searchToolbar = null;
    target.rvData = null;
    target.pbLoading = null;
    target.spFilterImage = null;
    target.spFilterSource = null;
    target.spFilterAutoSync = null;
    target.tvFilter = null;
  }
}
