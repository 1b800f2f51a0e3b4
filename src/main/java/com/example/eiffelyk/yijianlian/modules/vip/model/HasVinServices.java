package com.example.eiffelyk.yijianlian.modules.vip.model;

/**
 * The user's VIN query service: whether a package is paid for, and the queries left today.
 */
public class HasVinServices {

    private boolean has;
    private int count;

    public boolean getHas() {
        return has;
    }

    public int getCount() {
        return count;
    }
}
