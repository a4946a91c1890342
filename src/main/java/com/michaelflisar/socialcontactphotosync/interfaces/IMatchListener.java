/*
 * Callback that reports a click on a Match together with the clicked view.
 */
package com.michaelflisar.socialcontactphotosync.interfaces;

import android.view.View;

import com.michaelflisar.socialcontactphotosync.db.dao.Match;

public interface IMatchListener {

    void onMatchClicked(View v, Match match);
}
