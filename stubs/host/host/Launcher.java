// Stands in for the phone's launcher and screen: starts MainActivity under Robolectric as Android would and prints
// what is on the screen. Run by the README's start command (surefire selects it by name; `mvn test` skips it).
//   -Dcontacts=<file>  data file of the contacts stand-in (default: stubs/host/contacts.txt)
//   -Dpage=<item>      drawer item to open after the start, by its name (e.g. "Contacts")
//   -Denable=<names>   networks to enable first, e.g. Twitter,VKontakte,Xing,GooglePlus (the online ones log in and load
//                      from NetworkServerStandIn, which the launcher starts; Google+ through its OAuth2 login)
package host;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.service.notification.StatusBarNotification;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.michaelflisar.socialcontactphotosync.R;
import com.michaelflisar.socialcontactphotosync.activities.LoginActivity;
import com.michaelflisar.socialcontactphotosync.activities.MainActivity;
import com.michaelflisar.socialcontactphotosync.app.MainApp;
import com.michaelflisar.socialcontactphotosync.general.BaseDef;
import com.michaelflisar.socialcontactphotosync.utils.PermissionsUtil;
import com.mikepenz.materialdrawer.Drawer;
import com.mikepenz.materialdrawer.model.SectionDrawerItem;
import com.mikepenz.materialdrawer.model.interfaces.IDrawerItem;
import com.mikepenz.materialdrawer.model.interfaces.Nameable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp")
public class Launcher
{
    @Test
    public void run() throws Exception
    {
        ContactsProviderStandIn.install(System.getProperty("contacts"));
        for (String name : System.getProperty("enable", "").split(","))
        {
            for (int id = 0; name.length() > 0 && id <= BaseDef.Xing; id++)
            {
                if (BaseDef.getContactTypeById(id).getName().equalsIgnoreCase(name.trim()))
                    BaseDef.setEnabled(BaseDef.getContactTypeById(id), true);
            }
        }
        MainApp.getPrefs().useOAUTH2ForGooglePlus(true);
        NetworkServerStandIn.start();
        try
        {
            run(start(true).get());
        }
        finally
        {
            NetworkServerStandIn.stop();
        }
    }

    private void run(MainActivity activity) throws Exception
    {
        runServices();
        // the networks that need a login open LoginActivity: the user logs in there (the launcher plays the browser)
        Intent login = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        if (login != null && LoginActivity.class.getName().equals(login.getComponent().getClassName()))
        {
            NetworkServerStandIn.completeLogins(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
            settle();
            runServices();
        }
        String page = System.getProperty("page");
        if (page != null && page.length() > 0)
            openPage(activity, page);
        runServices();
        System.out.println(screen(activity));
    }

    public static ActivityController<MainActivity> start(boolean grantPermissions)
    {
        if (grantPermissions)
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PermissionsUtil.ALL_PERMS);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        settle();
        return controller;
    }

    // runs each service that the app started, in order, as Android does: creates it, delivers its start command, lets
    // its work finish (main looper and background jobs) and destroys it once it stopped itself
    public static void runServices() throws ClassNotFoundException
    {
        Intent intent;
        for (int startId = 1; (intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; startId++)
        {
            System.out.println("-- Running service: " + intent.getComponent().getShortClassName());
            ServiceController<? extends Service> service = Robolectric.buildService(Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class), intent).create().startCommand(0, startId);
            for (int i = 0; i < 6000 && !shadowOf(service.get()).isStoppedBySelf(); i++)
                settle(1);
            service.destroy();
            settle();
        }
    }

    // runs the main looper until the background jobs have posted everything (nothing new for a second)
    public static void settle()
    {
        settle(20);
    }

    private static void settle(int quietSteps)
    {
        int quiet = 0;
        for (int i = 0; i < 600 && quiet < quietSteps; i++)
        {
            quiet = shadowOf(Looper.getMainLooper()).isIdle() ? quiet + 1 : 0;
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try
            {
                Thread.sleep(50);
            }
            catch (InterruptedException e)
            {
                throw new RuntimeException(e);
            }
        }
    }

    // runs the main looper until the condition holds (background jobs post their results to it), at most about 20 s
    public static void waitFor(Callable<Boolean> condition)
    {
        try
        {
            for (int i = 0; i < 2000; i++)
            {
                shadowOf(Looper.getMainLooper()).idle();
                if (condition.call())
                    return;
                Thread.sleep(10);
            }
        }
        catch (Exception e)
        {
            throw new RuntimeException(e);
        }
        throw new AssertionError("condition not reached");
    }

    public static Drawer drawer(MainActivity activity)
    {
        try
        {
            Field field = MainActivity.class.getDeclaredField("mDrawer");
            field.setAccessible(true);
            return (Drawer) field.get(activity);
        }
        catch (ReflectiveOperationException e)
        {
            throw new RuntimeException(e);
        }
    }

    // clicks the drawer item with this name, as the user does
    public static void openPage(MainActivity activity, String name)
    {
        Drawer drawer = drawer(activity);
        for (IDrawerItem item : drawer.getDrawerItems())
        {
            if (item instanceof Nameable && !(item instanceof SectionDrawerItem) && name.equalsIgnoreCase(((Nameable) item).getName().getText(activity)))
            {
                drawer.getOnDrawerItemClickListener().onItemClick(null, drawer.getPosition(item), item);
                settle();
                return;
            }
        }
        throw new IllegalArgumentException("No drawer item named " + name);
    }

    public static String screen(MainActivity activity)
    {
        StringBuilder sb = new StringBuilder();
        sb.append("== ").append(activity.getSupportActionBar().getTitle());
        if (activity.getSupportActionBar().getSubtitle() != null)
            sb.append(" - ").append(activity.getSupportActionBar().getSubtitle());
        sb.append("\n-- Drawer:");
        texts(sb, drawer(activity).getHeader(), false);
        for (IDrawerItem item : drawer(activity).getDrawerItems())
        {
            if (item instanceof Nameable)
                sb.append(item instanceof SectionDrawerItem ? "\n [" : "\n  ").append(((Nameable) item).getName().getText(activity)).append(item instanceof SectionDrawerItem ? "]" : "");
        }
        sb.append("\n-- Page:");
        texts(sb, activity.findViewById(R.id.frame_container), true);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing())
        {
            sb.append("\n-- Dialog:");
            texts(sb, dialog.getWindow().getDecorView(), true);
        }
        if (ShadowToast.getTextOfLatestToast() != null)
            sb.append("\n-- Toast: ").append(ShadowToast.getTextOfLatestToast());
        for (StatusBarNotification notification : shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE)).getActiveNotifications())
            sb.append("\n-- Notification: ").append(notification.getNotification().extras.getCharSequence(Notification.EXTRA_TITLE)).append(" - ").append(notification.getNotification().extras.getCharSequence(Notification.EXTRA_TEXT));
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null)
            sb.append("\n-- Started: ").append(intent.getComponent() != null ? intent.getComponent().getShortClassName() : intent.getAction() + " " + intent.getData());
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null)
            sb.append("\n-- Started service: ").append(intent.getComponent().getShortClassName());
        return sb.toString();
    }

    // the texts of all TextViews below view (only those on screen if shownOnly)
    public static void texts(StringBuilder sb, View view, boolean shownOnly)
    {
        if (view == null || (shownOnly ? !view.isShown() : view.getVisibility() != View.VISIBLE))
            return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            sb.append("\n  ").append(((TextView) view).getText());
        if (view instanceof ViewGroup)
        {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                texts(sb, ((ViewGroup) view).getChildAt(i), shownOnly);
        }
    }
}
