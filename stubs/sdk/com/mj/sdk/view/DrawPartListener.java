// Stand-in for the VIN/parts SDK's DrawPartListener (com.mj.sdk.view), which Maven Central does not serve.
// Hears about the parts query that follows an area drawn on the car diagram.
package com.mj.sdk.view;

public interface DrawPartListener {
    void onQueryStart();

    void onQueryError(Exception e);

    void onQuerySuccess(String responseBody);
}
