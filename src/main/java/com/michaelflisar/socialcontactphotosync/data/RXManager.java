package com.michaelflisar.socialcontactphotosync.data;

import android.os.Handler;
import android.os.Looper;

import com.michaelflisar.socialcontactphotosync.app.MainApp;
import com.michaelflisar.socialcontactphotosync.entities.PhoneContact;
import com.michaelflisar.socialcontactphotosync.utils.PhoneContactUtil;
import com.michaelflisar.swissarmy.logging.L;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;

import rx.Observable;
import rx.Observer;
import rx.Scheduler;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

// loads the phone contacts once in the background, caches them and hands them to every observer on the main thread
public class RXManager {

    // rx.android isn't in the dependencies: the main thread's scheduler posts to its looper
    private static final Scheduler MAIN_THREAD = Schedulers.from(new Executor() {
        private final Handler mHandler = new Handler(Looper.getMainLooper());

        @Override
        public void execute(Runnable command) {
            mHandler.post(command);
        }
    });

    /**
     * mObservable is only touched in synchronized methods. mData is volatile because load() writes
     * it on an io thread while others read it.
     */
    private Observable<RXData> mObservable = null;
    private volatile RXData mData = null;

    public static RXManager get() {
        return Holder.INSTANCE;
    }

    /**
     * The holder creates the instance on the first get(). Class initialisation makes this
     * thread-safe.
     */
    private static class Holder {
        static final RXManager INSTANCE = new RXManager();
    }

    private RXManager() {
    }

    // starts the load, or joins the running one, or answers from the cache; the observer is called on the main thread
    public synchronized void getData(Observer<RXData> observer, String callerTag) {
        L.d(this, "getData: " + callerTag + " | cached: " + (mData != null));
        if (mObservable == null) {
            // cache() runs the load once on the first subscription and replays its result to every
            // later observer.
            mObservable = Observable.fromCallable(new Callable<RXData>() {
                @Override
                public RXData call() throws Exception {
                    return load();
                }
            }).subscribeOn(Schedulers.io()).doOnError(new Action1<Throwable>() {
                @Override
                public void call(Throwable e) {
                    // a failed load is not kept: the next call loads again
                    clearCached();
                }
            }).cache();
        }
        // Each observer gets the value and completion on the main thread.
        mObservable.observeOn(MAIN_THREAD).subscribe(observer);
    }

    // loadIfMissing: load the contacts now on the calling thread, if they are not cached yet
    public RXData getCachedData(boolean loadIfMissing, String callerTag) {
        L.d(this, "getCachedData: " + callerTag + " | cached: " + (mData != null));
        // This load bypasses mObservable and only sets mData.
        if (mData == null && loadIfMissing)
            load();
        return mData;
    }

    public boolean cacheExists() {
        return mData != null;
    }

    public synchronized void clearCached() {
        mObservable = null;
        mData = null;
    }

    private RXData load() {
        PhoneContactUtil.UpdatePhoneContactsEventForRXData data = PhoneContactUtil.loadData();
        // mData is set before returning, so onCompleted handlers can read it from getCachedData.
        mData = new RXData(data.contacts, data.accountTypes);
        return mData;
    }

    public static class RXData {
        public ArrayList<PhoneContact> contacts;
        private ArrayList<String> mAccountTypes;

        public RXData(ArrayList<PhoneContact> contacts, ArrayList<String> accountTypes) {
            this.contacts = contacts;
            mAccountTypes = accountTypes;
        }

        public ArrayList<String> getAllAccountTypes() {
            return mAccountTypes;
        }

        // the account types that are not filtered in the settings
        public List<String> getActiveAccountTypes() {
            // Read from the preferences on every call, so filter changes apply without reloading
            // the contacts.
            Set<String> filteredAccounts = MainApp.getPrefs().filteredAccounts();
            List<String> active = new ArrayList<>();
            for (int i = 0; i < mAccountTypes.size(); i++)
                if (!filteredAccounts.contains(mAccountTypes.get(i)))
                    active.add(mAccountTypes.get(i));
            return active;
        }
    }
}
