/*
 * Scores the similarity of two strings with an edit distance over n-grams, where n defaults to 2,
 * and returns 1 minus the distance over the longer length. The string s is padded in front with n
 * - 1 zero chars, and the leading grams of t are padded the same way, so each cell compares two
 * n-char windows. A substitution costs the share of mismatching chars rather than a flat 1.
 */
package com.michaelflisar.socialcontactphotosync.utils;

public class NGramDistance {
    private int n = 2;

    public NGramDistance(int n) {
        this.n = n;
    }

    public NGramDistance() {
        this(2);
    }

    public float getDistance(String s, String t) {
        float distance = 0;
        // Here n and m are the string lengths; the gram size is this.n, which the local n hides.
        int n = s.length();
        int m = t.length();
        if (n == 0 || m == 0) {
            if (n == m)
                distance = (float) 1;
            else
                distance = (float) 0;
        } else {
            // Strings shorter than one gram fall back to counting equal chars at the same
            // positions over the longer length. With n = 2, a against ab gives 1/2.
            if (n < this.n || m < this.n) {
                int max = Math.min(n, m);
                float d = 0;
                for (int i = 0; i < max; i++)
                    if (s.charAt(i) == t.charAt(i))
                        d++;
                distance = d / (float) Math.max(n, m);
            } else {
                char[] sa = new char[n + this.n - 1];
                for (int i = 0; i < sa.length; i++) {
                    if (i < this.n - 1)
                        sa[i] = 0;
                    else
                        sa[i] = s.charAt(i - this.n + 1);
                }

                float v0[] = new float[n + 1];
                float v1[] = new float[n + 1];
                float[] vtemp;
                char[] t_j = new char[this.n]; // jth n-gram of t
                for (int i = 0; i <= n; i++) {
                    v0[i] = i;
                }

                for (int j = 1; j <= m; j++) {
                    if (j < this.n) {
                        for (int ti = 0; ti < this.n - j; ti++) {
                            t_j[ti] = 0;
                        }
                        for (int ti = this.n - j; ti < this.n; ti++) {
                            t_j[ti] = t.charAt(ti - (this.n - j));
                        }
                    } else {
                        t_j = t.substring(j - this.n, j)
                                .toCharArray();
                    }
                    v1[0] = j;

                    for (int i = 1; i <= n; i++) {
                        int cost = 0;
                        int tn = this.n;
                        // compare sa to t_j
                        for (int ni = 0; ni < this.n; ni++) {
                            if (sa[i - 1 + ni] != t_j[ni]) {
                                cost++;
                            } else if (sa[i - 1 + ni] == 0) { // discount
                                // matches on
                                // padded space
                                tn--;
                            }
                        }
                        // Matches on padding are taken out of the divisor tn. With n = 2, the
                        // windows (pad, a) and (pad, b) cost 1/1 rather than 1/2.
                        float ec = (float) cost / tn;
                        v1[i] = Math.min(
                                Math.min(v1[i - 1] + 1, v0[i] + 1), v0[i - 1]
                                        + ec);
                    }

                    vtemp = v0;
                    v0 = v1;
                    v1 = vtemp;
                }
                distance = 1 - v0[n] / Math.max(m, n);
            }
        }
        return distance;
    }

    @Override
    public int hashCode() {
        return 1427 * this.n * getClass().hashCode();
    }

    /**
     * Equality and the hash depend only on the gram size.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null || getClass() != obj.getClass())
            return false;
        NGramDistance other = (NGramDistance) obj;
        if (other.n != this.n)
            return false;
        return true;
    }

    @Override
    public String toString() {
        return "ngram(" + this.n + ")";
    }
}
