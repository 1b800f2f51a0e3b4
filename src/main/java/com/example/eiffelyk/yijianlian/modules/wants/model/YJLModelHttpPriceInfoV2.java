/*
 * Price submission combining a want code, one customer block of free text and images, and a list
 * of standard per-line updates, nested as in the sample above. customer and standardUpdates are
 * independent and either may stay null if never set. Nothing here checks that at least one of them
 * is present.
 */
package com.example.eiffelyk.yijianlian.modules.wants.model;

import java.util.List;

public class YJLModelHttpPriceInfoV2 {

    /**
     * wantCode : W2018092023542
     * customer : {"customize":"666","images":[]}
     * standardUpdates : [{"vehBrand":"一汽奔腾","detailId":1476,"price":"3","partName":"差速器油封","productionPlace":"电池","skuId":0,"partCode":"4A1-TS2","property":"原厂OEM"}]
     */

    private String wantCode;
    private YJLModelHttpPriceInfo customer;
    private List<YJLModelHttpPriceInfoStandard> standardUpdates;

    public YJLModelHttpPriceInfo getCustomer() {
        return customer;
    }

    public List<YJLModelHttpPriceInfoStandard> getStandardUpdates() {
        return standardUpdates;
    }

    public String getWantCode() {
        return wantCode;
    }

    public void setCustomer(YJLModelHttpPriceInfo customer) {
        this.customer = customer;
    }

    public void setStandardUpdates(List<YJLModelHttpPriceInfoStandard> standardUpdates) {
        this.standardUpdates = standardUpdates;
    }

    public void setWantCode(String wantCode) {
        this.wantCode = wantCode;
    }
}
