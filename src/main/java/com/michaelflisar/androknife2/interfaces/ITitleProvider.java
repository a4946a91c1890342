/*
 * Supplies a Title, with an optional subtitle, through getActivityTitle.
 */
package com.michaelflisar.androknife2.interfaces;

import com.michaelflisar.androknife2.classes.Title;

public interface ITitleProvider
{
    Title getActivityTitle();
}
