/*
 * Pairs a want code with a list of detail lines, each naming a receipt detail id and a quantity.
 * Both this class and the detail class implement Serializable.
 */
package com.example.eiffelyk.yijianlian.modules.wants.model;

import java.io.Serializable;
import java.util.List;

public class YJLModelHttpOrder implements Serializable {

    /**
     * wantCode :
     * details : [{"receiptDetailId":"","qty":""}]
     */

    private String wantCode;
    private List<YJLModelHttpOrderDetails> details;

    public List<YJLModelHttpOrderDetails> getDetails() {
        return details;
    }

    public String getWantCode() {
        return wantCode;
    }

    public void setDetails(List<YJLModelHttpOrderDetails> details) {
        this.details = details;
    }

    public void setWantCode(String wantCode) {
        this.wantCode = wantCode;
    }

}
