package com.example.eiffelyk.yijianlian.base;

/**
 * The actions every screen's receiver listens to.
 */
public class BroadcastConfig {

    public static String[] filterActions = {
            BroadcastAction.ACTION,
            BroadcastAction.ACTION_CARTS_REFRESH,
            BroadcastAction.LOGIN,
    };
}
