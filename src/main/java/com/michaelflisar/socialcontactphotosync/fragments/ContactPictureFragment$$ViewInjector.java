/*
 * Binds ContactPictureFragment's four view fields to views that ButterKnife's Finder looks up by
 * id, and routes debounced clicks on the icon to the fragment's onClick. reset sets the same four
 * fields back to null, dropping the references inject assigned.
 */
package com.michaelflisar.socialcontactphotosync.fragments;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.michaelflisar.socialcontactphotosync.R;

public class ContactPictureFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final ContactPictureFragment target, Object source) {
    View view;
    // findRequiredView fails rather than returning null when the id is absent. The string names
    // the field and method for that error message.
    view = finder.findRequiredView(source, R.id.ivIcon, "field 'ivIcon' and method 'onClick'");
    target.ivIcon = (ImageView) view;
    // DebouncingOnClickListener ignores a click that follows another too quickly, then forwards
    // the clicked view to onClick.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(
            p0
          );
        }
      });
    target.tvInfo = (TextView) finder.findRequiredView(source, R.id.tvInfoAdActivity, "field 'tvInfo'");
    target.tvError = (TextView) finder.findRequiredView(source, R.id.tvError, "field 'tvError'");
    target.pbLoading = (ProgressBar) finder.findRequiredView(source, R.id.pbLoading, "field 'pbLoading'");
  }

  public static void reset(ContactPictureFragment target) {
    target.ivIcon = null;
    target.tvInfo = null;
    target.tvError = null;
    target.pbLoading = null;
  }
}
