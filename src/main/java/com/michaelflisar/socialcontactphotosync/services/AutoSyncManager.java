/*
 * Runs one auto-sync pass for a service through a single shared instance. onServiceStartet stores
 * the service, builds the AutoSyncData tracker over the active contact types, registers on the
 * event bus and puts the service in the foreground with a progress notification. doWork checks the
 * charging precondition and waits for the contact cache. It then logs in to and loads each
 * network, hands successful loads to AutoSyncJob, and polls until the tracker reports finished.
 * onServiceDestroyed turns the tracker's results into a summary notification, so the three calls
 * must come in that order, since each reads fields the earlier ones set.
 */
package com.michaelflisar.socialcontactphotosync.services;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;

import com.michaelflisar.adsandbuy.checkout.CheckoutManager;
import com.michaelflisar.androknife2.activities.FeedbackActivity;
import com.michaelflisar.androknife2.bus.BusProvider;
import com.michaelflisar.androknife2.utils.Tools;
import com.michaelflisar.socialcontactphotosync.R;
import com.michaelflisar.socialcontactphotosync.activities.AdActivity;
import com.michaelflisar.socialcontactphotosync.activities.MainActivity;
import com.michaelflisar.socialcontactphotosync.app.MainApp;
import com.michaelflisar.socialcontactphotosync.classes.AutoSyncData;
import com.michaelflisar.socialcontactphotosync.classes.ContactType;
import com.michaelflisar.socialcontactphotosync.classes.ProfileAutoSyncData;
import com.michaelflisar.socialcontactphotosync.data.RXManager;
import com.michaelflisar.socialcontactphotosync.general.BaseDef;
import com.michaelflisar.socialcontactphotosync.general.Temp;
import com.michaelflisar.socialcontactphotosync.interfaces.IMePerson;
import com.michaelflisar.socialcontactphotosync.jobs.AutoSyncJob;
import com.michaelflisar.socialcontactphotosync.jobs.UpdateNetworkContactsJob;
import com.michaelflisar.swissarmy.logging.L;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import rx.Observer;

/**
 * Verwaltet den Auto-Sync des UpdateService: lädt im Hintergrund neue Netzwerkdaten für Kontakte und
 * überprüft diese auf Änderungen wie z.B. ein Profilbild
 */
public class AutoSyncManager {

    /**
     * One builder serves the start, progress and summary notifications, so settings made earlier
     * (icons, ongoing, progress) carry over unless they are set again.
     */
    private NotificationCompat.Builder mBuilder = null;
    /**
     * The foreground notification under this id is removed by stopForeground(true) at the end of
     * the run.
     */
    private static final int NOTIFICATION_ID = 1;
    /**
     * The summary gets its own id, so it stays visible after the foreground notification is
     * removed.
     */
    private static final int NOTIFICATION_ID_FINISHED = 2;
    /**
     * Collects per-network and profile results; it is replaced by the instance carried in each
     * AutoSyncNotificationEvent, so every reader re-reads the field.
     */
    private AutoSyncData mSyncData = null;
    private boolean mExceptionOccurred = false;
    /**
     * Must hold a Service, because the notification code casts it to Service; it is null between
     * onServiceDestroyed and the next start.
     */
    private Context mContext = null;
    /**
     * Its type id is compared with each network's type id to decide whether that network's result
     * also counts for the profile.
     */
    private IMePerson mPersonToSyncProfile;


    /**
     * An empty list makes the summary report that no network is enabled.
     */
    private List<ContactType> mTypesToCheck = null;
    /**
     * Set once per start and passed to every AutoSyncJob, so all jobs of one run share the same
     * timestamp.
     */
    private Date mDate = null;
    /**
     * No code in this class changes it, so every AutoSyncJob here receives true.
     */
    private boolean mUserKnowsAboutUpdate = true;

    // ---------------------
    // Singleton access
    // ---------------------

    // we use the Initialization On-Demand Holder pattern here!

    public static AutoSyncManager get() {
        // The nested Holder class is only initialized on the first get(), so the instance is
        // created lazily and the JVM's class initialization guards that creation.
        return Holder.INSTANCE;
    }

    private static class Holder {
        static final AutoSyncManager INSTANCE = new AutoSyncManager();
    }

    private AutoSyncManager() {
        L.d(this, "AutoSyncManager created!");
    }

    // ---------------------
    // interface
    // ---------------------

    public void onServiceStartet(Service service) {

        mContext = service;

        // The profile data is re-read here, so the getContact() calls below and in doWork see the
        // current state.
        ProfileAutoSyncData.get().read();
        mDate = new Date();

        mTypesToCheck = BaseDef.getActiveContactType(false);
        // The second argument tells the tracker whether a profile check belongs to this run.
        mSyncData = new AutoSyncData(mTypesToCheck, ProfileAutoSyncData.get().getContact() != null);

        // After this, the @Subscribe methods receive bus events; it has to happen before doWork
        // starts any job.
        BusProvider.getInstance().register(this);
        L.d(this, "AutoSyncManager - Service gestartet...");

        // den Checkout manager im Service initialisieren
        CheckoutManager.getInstance().onStartService(service);

        // Must run after mContext is set, because it builds with mContext and calls
        // startForeground on it.
        initNotification();
    }

    public void onServiceDestroyed() {
        // Unregistering first stops bus events from changing mSyncData or mBuilder while the
        // summary is built.
        BusProvider.getInstance().unregister(this);

        // finishNotification uses mContext and casts it to Service, so it has to run before
        // mContext is cleared.
        finishNotification();
        mContext = null;
        CheckoutManager.getInstance().onDestroyService();

        L.d(this, "UpdateService - Service beendet");
    }

    public void doWork() {

        L.d(this, "UpdateService beginnt mit der Arbeit...");

        // Vor jeglichen weiteren Aktionen werden Vorbedinungen in Bezug auf das Smartphone geprüft
        boolean wifiNecessary = MainApp.getPrefs().syncOnWifiOnly();
        // Missing Wi-Fi only blocks networks one by one further down, while missing charging stops
        // the whole run.
        boolean wifiMissing = wifiNecessary && !Tools.isNetworkWifi(mContext);
        boolean error = false;
        boolean chargingNecessary = MainApp.getPrefs().syncWhileChargingOnly();
        // For example, with the charging-only preference on and the phone unplugged, a global
        // precondition error is stored and doWork returns without loading anything; the summary
        // then reports that error.
        if (chargingNecessary && !Tools.isCharging(mContext)) {
            error = true;
            mSyncData.setGlobalPreconditionError(mContext.getString(R.string.error_auto_update_no_charging));
            L.d(this, "Handy wird nicht geladen!");
        }
        if (!error) {

            // das Netzwerk für das Profil wird hier getrennt gewonnen
            mPersonToSyncProfile = ProfileAutoSyncData.get().getContact();

            // 1. Wir laden die Kontakte und warten so lange, bis wir sie haben
            RXManager.get().getData(new Observer<RXManager.RXData>() {
                @Override
                public void onCompleted() {
                }

                @Override
                public void onError(Throwable e) {
                }

                @Override
                public void onNext(RXManager.RXData data) {
                }
            }, "AutoSyncManager - doWork");
            // Polls every five seconds; an interrupt is logged and flagged, but the loop keeps
            // waiting.
            while (!RXManager.get().cacheExists()) {
                try {
                    Thread.sleep(5000);
                } catch (InterruptedException e) {
                    mExceptionOccurred = true;
                    L.e(this, e);
                }
            }
            L.d(this, "UpdateService - Kontakte geladen");

            for (int i = 0; i < mTypesToCheck.size(); i++) {
                ContactType type = mTypesToCheck.get(i);
                boolean okToLoad = false;
                // For example, with Wi-Fi-only on, the phone on mobile data and a type that cannot
                // work offline, the type is marked with the no-Wi-Fi error and no job starts for
                // it.
                if (wifiMissing && !BaseDef.worksOffline(type)) {
                    // ohne WIFI wird dieses Netzwerk nicht geladen
                    mSyncData.updateCheck(type, mContext.getString(R.string.error_auto_update_no_wifi));
                    updateNotification(type);
                    // evtl. muss das Profil als error gemeldet werden
                    if (mPersonToSyncProfile != null && mPersonToSyncProfile.getType().getId() == type.getId()) {
                        mSyncData.updateCheckProfile(mContext.getString(R.string.error_auto_update_no_wifi));
                        updateNotification(null);
                    }
                    L.d(this, "Netzwerk braucht WIFI: " + type);
                } else okToLoad = true;

                if (okToLoad) {
                    // wir starten den Netzwerk-Login-Job
                    UpdateNetworkContactsJob job = new UpdateNetworkContactsJob(type, UpdateNetworkContactsJob.Mode.Login);
                    // The Load step runs only when start(false) returns false and the login job
                    // has a cached result; in every other case this loop does nothing more for the
                    // type.
                    if (!job.start(false)) {
                        Object cached = job.getCachedResult();
                        if (cached != null) {

                            // 2. Wir laden das Netzwerk
                            job = new UpdateNetworkContactsJob(type, UpdateNetworkContactsJob.Mode.Load);
                            if (!job.start(false)) {
                                cached = job.getCachedResult();
                                if (cached != null) {
                                    // das zuletzt geladene LoadEvent aus dem Cache prüfen
                                    UpdateNetworkContactsJob.LoadEvent event = (UpdateNetworkContactsJob.LoadEvent) MainApp.getCached(UpdateNetworkContactsJob.getKeyLoad(type));
                                    if (event != null) {
                                        checkNetwork(event);
                                    }
                                }
                            }
                        }
                    }
                }
            }

            // 2. Wir warten, bis alle Netzwerke 1x überprüft wurden
            while (true) {
                if (mSyncData != null && mSyncData.isFinished())
                    break;
                try {
                    Thread.sleep(5000);
                } catch (InterruptedException e) {
                    mExceptionOccurred = true;
                    L.e(this, e);
                }
            }
        }
    }

    // ---------------------
    // Noti Handling
    // ---------------------

    private void initNotification() {
        // Starts as an ongoing notification with an indeterminate bar and no click target, shown
        // in the foreground under NOTIFICATION_ID.
        mBuilder = new NotificationCompat.Builder(mContext);
        mBuilder.setSmallIcon(R.drawable.stat_notify_sync_anim0);
        mBuilder.setContentTitle(mContext.getString(R.string.app_name));
        mBuilder.setLargeIcon(BitmapFactory.decodeResource(MainApp.get().getResources(), R.drawable.icon));
        mBuilder.setColor(Color.BLACK);
        mBuilder.setTicker(mContext.getString(R.string.auto_sync_started));
        mBuilder.setContentIntent(null);
        mBuilder.setAutoCancel(false);
        mBuilder.setOngoing(true);
        mBuilder.setProgress(0, 0, true);
        String contentText = mContext.getString(R.string.preparing_for_auto_sync);
        mBuilder.setContentText(contentText);
        Notification not = mBuilder.build();
        ((Service) mContext).startForeground(NOTIFICATION_ID, not);
    }

    private void updateNotification(ContactType type) {
        // A null type, which profile updates pass in, leaves the notification unchanged.
        if (type != null) {
            AutoSyncData.ProgressData data = mSyncData.getData(type);
            if (data == null) {
                L.d(AutoSyncManager.this, "data==NULL | type=" + type);
            } else {
                int index = mSyncData.getIndex(type);
                // The position is shown one-based: index 0 of 3 tracked networks gives "1" and
                // "3".
                String contentTextShort = mContext.getString(R.string.checking_network, String.valueOf(index + 1), String.valueOf(mSyncData.size()), mContext.getString(BaseDef.getContactData(type).getResName()));
                // Shows how many contacts of this network have been checked so far, out of its
                // maximum, with the plural picked by that maximum.
                String contentTextLong = mContext.getString(R.string.contacts_of_contacts_checked, String.valueOf(data.getProgress()), mContext.getResources().getQuantityString(R.plurals.contacts3, data.getMax(), data.getMax()));
                // Turns off the indeterminate bar, so progress is shown only in the text.
                mBuilder.setProgress(0, 0, false);
                mBuilder.setContentText(contentTextShort);
                mBuilder.setStyle(new NotificationCompat.BigTextStyle().bigText(contentTextShort + "\n" + contentTextLong));
                Notification not = mBuilder.build();
                ((Service) mContext).startForeground(NOTIFICATION_ID, not);
            }
        }
    }

    private void finishNotification() {

        // 1. kurz noch die Zusammenstellung
        List<ContactType> errorNetworks = mSyncData.getErrorNetworks();
        List<AutoSyncData.ContactErrorData> errorContacts = mSyncData.getErrorContacts();
        int updated = mSyncData.getUpdatedCount();
        int checked = mSyncData.getCheckedCount();
        boolean checkProfile = mSyncData.getCheckProfile();
        boolean showDetails = MainApp.getPrefs().showDetailedAutoSyncReport();
        boolean profilChanged = mSyncData.getProfilChanged();
        String error = mSyncData.getProfileErrorSave();

        // 2. Master-Notification zusammenstellen
        mBuilder.setSmallIcon(R.drawable.icon_not);
        mBuilder.setTicker(mContext.getString(R.string.auto_sync_finished));

        // 3. Infos zusammenstellen
        String text = null;
        String subText = null;
        ArrayList<String> errors = null;

        boolean showAllPreconFails = !MainApp.getPrefs().silentPreconditionFailMode();
        // The cases below are checked in order, and the first match sets the summary text; when
        // none matches, or a matched case is suppressed, text stays null.
        if (mTypesToCheck.size() == 0) {
            text = MainApp.get().getString(R.string.no_network_enabled_title);
            subText = MainApp.get().getString(R.string.no_network_enabled_text);
        } else if (errorNetworks.size() == 0 && checked == 0 && !checkProfile) {
            text = MainApp.get().getString(R.string.no_contact_with_enabled_auto_sync_title);
            subText = MainApp.get().getString(R.string.no_contact_with_enabled_auto_sync_text);
        } else if (mSyncData.getGlobalPreconditionError() != null) {
            // In silent precondition mode a global precondition error produces no text.
            if (showAllPreconFails) {
                text = MainApp.get().getString(R.string.precondition_error);
                subText = mSyncData.getGlobalPreconditionError();
            }
        } else if (errorNetworks.size() > 0 || updated > 0 || profilChanged || error != null || (showDetails && errorContacts.size() > 0)) {
            // Netzwerkfehler, die nur wegen fehlendem Wifi auftraten, werden im stillen Modus evtl. nicht angezeigt
            String wifiError = MainApp.get().getString(R.string.error_auto_update_no_wifi);
            // A profile error counts as a real failure unless its text equals the no-Wi-Fi
            // message.
            boolean foundOtherThanWifiError = error != null && !error.equals(wifiError);
            boolean skip = false;
            for (int i = 0; i < errorNetworks.size(); i++) {
                // Any failed network whose saved error differs from the no-Wi-Fi message also
                // counts as a real failure.
                if (!mSyncData.getData(errorNetworks.get(i)).getErrorSave().equals(wifiError))
                    foundOtherThanWifiError = true;
            }

            // For example, two networks that failed only for lack of Wi-Fi, no updates and silent
            // precondition mode on give skip=true, so text stays null.
            if (updated == 0 && !foundOtherThanWifiError && !showAllPreconFails) {
                skip = true;
            }

            L.d(this, "foundOtherThanWifiError=" + foundOtherThanWifiError + " | skip=" + skip);

            if (!skip) {
                // The headline gives how many of the checked contacts were updated, with plurals
                // picked by the checked and updated counts.
                text = mContext.getString(R.string.updated_contacts, String.valueOf(updated), mContext.getResources().getQuantityString(R.plurals.contacts3, checked, checked), mContext.getResources().getQuantityString(R.plurals.has_been, updated));

                if (profilChanged) {
                    // A changed profile wraps the headline in the profile_and text.
                    text = mContext.getString(R.string.profile_and, text);
                }

                // Profil Error
                if (error != null) {
                    if (errors == null)
                        errors = new ArrayList<String>();
                    // Each error line is built from the same template: the source name followed by
                    // its saved error.
                    errors.add(mContext.getString(R.string.error_loading_network_single, mContext.getString(R.string.profile), error));
                }

                // Netzwerk Fehler
                if (errorNetworks.size() > 0) {
                    if (errors == null)
                        errors = new ArrayList<String>();
                    for (int i = 0; i < errorNetworks.size(); i++)
                        errors.add(mContext.getString(R.string.error_loading_network_single, mContext.getString(BaseDef.getContactData(errorNetworks.get(i)).getResName()), mSyncData.getData(errorNetworks.get(i)).getErrorSave()));
                    String info = mContext.getString(R.string.error_loading_networks_info, errorNetworks.size());
                    // subText collects one summary line per error group, joined by line breaks.
                    subText = subText != null ? subText + "\n" + info : info;
                }

                // Kontakt Fehler
                if (showDetails && errorContacts.size() > 0) {
                    if (errors == null)
                        errors = new ArrayList<String>();
                    for (int i = 0; i < errorContacts.size(); i++)
                        errors.add(mContext.getString(R.string.error_checking_contact_single, errorContacts.get(i).getContact().getName(), errorContacts.get(i).getNetworkName(), errorContacts.get(i).getError()));
                    String info = mContext.getString(R.string.error_checking_contacts_info, errorContacts.size());
                    subText = subText != null ? subText + "\n" + info : info;
                }
            }
        }

        boolean wereBoughtProductsLoaded = CheckoutManager.getInstance().wereBoughtProductsLoaded();

        // The full version counts as owned only if purchases were loaded and the full_version SKU
        // is among them.
        boolean isFullVersionAvailable = wereBoughtProductsLoaded && CheckoutManager.getInstance().checkIfSkuIsBought("full_version", MainApp.get());

        // 4. sound/silent
        boolean silentMode = MainApp.getPrefs().silentMode();

        // Despite the name, this is true whenever any summary text was produced, not only for
        // precondition errors.
        boolean preconditionFail = text != null;

        boolean show = false;
        // The summary appears when the forced flag is set, or when silent mode is off and a text
        // exists.
        if (Temp.FORCE_SHOW_NOT_AFTER_SYNC) {
            show = true;
        } else {
            if (!silentMode && preconditionFail) {
                show = true;
            }
        }
        // A forced summary without text gets a fixed placeholder, so the notification is never
        // built with null text.
        if (Temp.FORCE_SHOW_NOT_AFTER_SYNC && text == null) {
            text = "TEST";
        }

        if (show) {
            // Benachrichtigung erstellen: ohne Vollversion evtl. über die AdActivity, sonst direkt zur MainActivity
            Intent nIntent;
            boolean fn = isFullVersionAvailable;
            // Without the full version, and with the ads flag on, tapping opens AdActivity
            // carrying the summary and error list; otherwise it opens MainActivity marked as
            // coming from auto-sync.
            if (Temp.ENABLE_GOOGLE_CONFIRM_ADS && !fn) {
                nIntent = new Intent(mContext, AdActivity.class);
                if (text != null)
                    nIntent.putExtra("title", text);
                if (subText != null)
                    nIntent.putExtra("subTitle", subText);
                if (errors != null)
                    nIntent.putExtra("details", errors);
            } else {
                nIntent = new Intent(mContext, MainActivity.class);
                nIntent.putExtra("autosync", true);
            }

            // FLAG_UPDATE_CURRENT keeps one PendingIntent for this target and replaces its extras
            // with this run's summary.
            PendingIntent pIntent = PendingIntent.getActivity(mContext, 0, nIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            mBuilder.setContentIntent(pIntent);
            mBuilder.setProgress(0, 0, false);

            // When purchases loaded but the full version is missing, the summary cannot be swiped
            // away; autoCancel still removes it once it is tapped.
            boolean forceNotificationClick = wereBoughtProductsLoaded && !isFullVersionAvailable;

            mBuilder.setAutoCancel(true);
            mBuilder.setOngoing(forceNotificationClick);
            L.d(AutoSyncManager.class, "forceNotificationClick: " + forceNotificationClick);

            // Text setzen (Standard-Text / BigTextStyle)
            mBuilder.setContentText(text);
            // Without subText the style is reset to null, so a big-text style set by a progress
            // update does not carry over.
            if (subText != null)
                mBuilder.setStyle(new NotificationCompat.BigTextStyle().bigText(text + "\n" + subText));
            else mBuilder.setStyle(null);

            // zusätzlich Fehler als Action anbieten
            if (errors != null) {
                // The error list is also offered as a separate action that opens FeedbackActivity
                // with the details.
                Intent notificationIntent = new Intent(mContext, FeedbackActivity.class);
                notificationIntent.putExtra("title", MainApp.get().getString(R.string.error_details));
                notificationIntent.putExtra("infos", errors);

                PendingIntent contentIntent = PendingIntent.getActivity(mContext, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                mBuilder.addAction(R.drawable.ic_info_outline_black_24dp, MainApp.get().getString(R.string.error_details), contentIntent);
            }

            // Noti-Darstellung setzen
            if (!MainApp.getPrefs().silentNotifications()) {
                // The default notification sound is set only when at least one contact was
                // updated.
                if (updated > 0) {
                    Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                    mBuilder.setSound(soundUri);
                } else {
                    mBuilder.setSound(null);
                }
                mBuilder.setVibrate(new long[]{0});
            }

            // Noti bauen und anzeigen
            Notification notification = mBuilder.build();
            NotificationManager mNotifyMgr = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
            // Posted under the separate id, so the summary is not lost when the foreground
            // notification is removed below.
            mNotifyMgr.notify(NOTIFICATION_ID_FINISHED, notification);
        }
        ((Service) mContext).stopForeground(true);
    }

    // ---------------------
    // Verarbeitung
    // ---------------------

    private void checkNetwork(UpdateNetworkContactsJob.LoadEvent event) {
        // An error load is recorded for its network, a successful load starts an AutoSyncJob, and
        // any other status leaves the network unchanged.
        if (event.status == BaseDef.LoadStatus.Error) {
            mSyncData.updateCheck(event.type, event.error);
            updateNotification(event.type);
            L.d(AutoSyncManager.this, "Netzwerk konnte nicht geladen werden: " + event.type);
        } else if (event.status == BaseDef.LoadStatus.Success) {
            L.d(AutoSyncManager.this, "Netzwerk wird geprüft: " + event.type);
            new AutoSyncJob(mSyncData, event.type, mDate, mUserKnowsAboutUpdate).start(true);
        }

        // das Profil prüfen, falls es zu diesem Netzwerk gehört
        if (mPersonToSyncProfile != null && mPersonToSyncProfile.getType().getId() == event.type.getId()) {
            checkProfile(event);
        }
    }

    private void checkProfile(UpdateNetworkContactsJob.LoadEvent event) {
        if (event.status == BaseDef.LoadStatus.Error) {
            mSyncData.updateCheckProfile(event.error);
            updateNotification(null);
            L.d(AutoSyncManager.this, "Netzwerk für Profil konnte nicht geladen werden: " + event.type);
        } else if (event.status == BaseDef.LoadStatus.Success) {
            L.d(AutoSyncManager.this, "Profil wird geprüft: " + event.type);
            // INFO: unser Profile-Netzwerk ist immer null
            new AutoSyncJob(mSyncData, null, mDate, mUserKnowsAboutUpdate).start(true);
        }
    }


    // ---------------------
    // Events
    // ---------------------

    @Subscribe
    public void onNetworkContactsLoadedEvent(UpdateNetworkContactsJob.LoadEvent event) {
        // LoadEvents from the bus take the same path as the cached events read in doWork.
        checkNetwork(event);
    }

    @Subscribe
    public void onAutoSyncNotificationEvent(AutoSyncJob.AutoSyncNotificationEvent event) {
        // The event's tracker replaces the current one, so the wait loop and the summary read the
        // latest results.
        mSyncData = event.syncData;
        updateNotification(event.type);
    }
}
