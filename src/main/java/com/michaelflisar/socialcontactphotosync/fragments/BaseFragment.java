/*
 * Fragment base that asks TutorialManager to show help once the fragment's activity has been
 * created.
 */
package com.michaelflisar.socialcontactphotosync.fragments;

import android.os.Bundle;

import com.michaelflisar.socialcontactphotosync.utils.TutorialManager;

public abstract class BaseFragment extends com.michaelflisar.androknife2.baseClasses.BaseFragment {

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        // A null state means a fresh creation. When the fragment is recreated, the help call is
        // skipped.
        if (savedInstanceState == null) {
            TutorialManager.showHelp(this, getActivity(), false);
        }
    }
}
