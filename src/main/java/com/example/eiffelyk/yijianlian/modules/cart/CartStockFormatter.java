package com.example.eiffelyk.yijianlian.modules.cart;

import com.example.eiffelyk.yijianlian.modules.parts.model.YJLModelPartsCart;

import java.util.ArrayList;

/**
 * Stock wording and flags of cart lines: the largest amount that can be bought (spot + book stock,
 * or "有货" when the seller marks the stock as enough).
 */
public class CartStockFormatter {

    /** Fills the stock text of every line. */
    public static void formatStock(ArrayList<YJLModelPartsCart> carts) {
        if (carts == null) {
            return;
        }
        for (YJLModelPartsCart cart : carts) {
            cart.setStockText(formatStock(cart));
        }
    }

    /** The largest amount of one line, e.g. spot 2 + book 1.5 with unit "个" gives "3个". */
    public static String formatStock(YJLModelPartsCart cart) {
        if (cart.isStockEnough()) {
            return "有货";
        }
        int max = (int) Math.floor(cart.getSpotQty()) + (int) Math.floor(cart.getBookQty());
        return max + (cart.getSwUnitName() == null ? "" : cart.getSwUnitName());
    }

    /** Sets every line's checked state. */
    public static void applyChecked(ArrayList<YJLModelPartsCart> carts, boolean checked) {
        if (carts == null) {
            return;
        }
        for (YJLModelPartsCart cart : carts) {
            cart.setChecked(checked);
        }
    }

    /** Rewrites the stock text of the lines (after their quantities or stock changed). */
    public static void refreshStock(ArrayList<YJLModelPartsCart> carts) {
        formatStock(carts);
    }
}
