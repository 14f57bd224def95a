/*
 * Holds a single constant, _all, set to 0.
 */
package com.telvenor;

public class BR {
    public static final int _all = 0;
}
