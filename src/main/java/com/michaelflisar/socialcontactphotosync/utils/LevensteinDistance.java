/*
 * Scores how similar two strings are from their edit distance, the number of single-character
 * inserts, deletes and substitutions. It returns 1 minus that count divided by the longer length,
 * so equal strings give 1. Only two rows of the table are kept, and they are swapped after each
 * character of t.
 */
package com.michaelflisar.socialcontactphotosync.utils;

public final class LevensteinDistance {

    public float getDistance(String s, String t) {
        float distance = 0;
        char[] schar = s.toCharArray();
        int n = schar.length;
        int[] v0 = new int[n + 1];
        int[] v1 = new int[n + 1];

        int[] vtemp;
        int m = t.length();// length of compared String
        int cost;

        // An empty string scores 1 against another empty string and 0 against anything else, which
        // also avoids dividing by zero.
        if (n == 0 || m == 0) {
            if (n == m)
                distance = (float) 1;
            else
                distance = (float) 0;
        } else {
            for (int i = 0; i <= n; i++)
                v0[i] = i;

            for (int j = 1; j <= m; j++) {
                v1[0] = j;
                char tj = t.charAt(j - 1);
                for (int i = 1; i <= n; i++) {
                    cost = (schar[i - 1] == tj) ? 0 : 1;
                    v1[i] = Math.min(
                            Math.min(v1[i - 1] + 1, v0[i] + 1), v0[i - 1]
                                    + cost);
                }
                vtemp = v0;
                v0 = v1;
                v1 = vtemp;
            }

            // For example, kitten against sitting has distance 3 over length 7, which gives about
            // 0.571.
            distance = 1 - (float) v0[n]
                    / (float) Math.max(t.length(), schar.length);
        }
        return distance;
    }

    @Override
    public int hashCode() {
        return getClass().hashCode() * 163;
    }

    /**
     * Instances hold no state, so any two are equal, in line with the class-based hash code.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        return true;
    }

    @Override
    public String toString() {
        return "levenstein"; //$NON-NLS-1$
    }

}
