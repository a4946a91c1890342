/*
 * Runs one environment check or folder measurement in the background, chosen by a Mode, and posts
 * the outcome as a CalcInfoEvent. The constructor fixes the mode and derives the job key from it.
 * onInternalRun picks a branch, computes one result object and posts it. onExceptionThrown posts
 * the same mode with a null result, so a listener gets an event for its mode whether the run
 * succeeds or fails.
 */
package com.michaelflisar.socialcontactphotosync.jobs;

import com.michaelflisar.androknife2.jobs.BaseJob;
import com.michaelflisar.socialcontactphotosync.app.MainApp;
import com.michaelflisar.socialcontactphotosync.classes.FolderData;
import com.michaelflisar.socialcontactphotosync.general.BaseDef;
import com.michaelflisar.socialcontactphotosync.utils.AppUtil;
import com.michaelflisar.socialcontactphotosync.utils.HistoryImageManager;
import com.michaelflisar.socialcontactphotosync.utils.StorageUtil;
import com.michaelflisar.storagemanager.interfaces.IFolder;
import com.path.android.jobqueue.Params;
import com.stericson.RootTools.RootTools;

public class CalcInfoJob extends BaseJob
{
    public final static String BASE_KEY = CalcInfoJob.class.getName();
    public final static int PRIORITY = 1;

    /**
     * Constant order matters: each ordinal goes into the job key, so reordering the constants
     * changes the keys of existing modes.
     */
    public static enum Mode
    {
        CheckRoot,
        CheckFacebook,
        CheckFacebookMessenger,
        CalcHistorySize,
        CalcFolderModeSize,
        CheckLinkedIn,
    }

    private Mode mMode;

    public CalcInfoJob(Mode mode)
    {
        // The key is the class name plus the mode ordinal, e.g. CheckFacebook (ordinal 1) gives
        // "...CalcInfoJob|1", so each mode has its own key.
        super(new Params(PRIORITY), BASE_KEY + "|" + mode.ordinal());

        mMode = mode;
    }

    @Override
    protected void onInternalRun()
    {
        // The result type depends on the branch: a FolderData for the two size modes, a boxed
        // Boolean for the check modes.
        Object result = null;

        switch (mMode)
        {
            case CalcFolderModeSize:
            case CalcHistorySize:
            {
                // Both size modes share this branch and differ only in the path: the preference
                // path for folder mode, the history folder path otherwise.
                String path = mMode == Mode.CalcFolderModeSize ? MainApp.getPrefs().pathFolderMode() : HistoryImageManager.getHistoryFolderRealPathData();
                IFolder folder = StorageUtil.getFolderFromUriStringAndUpdatePermissions(MainApp.get(), path, true);
                result = new FolderData(folder);
                break;
            }
            case CheckFacebook:
                result = AppUtil.isAppInstalled(BaseDef.FACEBOOK_APP_PACKAGE_NAME);
                break;
            case CheckFacebookMessenger:
                result = AppUtil.isAppInstalled(BaseDef.FACEBOOK_MESSENGER_PACKAGE_NAME);
                break;
            case CheckRoot:
                result = RootTools.isRootAvailable();
                break;
            case CheckLinkedIn:
                result = AppUtil.isAppInstalled(BaseDef.LINKEDIN_APP_PACKAGE_NAME);
                break;
        }
        postResult(new CalcInfoEvent(mMode, result));
    }

    @Override
    protected void onExceptionThrown(Throwable t)
    {
        super.onExceptionThrown(t);
        // A null result marks failure, so consumers of CalcInfoEvent must check for null before
        // using it.
        postResult(new CalcInfoEvent(mMode, null));
    }

    public static class CalcInfoEvent
    {
        public Mode mode;
        public Object result;

        public CalcInfoEvent(Mode mode, Object result)
        {
            this.mode = mode;
            this.result = result;
        }

        /**
         * This is an unchecked cast to whatever type the caller assigns. Asking for a Boolean on a
         * size-mode event fails with ClassCastException at the call site.
         */
        public <T> T getResult()
        {
            return (T) result;
        }
    }
}
