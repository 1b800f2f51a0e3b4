package com.example.eiffelyk.yijianlian.modules.vip.helper;

/**
 * The answer of a VIN quota check: the queries left today, or none (the purchase prompt shows).
 */
public interface VinQueryCallback {
    void onSuccess(int remaining);

    void onFailure();
}
