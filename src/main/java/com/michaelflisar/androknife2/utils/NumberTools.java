/*
 * Formats a number with a fixed count of decimals and chosen separators, whatever the device
 * locale.
 */
package com.michaelflisar.androknife2.utils;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class NumberTools
{
    // value with exactly `decimals` decimals, optionally with grouping separators
    public static String formatNumber(double value, int decimals, boolean grouping, char decimalSeparator)
    {
        StringBuilder pattern = new StringBuilder("#,##0");
        // With 0 decimals no point is added, so the pattern stays #,##0 and the value is rounded
        // to a whole number.
        if (decimals > 0)
            pattern.append('.');
        for (int i = 0; i < decimals; i++)
            pattern.append('0');
        DecimalFormatSymbols symbols = DecimalFormatSymbols.getInstance(Locale.US);
        symbols.setDecimalSeparator(decimalSeparator);
        // Grouping uses the other separator: formatNumber(1234.5, 2, true, ',') builds #,##0.00
        // and gives 1.234,50.
        symbols.setGroupingSeparator(decimalSeparator == ',' ? '.' : ',');
        DecimalFormat format = new DecimalFormat(pattern.toString(), symbols);
        format.setGroupingUsed(grouping);
        return format.format(value);
    }
}
