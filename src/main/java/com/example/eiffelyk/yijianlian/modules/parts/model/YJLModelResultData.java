package com.example.eiffelyk.yijianlian.modules.parts.model;

/**
 * A section row of the order-submit results: a header (the result code) or one seller's entry in t.
 */
public class YJLModelResultData {
    public boolean isHeader;
    public String header;
    public Object t;

    public YJLModelResultData(boolean isHeader, String header) {
        this.isHeader = isHeader;
        this.header = header;
    }

    public YJLModelResultData(Object t) {
        this.t = t;
    }
}
