/*
 * Binds the views of an AutoSyncActivity layout to its fields, and later unbinds them. inject
 * looks up each view by id through the ButterKnife finder in source, casts it where the field type
 * needs it, and routes clicks on the auto-sync row to the activity's onClick. reset nulls every
 * field that inject set. inject needs the layout to exist in source already.
 */
package com.michaelflisar.socialcontactphotosync.activities;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.michaelflisar.socialcontactphotosync.R;

public class AutoSyncActivity$$ViewInjector
{
	public static void inject(ButterKnife.Finder finder, final com.michaelflisar.socialcontactphotosync.activities.AutoSyncActivity target, Object source)
	{
		// Each lookup is required: if an id is missing, the finder throws and the message names
		// the field. These first four take no cast, so their fields accept a plain View.
		target.rlTop = finder.findRequiredView(source, R.id.rlTop, "field 'rlTop'");
		target.cvLinkedContacts = finder.findRequiredView(source, R.id.cvLinkedContacts, "field 'cvLinkedContacts'");
		target.vRecyclerLinks = finder.findRequiredView(source, R.id.vRecyclerLinks, "field 'vRecyclerLinks'");
		target.vRecyclerMatches = finder.findRequiredView(source, R.id.vRecyclerMatches, "field 'vRecyclerMatches'");
		target.tvName = (TextView)finder.findRequiredView(source, R.id.tvName, "field 'tvName'");
		target.ivIcon = (ImageView)finder.findRequiredView(source, R.id.ivIcon, "field 'ivIcon'");
		// The view is kept in a local so that one lookup serves both the field and the click
		// listener.
		View view = finder.findRequiredView(source, R.id.rlAutoSync, "field 'rlAutoSync' and method 'onClick'");
		target.rlAutoSync = (RelativeLayout)view;
		// The debouncing listener ignores a click that arrives before the previous one is handled,
		// so a double tap does not run onClick twice.
		view.setOnClickListener(new DebouncingOnClickListener()
		{
			@Override public void doClick(
				android.view.View clickedView
			)
			{
				target.onClick(clickedView);
			}
		});
		target.ivAutoSyncIcon = (ImageView)finder.findRequiredView(source, R.id.ivAutoSyncIcon, "field 'ivAutoSyncIcon'");
		target.ivAutoSyncNetwork = (ImageView)finder.findRequiredView(source, R.id.ivAutoSyncNetwork, "field 'ivAutoSyncNetwork'");
		target.spFilterNetwork = (Spinner)finder.findRequiredView(source, R.id.spFilterNetwork, "field 'spFilterNetwork'");
		target.spFilterAutoSync = (Spinner)finder.findRequiredView(source, R.id.spFilterAutoSync, "field 'spFilterAutoSync'");
		target.tvFilter = (TextView)finder.findRequiredView(source, R.id.tvFilter, "field 'tvFilter'");
		target.searchToolbar = (Toolbar)finder.findRequiredView(source, R.id.searchToolbar, "field 'searchToolbar'");
	}
	
	public static void reset(com.michaelflisar.socialcontactphotosync.activities.AutoSyncActivity target)
	{
		// Dropping these references means the activity no longer holds the views after the unbind.
		target.rlTop = null;
		target.cvLinkedContacts = null;
		target.vRecyclerLinks = null;
		target.vRecyclerMatches = null;
		target.tvName = null;
		target.ivIcon = null;
		target.rlAutoSync = null;
		target.ivAutoSyncIcon = null;
		target.ivAutoSyncNetwork = null;
		target.spFilterNetwork = null;
		target.spFilterAutoSync = null;
		target.tvFilter = null;
		target.searchToolbar = null;
	}
}
