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

import rx.Observable;
import rx.Observer;

// loads the phone contacts once in the background, caches them and hands them to every observer on the main thread
public class RXManager {

    private static final Handler MAIN_THREAD = new Handler(Looper.getMainLooper());

    private Observable<RXData> mObservable = null;
    private volatile RXData mData = null;

    public static RXManager get() {
        return Holder.INSTANCE;
    }

    private static class Holder {
        static final RXManager INSTANCE = new RXManager();
    }

    private RXManager() {
    }

    // starts the load, or joins the running one, or answers from the cache; the observer is called on the main thread
    // (rx's own schedulers are not used: rx.android isn't in the dependencies, and Schedulers' Android probe fails under Robolectric)
    public synchronized void getData(Observer<RXData> observer, String callerTag) {
        L.d(this, "getData: " + callerTag + " | cached: " + (mData != null));
        final Observer<RXData> mainThreadObserver = onMainThread(observer);
        if (mObservable == null) {
            final Observable<RXData> observable = Observable.fromCallable(new Callable<RXData>() {
                @Override
                public RXData call() throws Exception {
                    return load();
                }
            }).cache();
            mObservable = observable;
            // the first subscription runs the load, so it is made on a background thread
            new Thread(new Runnable() {
                @Override
                public void run() {
                    observable.subscribe(mainThreadObserver);
                }
            }, "RXManager").start();
        } else
            mObservable.subscribe(mainThreadObserver);
    }

    // loadIfMissing: load the contacts now on the calling thread, if they are not cached yet
    public RXData getCachedData(boolean loadIfMissing, String callerTag) {
        L.d(this, "getCachedData: " + callerTag + " | cached: " + (mData != null));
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

    private static Observer<RXData> onMainThread(final Observer<RXData> observer) {
        return new Observer<RXData>() {
            @Override
            public void onCompleted() {
                MAIN_THREAD.post(new Runnable() {
                    @Override
                    public void run() {
                        observer.onCompleted();
                    }
                });
            }

            @Override
            public void onError(final Throwable e) {
                MAIN_THREAD.post(new Runnable() {
                    @Override
                    public void run() {
                        observer.onError(e);
                    }
                });
            }

            @Override
            public void onNext(final RXData data) {
                MAIN_THREAD.post(new Runnable() {
                    @Override
                    public void run() {
                        observer.onNext(data);
                    }
                });
            }
        };
    }

    private RXData load() {
        PhoneContactUtil.UpdatePhoneContactsEventForRXData data = PhoneContactUtil.loadData();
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
            Set<String> filteredAccounts = MainApp.getPrefs().filteredAccounts();
            List<String> active = new ArrayList<>();
            for (int i = 0; i < mAccountTypes.size(); i++)
                if (!filteredAccounts.contains(mAccountTypes.get(i)))
                    active.add(mAccountTypes.get(i));
            return active;
        }
    }
}
