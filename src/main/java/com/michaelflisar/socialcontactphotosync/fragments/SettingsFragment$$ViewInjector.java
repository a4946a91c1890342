/*
 * Binds the settings screen's views into a SettingsFragment and routes their clicks to it. inject
 * looks up each view in source by id, casts it and stores it in the matching field, then attaches
 * a click listener that forwards to target.onClick. Some views get only a field, and some buttons
 * and icons get only a listener. reset clears the stored fields so the fragment drops its view
 * references, and it pairs with an earlier inject on the same target.
 */
package com.michaelflisar.socialcontactphotosync.fragments;

import android.view.View;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.michaelflisar.socialcontactphotosync.R;

public class SettingsFragment$$ViewInjector
{
	/**
	 * Must run once the views inside source exist. The finder resolves each id inside source, so
	 * one method serves whatever container source is. A view that is missing makes
	 * findRequiredView throw and stops binding at that point, so fields after it stay unset. A
	 * view of another type makes the cast throw ClassCastException.
	 */
	public static void inject( ButterKnife.Finder finder, final SettingsFragment target, Object source )
	{
		View view;
		// The description string only ends up in the error message if the id is not found, naming
		// the field and method that needed it.
		view = finder.findRequiredView( source, R.id.tvAccountTypes, "field 'tvAccountTypes' and method 'onClick'" );
		target.tvAccountTypes = (TextView) view;
		// DebouncingOnClickListener drops a repeat click that arrives before the previous one has
		// finished posting, so a double tap does not run onClick twice.
		view.setOnClickListener( new butterknife.internal.DebouncingOnClickListener()
		{
			@Override
			public void doClick( View p0 )
			{
				// Every listener in this method calls the same onClick(View), so the fragment has
				// to tell the views apart by the id of the view it receives.
				target.onClick( p0 );
			}
		} );
		view = finder.findRequiredView( source, R.id.cbAutoSyncManually, "field 'cbAutoSyncManually' and method 'onClick'" );
		target.cbAutoSyncManually = (CheckedTextView) view;
		view.setOnClickListener( new butterknife.internal.DebouncingOnClickListener()
		{
			@Override
			public void doClick( View p0 )
			{
				target.onClick( p0 );
			}
		} );
		// From here to llAutoSyncDay and spAutoSyncDay, the views are only stored and get no click
		// listener, so the fragment must attach any spinner or text handlers itself.
		target.spAutoSyncFrequency = (Spinner) finder.findRequiredView( source, R.id.spAutoSyncFrequency, "field 'spAutoSyncFrequency'" );
		target.etAutoSyncFrequencyFactor = (EditText) finder.findRequiredView( source, R.id.etAutoSyncFrequencyFactor, "field 'etAutoSyncFrequencyFactor'" );
		target.llAutoSyncFrequency = (LinearLayout) finder.findRequiredView( source, R.id.llAutoSyncFrequency, "field 'llAutoSyncFrequency'" );
		target.llAutoSyncDay = (LinearLayout) finder.findRequiredView( source, R.id.llAutoSyncDay, "field 'llAutoSyncDay'" );
		target.llAutoSyncTime = (LinearLayout) finder.findRequiredView( source, R.id.llAutoSyncTime, "field 'llAutoSyncTime'" );
		target.spAutoSyncDay = (Spinner) finder.findRequiredView( source, R.id.spAutoSyncDay, "field 'spAutoSyncDay'" );
		// This edit field is both stored and click-routed, so a tap on it goes through onClick
		// like the checkboxes do.
		view = finder.findRequiredView( source, R.id.etAutoSyncTime, "field 'etAutoSyncTime' and method 'onClick'" );
		target.etAutoSyncTime = (EditText) view;
		view.setOnClickListener( new butterknife.internal.DebouncingOnClickListener()
		{
			@Override
			public void doClick( View p0 )
			{
				target.onClick( p0 );
			}
		} );
		view = finder.findRequiredView( source, R.id.cbPreconditionWifi, "field 'cbPreconditionWifi' and method 'onClick'" );
		target.cbPreconditionWifi = (CheckedTextView) view;
		view.setOnClickListener( new butterknife.internal.DebouncingOnClickListener()
		{
			@Override
			public void doClick( View p0 )
			{
				target.onClick( p0 );
			}
		} );
		view = finder.findRequiredView( source, R.id.cbPreconditionCharging, "field 'cbPreconditionCharging' and method 'onClick'" );
		target.cbPreconditionCharging = (CheckedTextView) view;
		view.setOnClickListener( new butterknife.internal.DebouncingOnClickListener()
		{
			@Override
			public void doClick( View p0 )
			{
				target.onClick( p0 );
			}
		} );
		view = finder.findRequiredView( source, R.id.cbForceSquareImages, "field 'cbForceSquareImages' and method 'onClick'" );
		target.cbForceSquareImages = (CheckedTextView) view;
		view.setOnClickListener( new butterknife.internal.DebouncingOnClickListener()
		{
			@Override
			public void doClick( View p0 )
			{
				target.onClick( p0 );
			}
		} );
		// The history-mode spinner is stored without a listener, unlike the history count and path
		// fields that follow.
		target.spHistoryMode = (Spinner) finder.findRequiredView( source, R.id.spHistoryMode, "field 'spHistoryMode'" );
		view = finder.findRequiredView( source, R.id.etHistoryCount, "field 'etHistoryCount' and method 'onClick'" );
		target.etHistoryCount = (EditText) view;
		view.setOnClickListener( new butterknife.internal.DebouncingOnClickListener()
		{
			@Override
			public void doClick( View p0 )
			{
				target.onClick( p0 );
			}
		} );
		view = finder.findRequiredView( source, R.id.etHistoryPath, "field 'etHistoryPath' and method 'onClick'" );
		target.etHistoryPath = (EditText) view;
		view.setOnClickListener( new butterknife.internal.DebouncingOnClickListener()
		{
			@Override
			public void doClick( View p0 )
			{
				target.onClick( p0 );
			}
		} );
		view = finder.findRequiredView( source, R.id.etFolderModePath, "field 'etFolderModePath' and method 'onClick'" );
		target.etFolderModePath = (EditText) view;
		view.setOnClickListener( new butterknife.internal.DebouncingOnClickListener()
		{
			@Override
			public void doClick( View p0 )
			{
				target.onClick( p0 );
			}
		} );
		view = finder.findRequiredView( source, R.id.cbSilentNotifications, "field 'cbSilentNotifications' and method 'onClick'" );
		target.cbSilentNotifications = (CheckedTextView) view;
		view.setOnClickListener( new butterknife.internal.DebouncingOnClickListener()
		{
			@Override
			public void doClick( View p0 )
			{
				target.onClick( p0 );
			}
		} );
		view = finder.findRequiredView( source, R.id.cbSilentMode, "field 'cbSilentMode' and method 'onClick'" );
		target.cbSilentMode = (CheckedTextView) view;
		view.setOnClickListener( new butterknife.internal.DebouncingOnClickListener()
		{
			@Override
			public void doClick( View p0 )
			{
				target.onClick( p0 );
			}
		} );
		view = finder.findRequiredView( source, R.id.cbSilentlyFailOnPreconditionError, "field 'cbSilentlyFailOnPreconditionError' and method 'onClick'" );
		target.cbSilentlyFailOnPreconditionError = (CheckedTextView) view;
		view.setOnClickListener( new butterknife.internal.DebouncingOnClickListener()
		{
			@Override
			public void doClick( View p0 )
			{
				target.onClick( p0 );
			}
		} );
		// The buttons from here on get a listener but no field, so the fragment can only reach
		// them through the View passed to onClick, and reset has nothing of theirs to clear.
		view = finder.findRequiredView( source, R.id.btRestart, "method 'onClick'" );
		view.setOnClickListener( new butterknife.internal.DebouncingOnClickListener()
		{
			@Override
			public void doClick( View p0 )
			{
				target.onClick( p0 );
			}
		} );
		view = finder.findRequiredView( source, R.id.btSendFeedback, "method 'onClick'" );
		view.setOnClickListener( new butterknife.internal.DebouncingOnClickListener()
		{
			@Override
			public void doClick( View p0 )
			{
				target.onClick( p0 );
			}
		} );
		view = finder.findRequiredView( source, R.id.btResetTutorials, "method 'onClick'" );
		view.setOnClickListener( new butterknife.internal.DebouncingOnClickListener()
		{
			@Override
			public void doClick( View p0 )
			{
				target.onClick( p0 );
			}
		} );
		view = finder.findRequiredView( source, R.id.btAdvancedSettings, "method 'onClick'" );
		view.setOnClickListener( new butterknife.internal.DebouncingOnClickListener()
		{
			@Override
			public void doClick( View p0 )
			{
				target.onClick( p0 );
			}
		} );
		// Like the buttons, the info icons are only click targets, and their ids must be handled
		// in onClick too.
		view = finder.findRequiredView( source, R.id.ivInfoSilentNotifications, "method 'onClick'" );
		view.setOnClickListener( new butterknife.internal.DebouncingOnClickListener()
		{
			@Override
			public void doClick( View p0 )
			{
				target.onClick( p0 );
			}
		} );
		view = finder.findRequiredView( source, R.id.ivInfoSilentMode, "method 'onClick'" );
		view.setOnClickListener( new butterknife.internal.DebouncingOnClickListener()
		{
			@Override
			public void doClick( View p0 )
			{
				target.onClick( p0 );
			}
		} );
		view = finder.findRequiredView( source, R.id.ivSilentlyFailOnPreconditionError, "method 'onClick'" );
		view.setOnClickListener( new butterknife.internal.DebouncingOnClickListener()
		{
			@Override
			public void doClick( View p0 )
			{
				target.onClick( p0 );
			}
		} );
	}

	/**
	 * Sets to null every field that inject assigned, in the same order, so the fragment no longer
	 * holds its views. Listeners stay on the views, and views bound only for clicks have no field,
	 * so nothing of theirs is touched here.
	 */
	public static void reset( SettingsFragment target )
	{
		target.tvAccountTypes = null;
		target.cbAutoSyncManually = null;
		target.spAutoSyncFrequency = null;
		target.etAutoSyncFrequencyFactor = null;
		target.llAutoSyncFrequency = null;
		target.llAutoSyncDay = null;
		target.llAutoSyncTime = null;
		target.spAutoSyncDay = null;
		target.etAutoSyncTime = null;
		target.cbPreconditionWifi = null;
		target.cbPreconditionCharging = null;
		target.cbForceSquareImages = null;
		target.spHistoryMode = null;
		target.etHistoryCount = null;
		target.etHistoryPath = null;
		target.etFolderModePath = null;
		target.cbSilentNotifications = null;
		target.cbSilentMode = null;
		target.cbSilentlyFailOnPreconditionError = null;
	}
}
