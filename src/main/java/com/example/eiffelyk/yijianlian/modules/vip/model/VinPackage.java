/*
 * One VIN package on sale: the id sent back when buying it, plus the name, daily query count,
 * duration in days and price that are shown together on its radio button.
 */
package com.example.eiffelyk.yijianlian.modules.vip.model;

/**
 * A VIN query package on sale (VinVipActivity).
 */
public class VinPackage {

    private int id;
    private String name;
    private int dailyCount;
    private int days;
    private double price;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getDailyCount() {
        return dailyCount;
    }

    public int getDays() {
        return days;
    }

    public double getPrice() {
        return price;
    }
}
