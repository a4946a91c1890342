/*
 * Fetches a bitmap from the given IMePerson in a background job and stores it as the image of
 * UserProfile.get(), then posts an UpdateLocalContactImageEvent. The event carries an error
 * message when getBitmap reports a failure through SimpleResult or when an exception is thrown,
 * and changed=true otherwise.
 */
package com.michaelflisar.socialcontactphotosync.jobs;

import android.graphics.Bitmap;

import com.michaelflisar.androknife2.classes.SimpleResult;
import com.michaelflisar.androknife2.jobs.BaseJob;
import com.michaelflisar.socialcontactphotosync.entities.UserProfile;
import com.michaelflisar.socialcontactphotosync.interfaces.IMePerson;
import com.path.android.jobqueue.Params;

public class UpdateLocalContactImageJob extends BaseJob
{
    public static final int PRIORITY = 1;
    public static final String KEY = UpdateLocalContactImageJob.class.getName();

    private IMePerson mMePerson;

    public UpdateLocalContactImageJob(IMePerson mePerson)
    {
        super(new Params(PRIORITY), KEY);
        this.mMePerson = mePerson;
    }

    @Override
    protected void onInternalRun()
    {
        UserProfile profile = UserProfile.get();

        SimpleResult result = new SimpleResult();
        Bitmap bmp = mMePerson.getBitmap(result);
        // getBitmap fills in result; a true value counts as a failure, so the profile image is
        // left untouched and getError() is reported.
        if (result.get())
        {
            postResult(new UpdateLocalContactImageEvent(result.getError()));
            return;
        }
        profile.updateImage(bmp);

        postResult(new UpdateLocalContactImageEvent(true));
    }

    @Override
    protected void onExceptionThrown(Throwable error)
    {
        super.onExceptionThrown(error);
        postResult(new UpdateLocalContactImageEvent(error.getMessage()));
    }

    // ---------------------
    // Events
    // ---------------------

    public static class UpdateLocalContactImageEvent
    {
        public boolean error = false;
        public String errorMsg = null;
        public boolean changed;

        public UpdateLocalContactImageEvent(boolean changed)
        {
            this.changed = changed;
        }

        /**
         * The error constructor leaves changed at its default, false.
         */
        public UpdateLocalContactImageEvent(String msg)
        {
            this.error = true;
            this.errorMsg = msg;
        }
    }
}
