/*
 * Holds a displacement and gearbox pair and supplies ChooseTypeDialog.ViewTextProvider's text by
 * joining them.
 */
package com.example.eiffelyk.yijianlian.modules.wants.model;

import app.dialog.ChooseTypeDialog;

public class YJLModelVeh implements ChooseTypeDialog.ViewTextProvider {

    private String displacement;
    private String gearbox;

    public String getDisplacement() {
        return displacement;
    }

    public String getGearbox() {
        return gearbox;
    }

    /**
     * Joins the two fields with one space. A null field becomes the text "null", so displacement
     * "1.6L" with no gearbox gives "1.6L null".
     */
    @Override
    public String getViewText() {
        return displacement + " " + gearbox;
    }

    public void setDisplacement(String displacement) {
        this.displacement = displacement;
    }

    public void setGearbox(String gearbox) {
        this.gearbox = gearbox;
    }
}
