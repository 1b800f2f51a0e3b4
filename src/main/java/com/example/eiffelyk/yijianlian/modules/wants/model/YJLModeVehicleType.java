/*
 * Holds one vehicle description as five text fields: maker brand, series, year, displacement and
 * gearbox. All five are set together by the constructor and can be changed later through the
 * setters. It implements Serializable, and every field is a String, so no value is parsed,
 * converted or range-checked here.
 */
package com.example.eiffelyk.yijianlian.modules.wants.model;

import java.io.Serializable;

public class YJLModeVehicleType implements Serializable {

    private String factoryBrand;
    private String series;
    private String year;
    private String displacement;
    private String gearbox;

    /**
     * Stores each argument exactly as given, including null or empty text, with no trimming and no
     * validation.
     */
    public YJLModeVehicleType(String factoryBrand, String series, String year, String displacement, String gearbox) {
        this.factoryBrand = factoryBrand;
        this.series = series;
        this.year = year;
        this.displacement = displacement;
        this.gearbox = gearbox;
    }

    public String getDisplacement() {
        return displacement;
    }

    public String getFactoryBrand() {
        return factoryBrand;
    }

    public String getGearbox() {
        return gearbox;
    }

    public String getSeries() {
        return series;
    }

    public String getYear() {
        return year;
    }

    public void setDisplacement(String displacement) {
        this.displacement = displacement;
    }

    public void setFactoryBrand(String factoryBrand) {
        this.factoryBrand = factoryBrand;
    }

    public void setGearbox(String gearbox) {
        this.gearbox = gearbox;
    }

    public void setSeries(String series) {
        this.series = series;
    }

    public void setYear(String year) {
        this.year = year;
    }
}
