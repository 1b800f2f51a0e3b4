// Stand-in for the iFlytek speech SDK's InitListener (com.iflytek.cloud), which Maven Central does not serve.
package com.iflytek.cloud;

public interface InitListener {
    void onInit(int code);
}
