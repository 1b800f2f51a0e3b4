// Stand-in for the iFlytek speech SDK's ErrorCode (com.iflytek.cloud), which Maven Central does not serve.
package com.iflytek.cloud;

public class ErrorCode {
    public static final int SUCCESS = 0;
    /** The recognition service cannot be reached. */
    public static final int ERROR_SERVICE_UNAVAILABLE = 20001;
}
