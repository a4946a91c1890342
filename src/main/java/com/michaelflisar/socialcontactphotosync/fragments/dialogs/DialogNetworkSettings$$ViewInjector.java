/*
 * Binds the views of the network settings dialog layout to fields of a DialogNetworkSettings
 * instance and wires up its toggles. inject looks up each view by resource id in source through
 * the given finder and casts it into the matching field. For the five CheckedTextView toggles it
 * also attaches a debouncing listener that forwards to the target's single onClick method, which
 * must tell them apart by the view it receives. reset clears the same nine fields, dropping the
 * target's references to the views.
 */
package com.michaelflisar.socialcontactphotosync.fragments.dialogs;

import android.view.View;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.michaelflisar.socialcontactphotosync.R;

// Generated code from Butter Knife. Do not modify!
public class DialogNetworkSettings$$ViewInjector
{
  public static void inject(ButterKnife.Finder finder, final com.michaelflisar.socialcontactphotosync.fragments.dialogs.DialogNetworkSettings target, Object source)
  {
    // Reused for each toggle so that one lookup both fills the field and receives the listener.
    View view;
    target.tvPreferredFacebookApp = (TextView) finder.findRequiredView(source, R.id.tvPreferredFacebookApp, "field 'tvPreferredFacebookApp'");
    target.tvAdvanced = (TextView) finder.findRequiredView(source, R.id.tvAdvanced, "field 'tvAdvanced'");
    // findRequiredView throws instead of returning null when the id is absent, and the description
    // string names the field and method in that error.
    view = finder.findRequiredView(source, R.id.ctvPreferFacebook, "field 'ctvPreferFacebook' and method 'onClick'");
    target.ctvPreferFacebook = (CheckedTextView) view;
    // DebouncingOnClickListener ignores a click that arrives while an earlier one is still
    // pending, so a quick double tap does not toggle twice; doClick gets the clicked view.
    view.setOnClickListener(new DebouncingOnClickListener()
    {
      @Override public void doClick(View p0)
      {
        target.onClick(p0);
      }
    });
    target.llRootMethod = (LinearLayout) finder.findRequiredView(source, R.id.llRootMethod, "field 'llRootMethod'");
    target.spRootMethod = (Spinner) finder.findRequiredView(source, R.id.spRootMethod, "field 'spRootMethod'");
    view = finder.findRequiredView(source, R.id.ctvPreferMessenger, "field 'ctvPreferMessenger' and method 'onClick'");
    target.ctvPreferMessenger = (CheckedTextView) view;
    view.setOnClickListener(new DebouncingOnClickListener()
    {
      @Override public void doClick(View p0)
      {
        target.onClick(p0);
      }
    });
    // Field name and resource id differ here: the view with id ctvFacebookIgnoreApps is stored in
    // ctvIgnoreApps.
    view = finder.findRequiredView(source, R.id.ctvFacebookIgnoreApps, "field 'ctvIgnoreApps' and method 'onClick'");
    target.ctvIgnoreApps = (CheckedTextView) view;
    view.setOnClickListener(new DebouncingOnClickListener()
    {
      @Override public void doClick(View p0)
      {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.ctvSearchBestVKUrl, "field 'ctvSearchBestVKUrl' and method 'onClick'");
    target.ctvSearchBestVKUrl = (CheckedTextView) view;
    view.setOnClickListener(new DebouncingOnClickListener()
    {
      @Override public void doClick(View p0)
      {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.ctvUseOAuth2ForGooglePlus, "field 'ctvUseOAuth2ForGooglePlus' and method 'onClick'");
    target.ctvUseOAuth2ForGooglePlus = (CheckedTextView) view;
    view.setOnClickListener(new DebouncingOnClickListener()
    {
      @Override public void doClick(View p0)
      {
        target.onClick(p0);
      }
    });
  }

  /**
   * Only the fields are nulled; the listeners set in inject stay attached to the views themselves.
   */
  public static void reset(com.michaelflisar.socialcontactphotosync.fragments.dialogs.DialogNetworkSettings target)
  {
    target.tvPreferredFacebookApp = null;
    target.tvAdvanced = null;
    target.ctvPreferFacebook = null;
    target.llRootMethod = null;
    target.spRootMethod = null;
    target.ctvPreferMessenger = null;
    target.ctvIgnoreApps = null;
    target.ctvSearchBestVKUrl = null;
    target.ctvUseOAuth2ForGooglePlus = null;
  }
}
