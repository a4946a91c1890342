/*
 * Fetches contacts for one ContactType in two chained background steps: a Login job authenticates
 * and, on success, queues a Load job for the same type, which gathers the list of network
 * contacts. Progress and outcomes travel as LoginEvent and LoadEvent objects, first a LoggingIn or
 * Loading event posted straight on the bus, then a final event through postResult. Keys from
 * getKey tie each job and its cached result to a type and a mode. Load jobs for the OAuth networks
 * read the LoginEvent cached under the login key, so the Login step must have finished first.
 * Failures in either mode also leave an error LoadEvent cached under the load key.
 */
package com.michaelflisar.socialcontactphotosync.jobs;

import android.content.Intent;

import com.michaelflisar.androknife2.bus.BusProvider;
import com.michaelflisar.androknife2.holders.BooleanHolder;
import com.michaelflisar.androknife2.holders.StringHolder;
import com.michaelflisar.androknife2.jobs.BaseJob;
import com.michaelflisar.socialcontactphotosync.activities.LoginActivity;
import com.michaelflisar.socialcontactphotosync.app.MainApp;
import com.michaelflisar.socialcontactphotosync.classes.ContactType;
import com.michaelflisar.socialcontactphotosync.general.BaseDef;
import com.michaelflisar.socialcontactphotosync.networks.authentification.GooglePlusManager;
import com.michaelflisar.socialcontactphotosync.networks.authentification.OAuthGooglePlusManager;
import com.michaelflisar.socialcontactphotosync.networks.authentification.OAuthInstagramManager;
import com.michaelflisar.socialcontactphotosync.networks.authentification.OAuthTwitterManager;
import com.michaelflisar.socialcontactphotosync.networks.authentification.OAuthVKontakteManager;
import com.michaelflisar.socialcontactphotosync.networks.authentification.OAuthXingManager;
import com.michaelflisar.socialcontactphotosync.networks.contacts.BaseNetworkContact;
import com.michaelflisar.socialcontactphotosync.networks.results.LoginResult;
import com.michaelflisar.socialcontactphotosync.networks.results.NetworkContactsDownloadResult;
import com.michaelflisar.socialcontactphotosync.networks.utils.FacebookUtil;
import com.michaelflisar.socialcontactphotosync.networks.utils.FolderUtils;
import com.michaelflisar.socialcontactphotosync.networks.utils.HikeUtil;
import com.michaelflisar.socialcontactphotosync.networks.utils.LinkedInUtil;
import com.michaelflisar.socialcontactphotosync.networks.utils.LoginUtil;
import com.michaelflisar.socialcontactphotosync.networks.utils.UrlUtils;
import com.michaelflisar.socialcontactphotosync.networks.utils.ViberUtils;
import com.michaelflisar.socialcontactphotosync.networks.utils.WhatsAppUtil;
import com.michaelflisar.swissarmy.logging.L;
import com.path.android.jobqueue.Params;

import java.util.ArrayList;

public class UpdateNetworkContactsJob extends BaseJob
{
	/**
	 * Prefix of every key built by getKey; it is the fully qualified name of this class.
	 */
	public static final String BASE_KEY = UpdateNetworkContactsJob.class.getName();
	/**
	 * Passed into Params for every job of this class, so both modes and the chained Load job run
	 * at the same priority.
	 */
	public static final int PRIORITY = 1;

	/**
	 * Outcome of the Login step. result stays null for types that succeed without a login call and
	 * for exceptions. error is set only when a login result or an exception supplied a message.
	 */
	public static class LoginEvent
	{
		public BaseDef.LoginStatus status;
		public String error;
		public ContactType type;
		public LoginResult result;

		public LoginEvent(ContactType type, BaseDef.LoginStatus status, String error, LoginResult result)
		{
			this.status = status;
			this.error = error;
			this.type = type;
			this.result = result;
		}
	}
	
	/**
	 * Outcome of the Load step. contacts is null for the Loading event and for every error event.
	 */
	public static class LoadEvent
	{
		public BaseDef.LoadStatus status;
		public String error;
		public ContactType type;
		public ArrayList<BaseNetworkContact> contacts;

		public LoadEvent(ContactType type, BaseDef.LoadStatus status, String error, ArrayList<BaseNetworkContact> contacts)
		{
			this.status = status;
			this.error = error;
			this.type = type;
			this.contacts = contacts;
		}
	}

    /**
     * The ordinal of each constant is part of the job key (Login is 0, Load is 1), so reordering
     * the constants changes every key.
     */
    public enum Mode
    {
        Login, Load
    };

	/**
	 * Type and mode are fixed at construction and choose the branch in onInternalRun.
	 */
	private ContactType mType;
	private Mode mMode;

	/**
	 * Example: a type whose getId() is 3 in Load mode gives BASE_KEY + "|3|1". The same key is
	 * used by getCached and cacheAndPost lookups elsewhere in this class.
	 */
	public static final String getKey(ContactType type, Mode mode)
	{
		return BASE_KEY + "|" + type.getId() + "|" + mode.ordinal();
	}

    public static String getKeyLoad(ContactType type)
    {
        return getKey(type, Mode.Load);
    }

    public static String getKeyLogin(ContactType type)
    {
        return getKey(type, Mode.Login);
    }
	
	/**
	 * The key handed to BaseJob identifies this job for one type and mode.
	 */
	public UpdateNetworkContactsJob(ContactType type, Mode m)
	{		
		super(new Params(PRIORITY), getKey(type, m));
		
		mType = type;
        mMode = m;
	}

	@Override
	protected void onInternalRun() throws InterruptedException
	{
        // Login branch. Its result decides whether a Load job follows.
        if (mMode == Mode.Login)
        {
            // Posted directly on the bus rather than through postResult, so this progress event
            // never triggers the LoginActivity check.
            BusProvider.getInstance().post(new LoginEvent(mType, BaseDef.LoginStatus.LoggingIn, null, null));
            // Starts as Error. Types that need no login set Success directly and leave result
            // null. The login-call cases leave status at Error and let the returned result decide
            // it below.
            BaseDef.LoginStatus status = BaseDef.LoginStatus.Error;
            LoginResult result = null;

            switch (mType.getId())
            {
                case BaseDef.WhatsApp:
                    status = BaseDef.LoginStatus.Success;
                    break;
                case BaseDef.Viber:
                    status = BaseDef.LoginStatus.Success;
                    break;
                case BaseDef.GooglePlus:
                    // Without OAuth2 the manager is polled every 500 ms until syncLogin reports it
                    // is done. An interrupt while sleeping ends the job with InterruptedException.
                    if (!MainApp.getPrefs().useOAUTH2ForGooglePlus())
                    {
						BooleanHolder loggedIn = new BooleanHolder();
						StringHolder err = new StringHolder();
						// Hier warten bis der manager endlich mit Google Plus Login fertig ist
						while (!GooglePlusManager.get().syncLogin(loggedIn, err))
							Thread.sleep(500);
						// The holders filled by syncLogin are turned into a LoginResult, so this
						// path is judged below the same way as the OAuth results.
						if (loggedIn.get())
							result = new LoginResult();
						else
							result = new LoginResult(err.get());
                    }
                    else
                        result = OAuthGooglePlusManager.get().syncLogin(true);
                    break;
                case BaseDef.Twitter:
                    result = OAuthTwitterManager.get().syncLogin(false);
                    break;
                case BaseDef.Instagram:
                    result = OAuthInstagramManager.get().syncLogin(false);
                    break;
                case BaseDef.Hike:
                    status = BaseDef.LoginStatus.Success;
                    break;
                case BaseDef.Url:
                    status = BaseDef.LoginStatus.Success;
                    break;
                case BaseDef.VKontakte:
                    result = OAuthVKontakteManager.get().syncLogin(true);
                    break;
                case BaseDef.Facebook:
                    status = BaseDef.LoginStatus.Success;
                    break;
                case BaseDef.LinkedIn:
                    status = BaseDef.LoginStatus.Success;
                    break;
                case BaseDef.Folder:
                    status = BaseDef.LoginStatus.Success;
                    break;
                case BaseDef.Xing:
                    result = OAuthXingManager.get().syncLogin(false);
                    break;
                default:
                    // An unhandled type ends the job through onExceptionThrown, which posts and
                    // caches error events.
                    throw new RuntimeException("Login für " + mType + " nicht implementiert!");
            }
            String err = null;
            // Only the cases that called a login method reach this block, so result is read only
            // when one was assigned.
            if (status != BaseDef.LoginStatus.Success)
            {
                // A reported error wins: its message is kept and status stays Error. Otherwise
                // isLoggedIn alone decides Success or Error.
                if (result.hasError())
                    err = result.getErrorMsg();
                else
                {
                    if (!result.isLoggedIn())
                        status = BaseDef.LoginStatus.Error;
                    else
                        status = BaseDef.LoginStatus.Success;
                }
            }
            postResult(new LoginEvent(mType, status, err, result));
            L.d(this, "[JOB] " + mType + " UpdateNetwork LOGIN fertig - Status: " + status);

            // Falls der Job nicht abgebrochen wurde, starte bei Erfolg einen Load Job, sonst cache den Fehler als Load Ergebnis
            if (!isCancelled())
            {
                // On success the Load job for the same type is queued. On failure no Load job
                // runs, so an error LoadEvent is cached instead; readers of the load key then see
                // the failure too.
                if (status == BaseDef.LoginStatus.Success)
                {
                    UpdateNetworkContactsJob job = new UpdateNetworkContactsJob(mType, Mode.Load);
                    job.start(true);
                }
                else
                {
                    LoadEvent event = new LoadEvent(mType, BaseDef.LoadStatus.Error, err, null);
                    MainApp.cacheAndPost(getKeyLoad(mType), event);
                }
            }
        }
        else
        {
            // Load branch. The Loading event also goes straight to the bus.
            BusProvider.getInstance().post(new LoadEvent(mType, BaseDef.LoadStatus.Loading, null, null));
            ArrayList<BaseNetworkContact> contacts = null;
            // The switch below has no default, so a type not listed ends with Error, a null error
            // message and null contacts.
            BaseDef.LoadStatus status = BaseDef.LoadStatus.Error;
            String err = null;

            switch (mType.getId())
            {
                case BaseDef.WhatsApp:
                    contacts = WhatsAppUtil.getAllNetworkContacts();
                    status = BaseDef.LoadStatus.Success;
                    break;
                case BaseDef.Viber:
                    contacts = ViberUtils.getAllNetworkContacts();
                    status = BaseDef.LoadStatus.Success;
                    break;
                case BaseDef.GooglePlus:
                    // The token comes from the LoginEvent cached under this type's login key. If
                    // that event is not Success, nothing is downloaded and status stays Error with
                    // a null message.
                    LoginEvent login_google_plus = (LoginEvent) MainApp.getCached(getKeyLogin(mType));
                    if (login_google_plus.status == BaseDef.LoginStatus.Success)
                    {
                        NetworkContactsDownloadResult res = null;
                        // The preference is read again here. The download method must match the
                        // login method chosen in the Login branch.
                        if (!MainApp.getPrefs().useOAUTH2ForGooglePlus())
                            res = GooglePlusManager.get().getAllNetworkContacts();
                        else
                            res = OAuthGooglePlusManager.get().syncDownloadContacts(login_google_plus.result.getToken());
                        if (!res.hasError())
                        {
                            contacts = res.getContacts();
                            status = BaseDef.LoadStatus.Success;
                        }
                        else
                            err = res.getErrorMsg();
                    }
                    break;
                case BaseDef.Twitter:
                    LoginEvent login_twitter = (LoginEvent) MainApp.getCached(getKeyLogin(mType));
                    if (login_twitter.status == BaseDef.LoginStatus.Success)
                    {
                        // Twitter, Instagram, VKontakte and Xing follow the same cached-login
                        // pattern as Google Plus, each with its own manager's token.
                        NetworkContactsDownloadResult res = OAuthTwitterManager.get().syncDownloadContacts(login_twitter.result.getToken());
                        if (!res.hasError())
                        {
                            contacts = res.getContacts();
                            status = BaseDef.LoadStatus.Success;
                        }
                        else
                            err = res.getErrorMsg();
                    }
                    break;
                case BaseDef.Instagram:
                    LoginEvent login_instagram = (LoginEvent) MainApp.getCached(getKeyLogin(mType));
                    if (login_instagram.status == BaseDef.LoginStatus.Success)
                    {
                        NetworkContactsDownloadResult res = OAuthInstagramManager.get().syncDownloadContacts(login_instagram.result.getToken());
                        if (!res.hasError())
                        {
                            contacts = res.getContacts();
                            status = BaseDef.LoadStatus.Success;
                        }
                        else
                            err = res.getErrorMsg();
                    }
                    break;
                case BaseDef.Hike:
                    // Local and messenger sources need no login state and are always marked
                    // Success once their util returns.
                    contacts = HikeUtil.getAllNetworkContacts();
                    status = BaseDef.LoadStatus.Success;
                    break;
                case BaseDef.Url:
                    contacts = UrlUtils.getAllNetworkContacts();
                    status = BaseDef.LoadStatus.Success;
                    break;
                case BaseDef.VKontakte:
                    LoginEvent login_vkontakte = (LoginEvent) MainApp.getCached(getKeyLogin(mType));
                    if (login_vkontakte.status == BaseDef.LoginStatus.Success)
                    {
                        NetworkContactsDownloadResult res = OAuthVKontakteManager.get().syncDownloadContacts(login_vkontakte.result.getToken());
                        if (!res.hasError())
                        {
                            contacts = res.getContacts();
                            status = BaseDef.LoadStatus.Success;
                        }
                        else
                            err = res.getErrorMsg();
                    }
                    break;
                case BaseDef.Facebook:
                    // Facebook and LinkedIn download without a cached login event but still check
                    // the download result for an error.
                    NetworkContactsDownloadResult result = FacebookUtil.getAllNetworkContacts();
                    if (!result.hasError())
                    {
                        contacts = result.getContacts();
                        status = BaseDef.LoadStatus.Success;
                    }
                    else
                        err = result.getErrorMsg();
                    break;
                case BaseDef.LinkedIn:
                    NetworkContactsDownloadResult result_linkedin = LinkedInUtil.getAllNetworkContacts();
                    if (!result_linkedin.hasError())
                    {
                        contacts = result_linkedin.getContacts();
                        status = BaseDef.LoadStatus.Success;
                    }
                    else
                        err = result_linkedin.getErrorMsg();
                    break;
                case BaseDef.Folder:
                    contacts = FolderUtils.getAllNetworkContacts();
                    status = BaseDef.LoadStatus.Success;
                    break;
                case BaseDef.Xing:
                    LoginEvent login_xing = (LoginEvent) MainApp.getCached(getKeyLogin(mType));
                    if (login_xing.status == BaseDef.LoginStatus.Success)
                    {
                        NetworkContactsDownloadResult res = OAuthXingManager.get().syncDownloadContacts(login_xing.result.getToken());
                        if (!res.hasError())
                        {
                            contacts = res.getContacts();
                            status = BaseDef.LoadStatus.Success;
                        }
                        else
                            err = res.getErrorMsg();
                    }
                    break;
            }
            // Contacts are filled and status is Success only on a successful download. Every other
            // path posts Error with null contacts.
            postResult(new LoadEvent(mType, status, err, contacts));
            // contacts can be null on Error, hence the guarded size in the log line.
            L.d(this, "[JOB] " + mType + " UpdateNetwork LOAD fertig - Status: " + status + " (contacts.size()=" + (contacts != null ? contacts.size() : "NULL") + ")");
        }
	}
	
	@Override
	protected void onExceptionThrown(Throwable e)
	{	
		// Base handling runs first. The error event for the current mode is then posted through
		// postResult, so a failed Login can also trigger the LoginActivity check.
		super.onExceptionThrown(e);

		// In both modes an error LoadEvent is cached under the load key as well. This mirrors the
		// failed-login path in onInternalRun, so the load state never stays unset after an
		// exception.
		if (mMode == Mode.Login)
			postResult(new LoginEvent(mType, BaseDef.LoginStatus.Error, e.getMessage(), null));
		else
			postResult(new LoadEvent(mType, BaseDef.LoadStatus.Error, e.getMessage(), null));

        // Fehler muss gecached werden
        MainApp.cacheAndPost(getKeyLoad(mType), new LoadEvent(mType, BaseDef.LoadStatus.Error, e.getMessage(), null));
	}

	@Override
	protected void postResult(Object o)
	{
        // Every final event goes through the base postResult first. The extra check below applies
        // only to Login jobs.
        super.postResult(o);

        // LoginActivity opens only after all networks have finished their login and at least one
        // of them has a login error, judged by LoginUtil.
        if (mMode == Mode.Login && LoginUtil.checkIfAllNetworksHaveFinishedLogin() && LoginUtil.checkIfNetworksHaveLoginError())
		{
			Intent intent = new Intent(MainApp.get(), LoginActivity.class);
			// NEW_TASK is required because the activity is started from the application context
			// rather than from an Activity.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			MainApp.get().startActivity(intent);
		}
	}
}
