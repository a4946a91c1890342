/*
 * Builds a feedback share intent, lets files be attached as content URIs, and shows it in a
 * chooser. The text can have app and device details appended. createFeedbackIntent puts an empty
 * Uri list into EXTRA_STREAM. The two add methods read that list and append to it, so they must
 * run after createFeedbackIntent and before startFeedbackIntent. Files from elsewhere are first
 * copied into the cache dir, because the attached URI only carries a file name under the
 * provider's authority.
 */
package com.michaelflisar.androknife2.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.text.Html;

import com.michaelflisar.androknife2.R;
import com.michaelflisar.swissarmy.logging.L;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class FeedbackUtils
{
    // a mail intent to the given address (null = the user enters it), files can be added before it is started
    public static Intent createFeedbackIntent(Context context, String text, boolean html, String email, boolean appendDeviceInfo)
    {
        if (appendDeviceInfo)
        {
            // Stays empty if the package lookup fails, so the text still gets an App line, just
            // without a version.
            String version = "";
            try
            {
                version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            }
            catch (PackageManager.NameNotFoundException e)
            {
                L.e(FeedbackUtils.class, e);
            }
            // The line break matches the text format, because HTML text is parsed by Html.fromHtml
            // below.
            String nl = html ? "<br/>" : "\n";
            text += nl + nl + "App: " + context.getPackageName() + " " + version + nl + "Android: " + Build.VERSION.RELEASE
                    + " (SDK " + Build.VERSION.SDK_INT + ")" + nl + "Device: " + Build.MANUFACTURER + " " + Build.MODEL;
        }
        // SEND_MULTIPLE lets the EXTRA_STREAM list hold any number of attachments, including none.
        Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
        intent.setType(html ? "text/html" : "text/plain");
        if (email != null)
            intent.putExtra(Intent.EXTRA_EMAIL, new String[]{email});
        intent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.feedback_subject, context.getApplicationInfo().loadLabel(context.getPackageManager())));
        intent.putExtra(Intent.EXTRA_TEXT, html ? Html.fromHtml(text) : text);
        // Starts empty. addCacheFileToFeedbackIntent reads this list and appends to it, so the
        // list must already be present when that method is called.
        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, new ArrayList<Uri>());
        return intent;
    }

    // attaches a file of the cache dir, served by the content provider of the authority as content://authority/<file name>
    public static void addCacheFileToFeedbackIntent(String authority, Intent intent, File file)
    {
        intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM).add(Uri.parse("content://" + authority + "/" + file.getName()));
        // Lets the app that receives the intent read the attached content URIs.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
    }

    // copies the file into the cache dir under the attachment name and attaches the copy
    public static void addFileToFeedback(String authority, Context context, Intent intent, File file, String attachmentName)
    {
        // An existing cache file with the same attachment name is overwritten.
        File copy = new File(context.getCacheDir(), attachmentName);
        try (InputStream in = new FileInputStream(file); OutputStream out = new FileOutputStream(copy))
        {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1)
                out.write(buffer, 0, read);
        }
        catch (IOException e)
        {
            L.e(FeedbackUtils.class, e);
            // When the copy fails, nothing is attached and the error is only logged.
            return;
        }
        addCacheFileToFeedbackIntent(authority, intent, copy);
    }

    public static void startFeedbackIntent(Context context, Intent intent, String chooserTitle)
    {
        // A chooser lets the user pick the app that sends the feedback.
        context.startActivity(Intent.createChooser(intent, chooserTitle));
    }
}
