/*
 * Binds a PhoneInfosFragment's view fields to views found in a source by resource id, sends clicks
 * on the intro button to the fragment's onClick, and later clears those fields. inject must run
 * before the fragment reads the fields; reset nulls the eight view fields but leaves the button's
 * listener in place.
 */
package com.michaelflisar.socialcontactphotosync.fragments;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.michaelflisar.socialcontactphotosync.R;

public class PhoneInfosFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final PhoneInfosFragment target, Object source) {
    // Each lookup fails when the id is absent, and the quoted string names the field in that
    // failure.
    target.tvInfoFacebook = (TextView) finder.findRequiredView(source, R.id.tvInfoFacebook, "field 'tvInfoFacebook'");
    target.tvInfoFacebookMessenger = (TextView) finder.findRequiredView(source, R.id.tvInfoFacebookMessenger, "field 'tvInfoFacebookMessenger'");
    target.tvInfoLinkedIn = (TextView) finder.findRequiredView(source, R.id.tvInfoLinkedIn, "field 'tvInfoLinkedIn'");
    target.tvInfoRoot = (TextView) finder.findRequiredView(source, R.id.tvInfoRoot, "field 'tvInfoRoot'");
    target.btChangelog = (Button) finder.findRequiredView(source, R.id.btChangelog, "field 'btChangelog'");
    target.tvInfoStorage = (TextView) finder.findRequiredView(source, R.id.tvInfoStorage, "field 'tvInfoStorage'");
    target.tvInfoStorageFolder = (TextView) finder.findRequiredView(source, R.id.tvInfoStorageFolder, "field 'tvInfoStorageFolder'");
    target.tvStatus = (TextView) finder.findRequiredView(source, R.id.tvStatus, "field 'tvStatus'");
    View view;
    // This view is only looked up to attach a listener, so no field keeps it.
    view = finder.findRequiredView(source, R.id.btReshowIntro, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        // Debouncing drops taps arriving right after a handled one.
        @Override public void doClick(
          View clickedView
        ) {
          target.onClick(clickedView);
        }
      });
  }

  /**
   * Clearing the fields lets the views be released.
   */
  public static void reset(PhoneInfosFragment target) {
    target.tvInfoFacebook = null;
    target.tvInfoFacebookMessenger = null;
    target.tvInfoLinkedIn = null;
    target.tvInfoRoot = null;
    target.btChangelog = null;
    target.tvInfoStorage = null;
    target.tvInfoStorageFolder = null;
    target.tvStatus = null;
  }
}
