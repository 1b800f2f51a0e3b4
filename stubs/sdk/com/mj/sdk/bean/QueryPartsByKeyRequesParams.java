// Stand-in for the VIN/parts SDK's QueryPartsByKeyRequesParams (com.mj.sdk.bean), which Maven Central does not serve.
// Searches a car's parts by a keyword, typed, picked or spoken.
package com.mj.sdk.bean;

public class QueryPartsByKeyRequesParams {

    /** How the keyword was entered. */
    public enum QueryMode {
        Initial, Manual_Input, Voice
    }

    private CarInfo lastQuery;
    private String keyword;
    private QueryMode queryMode;

    public void setLastQuery(CarInfo lastQuery) {
        this.lastQuery = lastQuery;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void setQueryMode(QueryMode queryMode) {
        this.queryMode = queryMode;
    }
}
