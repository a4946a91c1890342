/*
 * Maps a value of type S to one of type T.
 */
package com.michaelflisar.androknife2.interfaces;

public interface IConverter<S, T>
{
    T convert(S value);
}
