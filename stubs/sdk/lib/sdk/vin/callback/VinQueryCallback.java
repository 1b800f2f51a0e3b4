// Stand-in for the VIN/parts SDK's query callback (lib.sdk.vin.callback), which Maven Central does not serve.
// onSuccess gets the service's JSON answer; onFailure gets the reason no answer came.
package lib.sdk.vin.callback;

public interface VinQueryCallback {
    void onSuccess(String json);

    void onFailure(Exception e);
}
