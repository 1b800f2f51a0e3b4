// Stand-in for the VIN/parts SDK's LicenseNotFoundException (com.mj.sdk.exception), which Maven Central does not serve.
// Raised when the SDK holds no valid licence.
package com.mj.sdk.exception;

public class LicenseNotFoundException extends Exception {
    public LicenseNotFoundException(String message) {
        super(message);
    }
}
