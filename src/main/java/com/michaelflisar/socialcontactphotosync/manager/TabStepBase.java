/*
 * Base stepper step whose number travels in the arguments bundle under "step": initBundle builds
 * that bundle, getStep reads and caches the number, and name() formats it into the step title.
 * Every step is required and can always advance, with empty optional and error texts.
 */
package com.michaelflisar.socialcontactphotosync.manager;

import android.os.Bundle;

import com.github.fcannizzaro.materialstepper.AbstractStep;
import com.michaelflisar.socialcontactphotosync.R;
import com.michaelflisar.socialcontactphotosync.app.MainApp;

public class TabStepBase extends AbstractStep
{
    private Integer mStep = null;

    public static Bundle initBundle(int step) {
        Bundle bundle = new Bundle();
        bundle.putInt("step", step);
        return bundle;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * The arguments from initBundle must be set before the first call; a missing key reads as 0,
     * and the value is cached after the first read.
     */
    protected int getStep()
    {
        if (mStep == null)
            mStep = getArguments().getInt("step");
        return mStep;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public String name() {
        return MainApp.get().getString(R.string.step, getStep());
    }

    @Override
    public boolean isOptional() {
        return false;
    }

    @Override
    public void onStepVisible() {

    }

    @Override
    public void onNext() {

    }

    @Override
    public void onPrevious() {

    }

    @Override
    public String optional() {
        return "";
    }

    @Override
    public boolean nextIf() {
        return true;
    }

    @Override
    public String error() {
        return "";
    }
}
