/*
 * Reapplies a stored history image as a contact's photo by calling
 * HistoryImageManager.reuseHistoryImage, then posts an UpdateContactPhotoEvent with the same
 * contact and image. The same event is posted when the run throws, so the event itself does not
 * tell success from failure.
 */
package com.michaelflisar.socialcontactphotosync.jobs;

import com.michaelflisar.androknife2.jobs.BaseJob;
import com.michaelflisar.socialcontactphotosync.classes.HistoryImage;
import com.michaelflisar.socialcontactphotosync.entities.PhoneContact;
import com.michaelflisar.socialcontactphotosync.utils.HistoryImageManager;
import com.path.android.jobqueue.Params;

public class UpdateContactPhotoJob extends BaseJob {

    public static final int PRIORITY = 1;
    /**
     * Every instance shares this one key, whichever contact it updates.
     */
    public static final String KEY = AutoSyncJob.class.getName();

    private PhoneContact mContact;
    private HistoryImage mHistoryImage;

    public UpdateContactPhotoJob(PhoneContact contact, HistoryImage historyImage) {
        super(new Params(PRIORITY), KEY);
        this.mContact = contact;
        this.mHistoryImage = historyImage;
    }


    @Override
    protected void onInternalRun() {
        HistoryImageManager.reuseHistoryImage(mContact, mHistoryImage);
        postResult(new UpdateContactPhotoEvent(mContact, mHistoryImage));
    }

    @Override
    protected void onExceptionThrown(Throwable error) {
        super.onExceptionThrown(error);
        // The event posted after an exception is identical to the one posted after a successful
        // run.
        postResult(new UpdateContactPhotoEvent(mContact, mHistoryImage));
    }

    public class UpdateContactPhotoEvent
    {
        public PhoneContact contact;
        public HistoryImage historyImage;

        public UpdateContactPhotoEvent(PhoneContact contact, HistoryImage historyImage)
        {
            this.contact = contact;
            this.historyImage = historyImage;
        }
    }
}
