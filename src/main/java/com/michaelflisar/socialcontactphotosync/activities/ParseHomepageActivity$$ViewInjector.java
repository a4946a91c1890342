/*
 * Binds the page-parsing screen's views onto ParseHomepageActivity. inject looks up each view by
 * id, stores the web view and the send-content button, and gives the send-content, cancel, OK and
 * help buttons debouncing listeners. Every listener forwards to the one onClick, which tells the
 * buttons apart by id. reset nulls only the two stored fields and leaves the listeners attached.
 */
package com.michaelflisar.socialcontactphotosync.activities;

import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.michaelflisar.socialcontactphotosync.R;

public class ParseHomepageActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final ParseHomepageActivity target, Object source) {
    target.webview = (WebView) finder.findRequiredView(source, R.id.webview, "field 'webview'");
    View view;
    // One lookup serves both the field and the listener here, so the message names both uses for
    // the case where the view is missing.
    view = finder.findRequiredView(source, R.id.btSendContent, "field 'btSendContent' and method 'onClick'");
    target.btSendContent = (Button) view;
    ((View) view).setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    // The cancel, OK and help buttons are wired but not kept, so the activity reaches them only
    // through the view passed to onClick.
    view = finder.findRequiredView(source, R.id.btCancel, "method 'onClick'");
    ((View) view).setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.btOk, "method 'onClick'");
    ((View) view).setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.btHelp, "method 'onClick'");
    ((View) view).setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
  }

  public static void reset(ParseHomepageActivity target) {
    target.webview = null;
    target.btSendContent = null;
  }
}
