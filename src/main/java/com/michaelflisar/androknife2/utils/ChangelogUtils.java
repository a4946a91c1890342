/*
 * Builds an html changelog from an xml resource by walking its start tags. Each release above the
 * given version code adds a heading, and the change tags inside it add bullet lines.
 */
package com.michaelflisar.androknife2.utils;

import android.content.Context;
import android.content.res.XmlResourceParser;

import com.michaelflisar.androknife2.R;
import com.michaelflisar.swissarmy.logging.L;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;

// reads a changelog xml: <changelog><release version="" versioncode=""><change>..</change></release></changelog>
public class ChangelogUtils
{
    public static String getChangelogTitle(Context context)
    {
        return context.getString(R.string.changelog_title);
    }

    // html of all releases whose versioncode is above minVersionCode (0 = all)
    public static String GetHTMLChangelog(Context context, int xmlRes, int minVersionCode)
    {
        StringBuilder sb = new StringBuilder();
        XmlResourceParser parser = context.getResources().getXml(xmlRes);
        try
        {
            // show is set for each release and stays in force for the change tags that follow it,
            // up to the next release.
            boolean show = false;
            int type;
            while ((type = parser.next()) != XmlPullParser.END_DOCUMENT)
            {
                if (type != XmlPullParser.START_TAG)
                    continue;
                if (parser.getName().equals("release"))
                {
                    // A missing versioncode counts as 0, and with minVersionCode 12 a release with
                    // code 13 is shown while one with code 12 is not.
                    show = parser.getAttributeIntValue(null, "versioncode", 0) > minVersionCode;
                    if (show)
                        sb.append("<h3>").append(parser.getAttributeValue(null, "version")).append("</h3>");
                }
                else if (show && parser.getName().equals("change"))
                    sb.append("&#8226; ").append(parser.nextText()).append("<br/>");
            }
        }
        catch (XmlPullParserException | IOException e)
        {
            // Parse errors are logged and the html built so far is returned.
            L.e(ChangelogUtils.class, e);
        }
        finally
        {
            parser.close();
        }
        return sb.toString();
    }
}
