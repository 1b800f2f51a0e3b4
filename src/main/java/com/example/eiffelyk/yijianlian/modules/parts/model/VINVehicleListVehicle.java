/*
 * Holds the vehicle a VIN decodes to as read-only Strings. It is Serializable, like its holder
 * VINVehicleList, so a whole decode result can go into an Intent or Bundle. There are no setters,
 * so the values come only from deserialisation.
 */
package com.example.eiffelyk.yijianlian.modules.parts.model;

import java.io.Serializable;

/**
 * The vehicle a VIN decodes to.
 */
public class VINVehicleListVehicle implements Serializable {

    private String brandClass;
    private String vehicleChn;
    /**
     * Year and displacement are kept as text, and nothing here checks or converts them.
     */
    private String year;
    private String vinCode;
    private String optionCode;
    private String maker;
    private String brand;
    private String body;
    private String prefix;
    private String displacement;
    private String transmission;

    public String getBrandClass() {
        return brandClass;
    }

    public String getVehicleChn() {
        return vehicleChn;
    }

    public String getYear() {
        return year;
    }

    public String getVinCode() {
        return vinCode;
    }

    public String getOptionCode() {
        return optionCode;
    }

    public String getMaker() {
        return maker;
    }

    public String getBrand() {
        return brand;
    }

    public String getBody() {
        return body;
    }

    public String getPrefix() {
        return prefix;
    }

    public String getDisplacement() {
        return displacement;
    }

    public String getTransmission() {
        return transmission;
    }
}
