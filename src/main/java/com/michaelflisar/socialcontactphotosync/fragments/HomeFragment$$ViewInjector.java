/*
 * Binds a HomeFragment to its layout through ButterKnife. inject looks up each required view in
 * the source and stores fourteen of them in the fragment's fields. It also wires click and
 * long-click listeners that all forward to the fragment's own onClick and onLongClick, so the
 * fragment must tell the pressed view apart itself. reset nulls those same fourteen fields again.
 * inject must run after the layout exists and before the fields are read, and because this class
 * writes the fields, they cannot be private to the fragment.
 */
package com.michaelflisar.socialcontactphotosync.fragments;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.michaelflisar.socialcontactphotosync.R;

/**
 * Holds only static helpers and no state of its own; everything written lives on the target
 * fragment.
 */
public class HomeFragment$$ViewInjector {
  /**
   * finder abstracts how lookups are done on source, which is the object searched for each id. A
   * missing id makes findRequiredView throw, and the quoted description names the field or method
   * that needed it in that error. The exception aborts the rest of inject, so fields assigned
   * before it stay set while later ones are never reached.
   */
  public static void inject(ButterKnife.Finder finder, final HomeFragment target, Object source) {
    // The twelve container views are kept as plain View and need no cast; only the two fields
    // after them need a specific widget type.
    target.viewViber = finder.findRequiredView(source, R.id.viewViber, "field 'viewViber'");
    target.viewGooglePlus = finder.findRequiredView(source, R.id.viewGooglePlus, "field 'viewGooglePlus'");
    target.viewTwitter = finder.findRequiredView(source, R.id.viewTwitter, "field 'viewTwitter'");
    target.viewInstagram = finder.findRequiredView(source, R.id.viewInstagram, "field 'viewInstagram'");
    target.viewFacebook = finder.findRequiredView(source, R.id.viewFacebook, "field 'viewFacebook'");
    target.viewWhatsApp = finder.findRequiredView(source, R.id.viewWhatsApp, "field 'viewWhatsApp'");
    target.viewXing = finder.findRequiredView(source, R.id.viewXing, "field 'viewXing'");
    target.viewFolder = finder.findRequiredView(source, R.id.viewFolder, "field 'viewFolder'");
    target.viewVKontakte = finder.findRequiredView(source, R.id.viewVKontakte, "field 'viewVKontakte'");
    target.viewLinkedIn = finder.findRequiredView(source, R.id.viewLinkedIn, "field 'viewLinkedIn'");
    target.viewUrl = finder.findRequiredView(source, R.id.viewUrl, "field 'viewUrl'");
    target.viewHike = finder.findRequiredView(source, R.id.viewHike, "field 'viewHike'");
    // The cast relies on the layout declaring this id as a TextView; any other widget type throws
    // ClassCastException here.
    target.tvAutoSyncedContacts = (TextView) finder.findRequiredView(source, R.id.tvAutoSyncedContacts, "field 'tvAutoSyncedContacts'");
    target.pbCheckingAutoSynced = (ProgressBar) finder.findRequiredView(source, R.id.pbCheckingAutoSynced, "field 'pbCheckingAutoSynced'");
    // This row, the one below it and the tutorial row at the end get only a click listener and are
    // stored in no field, so the fragment reaches them only through the View passed to onClick.
    finder.findRequiredView(source, R.id.rlShareImage, "method 'onClick'").setOnClickListener(
      new DebouncingOnClickListener() {
        // DebouncingOnClickListener calls doClick only after its own onClick accepts the event. It
        // drops a click arriving while an earlier debounced click is still blocking, so a quick
        // double tap reaches the fragment once.
        @Override public void doClick(
          View v
        ) {
          target.onClick(v);
        }
      });
    finder.findRequiredView(source, R.id.rlWhatsApp, "method 'onClick'").setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View v
        ) {
          target.onClick(v);
        }
      });
    // One local is reused for every card so that each found view can take both listeners without a
    // second lookup.
    View view;
    // Each card id in turn goes through the same three steps: look it up, attach a debounced click
    // forwarder, then attach a long-click forwarder.
    view = finder.findRequiredView(source, R.id.cardViber, "method 'onClick' and method 'onLongClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View v
        ) {
          target.onClick(v);
        }
      });
    // Unlike clicks, long clicks are not wrapped in a debouncing listener.
    view.setOnLongClickListener(
      new View.OnLongClickListener() {
        @Override public boolean onLongClick(
          View v
        ) {
          // The fragment's boolean goes straight back to Android; true marks the long press as
          // consumed, which stops the framework from also firing the click when the finger lifts.
          return target.onLongClick(v);
        }
      });
    view = finder.findRequiredView(source, R.id.cardGooglePlus, "method 'onClick' and method 'onLongClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View v
        ) {
          target.onClick(v);
        }
      });
    view.setOnLongClickListener(
      new View.OnLongClickListener() {
        @Override public boolean onLongClick(
          View v
        ) {
          return target.onLongClick(v);
        }
      });
    view = finder.findRequiredView(source, R.id.cardTwitter, "method 'onClick' and method 'onLongClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View v
        ) {
          target.onClick(v);
        }
      });
    view.setOnLongClickListener(
      new View.OnLongClickListener() {
        @Override public boolean onLongClick(
          View v
        ) {
          return target.onLongClick(v);
        }
      });
    view = finder.findRequiredView(source, R.id.cardInstagram, "method 'onClick' and method 'onLongClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View v
        ) {
          target.onClick(v);
        }
      });
    view.setOnLongClickListener(
      new View.OnLongClickListener() {
        @Override public boolean onLongClick(
          View v
        ) {
          return target.onLongClick(v);
        }
      });
    view = finder.findRequiredView(source, R.id.cardFacebook, "method 'onClick' and method 'onLongClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View v
        ) {
          target.onClick(v);
        }
      });
    view.setOnLongClickListener(
      new View.OnLongClickListener() {
        @Override public boolean onLongClick(
          View v
        ) {
          return target.onLongClick(v);
        }
      });
    view = finder.findRequiredView(source, R.id.cardWhatsApp, "method 'onClick' and method 'onLongClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View v
        ) {
          target.onClick(v);
        }
      });
    view.setOnLongClickListener(
      new View.OnLongClickListener() {
        @Override public boolean onLongClick(
          View v
        ) {
          return target.onLongClick(v);
        }
      });
    view = finder.findRequiredView(source, R.id.cardXing, "method 'onClick' and method 'onLongClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View v
        ) {
          target.onClick(v);
        }
      });
    view.setOnLongClickListener(
      new View.OnLongClickListener() {
        @Override public boolean onLongClick(
          View v
        ) {
          return target.onLongClick(v);
        }
      });
    view = finder.findRequiredView(source, R.id.cardFolder, "method 'onClick' and method 'onLongClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View v
        ) {
          target.onClick(v);
        }
      });
    view.setOnLongClickListener(
      new View.OnLongClickListener() {
        @Override public boolean onLongClick(
          View v
        ) {
          return target.onLongClick(v);
        }
      });
    view = finder.findRequiredView(source, R.id.cardVKontakte, "method 'onClick' and method 'onLongClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View v
        ) {
          target.onClick(v);
        }
      });
    view.setOnLongClickListener(
      new View.OnLongClickListener() {
        @Override public boolean onLongClick(
          View v
        ) {
          return target.onLongClick(v);
        }
      });
    view = finder.findRequiredView(source, R.id.cardLinkedIn, "method 'onClick' and method 'onLongClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View v
        ) {
          target.onClick(v);
        }
      });
    view.setOnLongClickListener(
      new View.OnLongClickListener() {
        @Override public boolean onLongClick(
          View v
        ) {
          return target.onLongClick(v);
        }
      });
    view = finder.findRequiredView(source, R.id.cardUrl, "method 'onClick' and method 'onLongClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View v
        ) {
          target.onClick(v);
        }
      });
    view.setOnLongClickListener(
      new View.OnLongClickListener() {
        @Override public boolean onLongClick(
          View v
        ) {
          return target.onLongClick(v);
        }
      });
    // The last card follows the same pattern as the earlier ones. A new card needs its id added
    // with both listeners, and its container field, if it has one, assigned here and cleared in
    // reset.
    view = finder.findRequiredView(source, R.id.cardHike, "method 'onClick' and method 'onLongClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View v
        ) {
          target.onClick(v);
        }
      });
    view.setOnLongClickListener(
      new View.OnLongClickListener() {
        @Override public boolean onLongClick(
          View v
        ) {
          return target.onLongClick(v);
        }
      });
    // The tutorial row is looked up after all cards. Since the first missing id throws, its
    // absence would stop inject only after every card had already been wired.
    finder.findRequiredView(source, R.id.rlOnlineTutorial, "method 'onClick'").setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View v
        ) {
          target.onClick(v);
        }
      });
  }

  /**
   * Clears exactly the fields that inject assigns, in the same order. Only the fragment's
   * references are dropped, and the listeners attached in inject stay on their views.
   */
  public static void reset(HomeFragment target) {
    target.viewViber = null;
    target.viewGooglePlus = null;
    target.viewTwitter = null;
    target.viewInstagram = null;
    target.viewFacebook = null;
    target.viewWhatsApp = null;
    target.viewXing = null;
    target.viewFolder = null;
    target.viewVKontakte = null;
    target.viewLinkedIn = null;
    target.viewUrl = null;
    target.viewHike = null;
    // After reset these two widget fields are null, so any code that touches them after this point
    // must check for null or not run.
    target.tvAutoSyncedContacts = null;
    target.pbCheckingAutoSynced = null;
  }
}
