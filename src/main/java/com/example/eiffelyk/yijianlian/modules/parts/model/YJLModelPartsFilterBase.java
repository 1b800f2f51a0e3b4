package com.example.eiffelyk.yijianlian.modules.parts.model;

import java.util.List;

/**
 * The filter choices of a supplier search (company-skus/filters): cities and sellers by id, brands by name.
 */
public class YJLModelPartsFilterBase {
    private List<Item> cities;
    private List<String> brands;
    private List<Item> sellers;

    public List<Item> getCities() {
        return cities;
    }

    public List<String> getBrands() {
        return brands;
    }

    public List<Item> getSellers() {
        return sellers;
    }

    public static class Item {
        private int id;
        private String name;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }
}
