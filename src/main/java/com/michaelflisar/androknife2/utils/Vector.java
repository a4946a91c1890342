/*
 * Adds and subtracts integer Points component by component, returning a new Point and leaving both
 * arguments unmodified.
 */
package com.michaelflisar.androknife2.utils;

import android.graphics.Point;

public class Vector
{
    public static Point plus(Point vector1, Point vector2)
    {
        return new Point(vector1.x + vector2.x, vector1.y + vector2.y);
    }

    /**
     * Computes vector1 minus vector2, so argument order matters: (5,3) minus (2,1) gives (3,2).
     */
    public static Point minus(Point vector1, Point vector2)
    {
        return new Point(vector1.x - vector2.x, vector1.y - vector2.y);
    }
}
