// Stand-in for the iFlytek speech SDK's RecognizerResult (com.iflytek.cloud), which Maven Central does not serve.
package com.iflytek.cloud;

public class RecognizerResult {

    private final String resultString;

    public RecognizerResult(String resultString) {
        this.resultString = resultString;
    }

    /** The recognised text as the JSON of the requested result type. */
    public String getResultString() {
        return resultString;
    }
}
