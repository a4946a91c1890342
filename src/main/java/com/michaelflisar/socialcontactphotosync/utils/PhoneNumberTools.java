/*
 * Normalizes raw phone number strings into one comparable form, choosing one of two schemes by a
 * preference value. The first scheme keeps only digits and plus signs, then rewrites the number to
 * a 00-prefixed international form using the app's country prefix, or trims leading characters
 * when no prefix is known. The second scheme parses with libphonenumber, using the app's country
 * id as the region, and returns either the national number or plus, country code and national
 * number. Numbers from some messenger contact types get their own prefix rules.
 */
package com.michaelflisar.socialcontactphotosync.utils;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;
import com.michaelflisar.socialcontactphotosync.app.MainApp;
import com.michaelflisar.socialcontactphotosync.classes.ContactType;
import com.michaelflisar.socialcontactphotosync.general.BaseDef;
import com.michaelflisar.swissarmy.logging.L;

public class PhoneNumberTools
{
    private static PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();

    public static String normalizeNumber(String fullNumber, ContactType impType, boolean isDisplayNumber)
    {
        // Mode 0 selects the digit-string scheme. Every other mode uses the parser scheme, and
        // only that scheme reads isDisplayNumber.
        if (MainApp.getPrefs().normMode() == 0)
            return normalizeNumber1(fullNumber, impType);
        else
            return normalizeNumber2(fullNumber, impType, isDisplayNumber);
    }

    private static String normalizeNumber2(String number, ContactType impType, boolean isDisplayNumber)
    {
        String ret = number;
        // Null or empty input is returned unchanged.
        if (ret != null && ret.length() != 0)
        {
            if (impType != null && impType.getId() == BaseDef.WhatsApp) {
                // WhatsApp numbers get a plus prepended before the 00 check, so "4917112" becomes
                // "+4917112".
                ret = "+" + ret;
            }
            if (ret.startsWith("00"))
            {
                ret = "+" + ret.substring(2);
            }

            String countryId = MainApp.getCountryId();
            if (countryId == null)
            {
                // An empty region makes libphonenumber reject numbers without a leading plus, so
                // those fall through to the failure path below.
                countryId = "";
            }

            Phonenumber.PhoneNumber phoneNumber = null;
            if (ret.startsWith("+"))
            {
                try
                {
                    // A leading plus carries its own country code, so no region is needed.
                    phoneNumber = phoneUtil.parse(ret, "");
                }
                catch (NumberParseException e1)
                {
                    L.e(PhoneNumberTools.class, "PhoneNumber Parse Error: " + ret);
                }
            }
            else
            {
                try
                {
                    phoneNumber = phoneUtil.parse(ret, countryId);
                }
                catch (NumberParseException e1)
                {
                    L.e(PhoneNumberTools.class, "PhoneNumber Parse Error: " + ret);
                }
            }
            // If parsing failed, the prefix-rewritten string is returned. For example, "0049 171
            // 12" becomes "+49 171 12" and then "+4917112".
            if (phoneNumber != null)
            {
                if (isDisplayNumber)
                    ret = String.valueOf(phoneNumber.getNationalNumber());
                else
                    ret = "+" + String.valueOf(phoneNumber.getCountryCode()) + String.valueOf(phoneNumber.getNationalNumber());
            }
        }
        return ret;
    }

    private static String normalizeNumber1(String number, ContactType type)
    {
        if (MainApp.getCountryPhonePrefix() == null)
        {
            return normalizeNumber1WithoutPrefix(number, type);
        }

        // number must be non-null, because replaceAll is called on it directly.
        String ret = number.replaceAll("[^\\d+]", "");
        if (ret.length() > 0)
        {
            if (type != null && (type.getId() == BaseDef.WhatsApp || type.getId() == BaseDef.Hike))
            {
                ret = "00" + ret;
            }
            else if (type != null && type.getId() == BaseDef.Viber)
            {
                ret = "00" + ret.replace("+", "");
            }
            else
            {
                boolean isInternational = ret.startsWith("+") || ret.startsWith("00");
                if (isInternational)
                {
                    ret = ret.replace("+", "00");
                }
                else
                {
                    // A local number loses its first character and gains 00 plus the country
                    // prefix. With prefix "49", "0171" becomes "0049171".
                    ret = "00" + MainApp.getCountryPhonePrefix() + ret.substring(1);
                }
            }
        }
        return ret;
    }

    private static String normalizeNumber1WithoutPrefix(String number, ContactType type)
    {
        String ret = number.replaceAll("[^\\d+]", "");
        // Input with no digits is returned after stripping.
        if (ret.replace("+", "").length() == 0)
        {
            return ret;
        }
        if (type != null && (type.getId() == BaseDef.WhatsApp || type.getId() == BaseDef.Hike))
        {
            ret = ret.substring(2);
        }
        else if (type != null && type.getId() == BaseDef.Viber)
        {
            ret = ret.substring(3);
        }
        else
        {
            boolean isInternational = ret.startsWith("+") || ret.startsWith("00");
            if (isInternational)
            {
                // An international number loses its plus and its first two remaining characters,
                // so "+49171" and "0049171" both become "49171".
                ret = ret.replace("+", "").substring(2);
            }
            else
            {
                ret = ret.substring(1);
            }
        }
        return ret;
    }
}
