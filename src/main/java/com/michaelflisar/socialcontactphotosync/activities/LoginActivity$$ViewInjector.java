/*
 * Binds the login screen's views. inject looks up the web view and info text by id, stores them on
 * the activity, and sends cancel-button clicks to the activity's onClick through a debouncing
 * listener; reset only nulls the two stored fields.
 */
package com.michaelflisar.socialcontactphotosync.activities;

import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.michaelflisar.socialcontactphotosync.R;

public class LoginActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final LoginActivity target, Object source) {
    target.webview = (WebView) finder.findRequiredView(source, R.id.webview, "field 'webview'");
    target.tvInfo = (TextView) finder.findRequiredView(source, R.id.tvInfoAdActivity, "field 'tvInfo'");
    View view;
    // The cancel button is looked up only to attach the listener and is never stored, so reset has
    // nothing to clear for it.
    view = finder.findRequiredView(source, R.id.btCancel, "method 'onClick'");
    ((View) view).setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
  }

  public static void reset(LoginActivity target) {
    target.webview = null;
    target.tvInfo = null;
  }
}
