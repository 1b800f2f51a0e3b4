/*
 * Holds one vehicle description as six plain strings (brand, displacement, factory brand, gearbox,
 * series, year), with a getter and setter for each. Nothing is parsed or checked, so year and
 * displacement keep whatever text was set. Every field is null until its setter runs.
 */
package com.example.eiffelyk.yijianlian.modules.parts.model;

public class OEVehicle {

    private String brand; //品牌
    private String displacement; // 排量
    private String factoryBrand; // 厂牌
    private String gearbox;
    private String series;//车系
    /**
     * Year is kept as text, so no range or format is enforced, and a non-numeric value is accepted
     * as readily as a four-digit one.
     */
    private String year;//年份

    public String getBrand() {
        return brand;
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

    public void setBrand(String brand) {
        this.brand = brand;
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
