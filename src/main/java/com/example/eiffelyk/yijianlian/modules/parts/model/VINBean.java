/*
 * Carries one VIN lookup result: a code with its description, a message text, and the list of
 * matching vehicles. It is Serializable, so Java serialization of an instance succeeds only if the
 * list and each VINVehicleList element in it can be serialized too.
 */
package com.example.eiffelyk.yijianlian.modules.parts.model;

import java.io.Serializable;
import java.util.List;

public class VINBean implements Serializable {

    private String code;
    private String codeDescription;
    private String toastMessage;
    /**
     * Null until setVehicleList is called, so callers must check before iterating.
     */
    private List<VINVehicleList> vehicleList;

    public String getCode() {
        return code;
    }

    public String getCodeDescription() {
        return codeDescription;
    }

    public String getToastMessage() {
        return toastMessage;
    }

    public List<VINVehicleList> getVehicleList() {
        return vehicleList;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setCodeDescription(String codeDescription) {
        this.codeDescription = codeDescription;
    }

    public void setToastMessage(String toastMessage) {
        this.toastMessage = toastMessage;
    }

    public void setVehicleList(List<VINVehicleList> vehicleList) {
        this.vehicleList = vehicleList;
    }
}
