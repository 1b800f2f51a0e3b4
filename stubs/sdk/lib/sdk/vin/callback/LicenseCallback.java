// Stand-in for the VIN/parts SDK's licence callback (lib.sdk.vin.callback), which Maven Central does not serve.
package lib.sdk.vin.callback;

public interface LicenseCallback {
    void onSuccess();

    void onFailure(Exception e);
}
