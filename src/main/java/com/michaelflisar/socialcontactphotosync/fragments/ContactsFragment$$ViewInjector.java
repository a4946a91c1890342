/*
 * Binds ContactsFragment's eighteen view fields to views that ButterKnife's Finder looks up by id.
 * It then gives four floating action buttons click listeners that all call the fragment's single
 * onClick. Every lookup is required, so a layout lacking any of these ids makes inject fail. reset
 * sets each of the same eighteen fields back to null.
 */
package com.michaelflisar.socialcontactphotosync.fragments;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.michaelflisar.socialcontactphotosync.R;

public class ContactsFragment$$ViewInjector {
  /**
   * target is final so the anonymous listeners below can capture it and call its onClick when a
   * button is tapped.
   */
  public static void inject(ButterKnife.Finder finder, final ContactsFragment target, Object source) {
    View view;
    // Each cast assumes the layout declares that id with the matching widget type. A mismatch
    // throws ClassCastException here.
    target.rvData = (RecyclerView) finder.findRequiredView(source, R.id.rvData, "field 'rvData'");
    target.pbLoading = (ProgressBar) finder.findRequiredView(source, R.id.pbLoading, "field 'pbLoading'");
    target.tvEmpty = (TextView) finder.findRequiredView(source, R.id.tvEmpty, "field 'tvEmpty'");
    // The four filter spinners are bound here, and their four matching image views follow in the
    // same order.
    target.spFilterImage = (Spinner) finder.findRequiredView(source, R.id.spFilterImage, "field 'spFilterImage'");
    target.spFilterImportManual = (Spinner) finder.findRequiredView(source, R.id.spFilterImportManual, "field 'spFilterImportManual'");
    target.spFilterSource = (Spinner) finder.findRequiredView(source, R.id.spFilterSource, "field 'spFilterSource'");
    target.spFilterAutoSync = (Spinner) finder.findRequiredView(source, R.id.spFilterAutoSync, "field 'spFilterAutoSync'");
    target.tvFilter = (TextView) finder.findRequiredView(source, R.id.tvFilter, "field 'tvFilter'");
    target.ivFilterImage = (ImageView) finder.findRequiredView(source, R.id.ivFilterImage, "field 'ivFilterImage'");
    target.ivFilterImportManual = (ImageView) finder.findRequiredView(source, R.id.ivFilterImportManual, "field 'ivFilterImportManual'");
    // The field and the id both use the name ivFilterSoruce, so they must stay matched to each
    // other and to the layout.
    target.ivFilterSoruce = (ImageView) finder.findRequiredView(source, R.id.ivFilterSoruce, "field 'ivFilterSoruce'");
    target.ivFilterAutoSync = (ImageView) finder.findRequiredView(source, R.id.ivFilterAutoSync, "field 'ivFilterAutoSync'");
    target.searchToolbar = (Toolbar) finder.findRequiredView(source, R.id.searchToolbar, "field 'searchToolbar'");
    target.famMenu = (FloatingActionMenu) finder.findRequiredView(source, R.id.famMenu, "field 'famMenu'");
    // The local view is reused for each button. It holds the found view long enough to assign the
    // field and attach the listener.
    view = finder.findRequiredView(source, R.id.fabAddContact, "field 'fabAddContact' and method 'onClick'");
    target.fabAddContact = (FloatingActionButton) view;
    // The debounce ignores a click that comes right after another, so a fast double tap calls
    // onClick only once.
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
    // All four buttons share one onClick, which receives the clicked view and must tell the
    // buttons apart itself.
    view = finder.findRequiredView(source, R.id.fabImportContactsCSV, "field 'fabImportContactsCSV' and method 'onClick'");
    target.fabImportContactsCSV = (FloatingActionButton) view;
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
    view = finder.findRequiredView(source, R.id.fabImportContactsHTC, "field 'fabImportContactsHTC' and method 'onClick'");
    target.fabImportContactsHTC = (FloatingActionButton) view;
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
    view = finder.findRequiredView(source, R.id.fabImportFriendsFromFacebookHomepage, "field 'fabImportFriendsFromFacebookHomepage' and method 'onClick'");
    target.fabImportFriendsFromFacebookHomepage = (FloatingActionButton) view;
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
  }

  /**
   * Clears every field that inject assigned, including the four buttons. Listeners attached to the
   * views are not removed here.
   */
  public static void reset(ContactsFragment target) {
    target.rvData = null;
    target.pbLoading = null;
    target.tvEmpty = null;
    target.spFilterImage = null;
    target.spFilterImportManual = null;
    target.spFilterSource = null;
    target.spFilterAutoSync = null;
    target.tvFilter = null;
    target.ivFilterImage = null;
    target.ivFilterImportManual = null;
    target.ivFilterSoruce = null;
    target.ivFilterAutoSync = null;
    target.searchToolbar = null;
    target.famMenu = null;
    target.fabAddContact = null;
    target.fabImportContactsCSV = null;
    target.fabImportContactsHTC = null;
    target.fabImportFriendsFromFacebookHomepage = null;
  }
}
