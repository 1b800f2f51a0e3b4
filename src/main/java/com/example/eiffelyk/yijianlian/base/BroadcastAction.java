package com.example.eiffelyk.yijianlian.base;

/**
 * Local broadcast actions of the app; the BroadCase_INTENT_type extra tells what happened.
 */
public class BroadcastAction {

    public static final String ACTION = "com.example.eiffelyk.yijianlian.ACTION";

    public static final String ACTION_CARTS_REFRESH = "com.example.eiffelyk.yijianlian.ACTION_CARTS_REFRESH";

    public static final String LOGIN = "com.example.eiffelyk.yijianlian.LOGIN";
}
