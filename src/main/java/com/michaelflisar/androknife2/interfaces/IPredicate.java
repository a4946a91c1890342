/*
 * Single-method test on an item, used by Filter and SearchUtil.
 */
package com.michaelflisar.androknife2.interfaces;

public interface IPredicate<T>
{
    boolean apply(T item);
}
