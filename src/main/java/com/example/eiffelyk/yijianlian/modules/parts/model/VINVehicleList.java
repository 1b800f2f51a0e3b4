package com.example.eiffelyk.yijianlian.modules.parts.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * One match of a VIN decode (VINBean.vehicleList): the vehicle and the part names known for it.
 */
public class VINVehicleList implements Serializable {

    private VINVehicleListVehicle vehicle;
    private String[] partNameList;

    public VINVehicleListVehicle getVehicle() {
        return vehicle;
    }

    public List<String> getPartNameListAsList() {
        return partNameList == null ? new ArrayList<>() : Arrays.asList(partNameList);
    }
}
