/*
 * Shows a non-cancelable dialog that sets a contact's current image beside a new one, taken either
 * from a shared image or from a network contact, and reports a yes through the event bus. create
 * packs the contact and whichever source was given into the arguments. onCreate unpacks them,
 * preferring the shared image. onHandleCreateDialog builds the dialog, binds its views, and fits
 * the title, text, checkbox visibility and both icons to the chosen source. Pressing yes posts a
 * DialogShareQuestionEvent, cancel posts nothing, and onDestroyView releases the bound views.
 */
package com.michaelflisar.socialcontactphotosync.fragments.dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.michaelflisar.androknife2.baseClasses.BaseDialogFragment;
import com.michaelflisar.androknife2.bus.BusProvider;
import com.michaelflisar.socialcontactphotosync.R;
import com.michaelflisar.socialcontactphotosync.entities.PhoneContact;
import com.michaelflisar.socialcontactphotosync.entities.SharedImage;
import com.michaelflisar.socialcontactphotosync.networks.contacts.BaseNetworkContact;
import com.michaelflisar.socialcontactphotosync.utils.ImageUtil;

public class DialogShareQuestion extends BaseDialogFragment
{
	/**
	 * Posted on yes: removeAutoSync mirrors cbRemoveAutoSync, and finish is the inverse of
	 * cbContinue, so an unchecked continue box gives finish true.
	 */
	public static class DialogShareQuestionEvent
	{
		public PhoneContact contact = null;
		public boolean removeAutoSync = false;
		public boolean finish = false;
		
		public DialogShareQuestionEvent(PhoneContact contact, boolean removeAutoSync, boolean finish)
		{
			this.contact = contact;
			this.removeAutoSync = removeAutoSync;
			this.finish = finish;
		}
	}
	
	@InjectView(R.id.cbRemoveAutoSync)
	CheckBox cbRemoveAutoSync;
	@InjectView(R.id.text)
	TextView text;
	@InjectView(R.id.ivIconOld)
	ImageView ivIconOld;
	@InjectView(R.id.ivIconNew)
	ImageView ivIconNew;
	@InjectView(R.id.cbContinue)
	CheckBox cbContinue;
	
	private PhoneContact mContact = null;
	private SharedImage mSharedImage = null;
	private BaseNetworkContact mNetworkContact = null;

	/**
	 * Null sources are left out of the arguments, which onCreate depends on when it tests for the
	 * sharedImage key.
	 */
	public static DialogShareQuestion create(PhoneContact contact, SharedImage sharedImage, BaseNetworkContact networkContact)
	{
		DialogShareQuestion duq = new DialogShareQuestion();
		Bundle args = new Bundle();
		args.putParcelable("contact", contact);
		if (sharedImage != null)
			args.putParcelable("sharedImage", sharedImage);
		if (networkContact != null)
			args.putParcelable("networkContact", networkContact);
		duq.setArguments(args);
		return duq;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		mContact = getArguments().getParcelable("contact");
		// Only one source is kept: when sharedImage is present the network contact stays null even
		// if it was also supplied.
		if (getArguments().containsKey("sharedImage"))
			mSharedImage = getArguments().getParcelable("sharedImage");
		else
			mNetworkContact = getArguments().getParcelable("networkContact");
	}

	@Override
	public Dialog onHandleCreateDialog(Bundle savedInstanceState)
	{
		int title = mSharedImage != null ? R.string.dialog_share_question_title : R.string.dialog_share_internal_network_contac_title;
		
		MaterialDialog dlg = new MaterialDialog.Builder(getActivity()).cancelable(false).title(title).customView(
		        R.layout.dialog_share_question, true).onPositive(new MaterialDialog.SingleButtonCallback()
        {
	        @Override
	        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which)
	        {
	        	BusProvider.getInstance().post(new DialogShareQuestionEvent(mContact, cbRemoveAutoSync.isChecked(), !cbContinue.isChecked()));
	        }
        }).autoDismiss(true).negativeText(R.string.cancel).positiveText(R.string.yes).build();

		// Must run after build, because the views live in the dialog's custom view and every line
		// below touches them.
		ButterKnife.inject(this, dlg.getCustomView());
		
		// The continue box is offered only for a shared image, where it starts unchecked, so a
		// plain yes yields finish true.
		if (mSharedImage == null)
			cbContinue.setVisibility(View.GONE);
		else
			cbContinue.setChecked(false);
		
		if (mSharedImage != null)
			text.setText(getString(R.string.dialog_share_question_text, mContact.getName()));
		else
			text.setText(getString(R.string.dialog_share_internal_network_contact_text, mContact.getName()));
		
		// Shown only for a shared image on a contact that has an auto link; when hidden, its
		// unchanged checked state is still read on yes.
		if (mSharedImage == null || mContact.getDBPhoneContact().getAutoLink() == null)
			cbRemoveAutoSync.setVisibility(View.GONE);

		ImageUtil.loadSmallImage(ivIconOld, mContact, true);
		if (mSharedImage != null)
			mSharedImage.loadImage(ivIconNew, true);
		else
			mNetworkContact.loadImage(ivIconNew, true);

		return dlg;
	}

	@Override
	public void onDestroyView()
	{
		// Nulls the bound fields before the base class tears the view down, so no field outlives
		// its view.
		ButterKnife.reset(this);
		super.onDestroyView();
	}
}
