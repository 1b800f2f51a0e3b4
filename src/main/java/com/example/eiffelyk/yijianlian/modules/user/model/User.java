package com.example.eiffelyk.yijianlian.modules.user.model;

import java.io.Serializable;

/**
 * The account a login answers with. Serializable, so it can travel as an intent extra to the
 * device authorisation screen.
 */
public class User implements Serializable {
    private int id;
    private String phone;
    /**
     * 1 means the phone has no account yet (WeChat bind goes on to create one).
     */
    private int status;
    /**
     * False when this device has not been authorised for the account yet: the login has to be
     * confirmed with an SMS code first.
     */
    private boolean deviceAuthored;

    public int getId() {
        return id;
    }

    public String getPhone() {
        return phone;
    }

    public int getStatus() {
        return status;
    }

    public boolean isDeviceAuthored() {
        return deviceAuthored;
    }
}
