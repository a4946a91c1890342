/*
 * Binds the advanced-settings dialog's views into a DialogAdvancedSettings and routes their clicks
 * to it. inject finds each view by id in source, stores it in the matching field and, for most of
 * them, attaches a listener that forwards to the dialog's single onClick. reset nulls those fields
 * afterwards, so it matches one earlier inject on the same target.
 */
package com.michaelflisar.socialcontactphotosync.fragments.dialogs;

import android.view.View;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.michaelflisar.socialcontactphotosync.R;

public class DialogAdvancedSettings$$ViewInjector
{
  /**
   * A missing id makes findRequiredView throw and ends binding early, and a view of the wrong type
   * fails the cast. Each listener drops rapid repeat clicks before calling onClick, which must
   * branch on the view's id.
   */
  public static void inject(ButterKnife.Finder finder, final DialogAdvancedSettings target, Object source)
  {
    View view;
    view = finder.findRequiredView(source, R.id.cbAnimations, "field 'cbAnimations' and method 'onClick'");
    target.cbAnimations = (CheckedTextView) view;
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener()
    {
      @Override
      public void doClick(
        View p0
      )
      {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.cbCalcSimilsInMemory, "field 'cbCalcSimilsInMemory' and method 'onClick'");
    target.cbCalcSimilsInMemory = (CheckedTextView) view;
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener()
    {
      @Override
      public void doClick(
        View p0
      )
      {
        target.onClick(p0);
      }
    });
    // The whole row is the click target, so tapping anywhere in it reaches onClick. The text view
    // inside it, stored next, gets no listener of its own.
    view = finder.findRequiredView(source, R.id.llLimitImageDownloadSize, "field 'llLimitImageDownloadSize' and method 'onClick'");
    target.llLimitImageDownloadSize = (LinearLayout) view;
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener()
    {
      @Override
      public void doClick(
        View p0
      )
      {
        target.onClick(p0);
      }
    });
    target.tvLimitImageDownloadSize = (TextView) finder.findRequiredView(source, R.id.tvLimitImageDownloadSize, "field 'tvLimitImageDownloadSize'");
    view = finder.findRequiredView(source, R.id.cbDetailAutoSyncReport, "field 'cbDetailAutoSyncReport' and method 'onClick'");
    target.cbDetailAutoSyncReport = (CheckedTextView) view;
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener()
    {
      @Override
      public void doClick(
        View p0
      )
      {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.cbDeprecatedNetworks, "field 'cbDeprecatedNetworks' and method 'onClick'");
    target.cbDeprecatedNetworks = (CheckedTextView) view;
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener()
    {
      @Override
      public void doClick(
        View p0
      )
      {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.cbShowDebugFunctions, "field 'cbShowDebugFunctions' and method 'onClick'");
    target.cbShowDebugFunctions = (CheckedTextView) view;
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener()
    {
      @Override
      public void doClick(
        View p0
      )
      {
        target.onClick(p0);
      }
    });
    // The reset-contacts button is bound only for its click, so it has no field and reset does not
    // touch it.
    view = finder.findRequiredView(source, R.id.btResetAllContacts, "method 'onClick'");
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener()
    {
      @Override
      public void doClick(
        View p0
      )
      {
        target.onClick(p0);
      }
    });
  }

  /**
   * Nulls exactly the fields assigned in inject so the dialog stops holding its views. The click
   * listeners stay attached to the views themselves.
   */
  public static void reset(DialogAdvancedSettings target)
  {
    target.cbAnimations = null;
    target.cbCalcSimilsInMemory = null;
    target.llLimitImageDownloadSize = null;
    target.tvLimitImageDownloadSize = null;
    target.cbDetailAutoSyncReport = null;
    target.cbDeprecatedNetworks = null;
    target.cbShowDebugFunctions = null;
  }
}
