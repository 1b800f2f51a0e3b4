// Stand-in for the VIN/parts SDK's SelectionInfo (com.mj.sdk.bean), which Maven Central does not serve.
// One part already chosen, sent along when asking for recommended parts.
package com.mj.sdk.bean;

public class SelectionInfo {

    private String name;

    public SelectionInfo() {
    }

    public void setName(String name) {
        this.name = name;
    }
}
