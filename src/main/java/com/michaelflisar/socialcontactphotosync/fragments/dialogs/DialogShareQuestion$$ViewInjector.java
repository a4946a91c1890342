/*
 * Binds five views of the share question layout to the matching fields of a DialogShareQuestion:
 * two checkboxes, the text and two icons. If any id is missing, findRequiredView fails and binding
 * stops. reset clears those fields again. No listeners are set here, so the dialog reads the
 * checkbox states itself when its button is pressed.
 */
package com.michaelflisar.socialcontactphotosync.fragments.dialogs;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.michaelflisar.socialcontactphotosync.R;

// Generated code from Butter Knife. Do not modify!
public class DialogShareQuestion$$ViewInjector
{
  public static void inject(ButterKnife.Finder finder, com.michaelflisar.socialcontactphotosync.fragments.dialogs.DialogShareQuestion target, Object source)
  {
    target.cbRemoveAutoSync = (CheckBox) finder.findRequiredView(source, R.id.cbRemoveAutoSync, "field 'cbRemoveAutoSync'");
    target.text = (TextView) finder.findRequiredView(source, R.id.text, "field 'text'");
    target.ivIconOld = (ImageView) finder.findRequiredView(source, R.id.ivIconOld, "field 'ivIconOld'");
    target.ivIconNew = (ImageView) finder.findRequiredView(source, R.id.ivIconNew, "field 'ivIconNew'");
    target.cbContinue = (CheckBox) finder.findRequiredView(source, R.id.cbContinue, "field 'cbContinue'");
  }

  public static void reset(com.michaelflisar.socialcontactphotosync.fragments.dialogs.DialogShareQuestion target)
  {
    target.cbRemoveAutoSync = null;
    target.text = null;
    target.ivIconOld = null;
    target.ivIconNew = null;
    target.cbContinue = null;
  }
}
