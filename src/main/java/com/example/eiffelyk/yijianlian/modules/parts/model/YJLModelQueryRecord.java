package com.example.eiffelyk.yijianlian.modules.parts.model;

/**
 * One entry of the VIN search history (cached as a list under "list_search_vin").
 */
public class YJLModelQueryRecord {

    public String brandClass;
    public String modelName;
    public String produceYear;
    public String vin;

    public void setBrandClass(String brandClass) {
        this.brandClass = brandClass;
    }

    public void setModelName(String modelName) {
        this.modelName = modelName;
    }

    public void setProduceYear(String produceYear) {
        this.produceYear = produceYear;
    }

    public String getVin() {
        return vin;
    }

    public void setVin(String vin) {
        this.vin = vin;
    }
}
