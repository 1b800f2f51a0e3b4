/*
 * Keeps a process-wide, in-memory copy of the shopping cart in public static fields and two lookup
 * maps. setCarts and setCartsGrouped copy incoming items into the reused carts list. regroupCarts
 * then reorders the list so each seller's items sit together, runs the CartStockFormatter passes
 * and rebuilds the id and sku-seller maps. findCartId and containsOeCode scan the list, while
 * getQty2 reads the sku-seller map. getCheckedCarts builds the checked subset and refreshes
 * sellerIds from it, so getSellerIdsString reflects the last getCheckedCarts call; updateQty and
 * getCheckedCarts need setCarts to have run first.
 */
package com.example.eiffelyk.yijianlian.modules.cart;

import android.text.TextUtils;

import com.example.eiffelyk.yijianlian.modules.cart.CartStockFormatter;
import com.example.eiffelyk.yijianlian.modules.parts.model.YJLModelPartsCart;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import lib.common.core.util.LogUtils;

public class CartCache {

    private static String TAG = "\u998b\u732b";

    /**
     * 购物车清单
     */
    public static ArrayList<YJLModelPartsCart> carts;

    /**
     * 购物车，已选中清单
     */
    public static ArrayList<YJLModelPartsCart> checkedCarts;

    /**
     * 购物车分组商铺ID
     */
    public static ArrayList<Integer> sellerIds;


    /**
     * 根据cart Id存储的字典
     */
    private static LinkedHashMap<Integer, YJLModelPartsCart> cartsById;

    /**
     * 根据<skuId_sellerId> 存储的字典
     */
    private static LinkedHashMap<String, YJLModelPartsCart> cartsBySkuSeller;

    /**
     * 归组的商户总数
     */
    public static int groupCount;

    /**
     * 获取购物车总条目
     *
     * @return
     */
    public static int getCartCount() {
        int count = 0;
        // carts stays null until setCarts or setCartsGrouped runs, so the count is 0 before then.
        if (carts != null) {
            count = carts.size();
        }
        return count;
    }

    /**
     * 查询Cart ID,没有则返回-1
     *
     * @param skuId
     * @return
     */
    public static int findCartId(int skuId, int sellerId) {
        int cartId = -1;
        // Linear scan that returns the first item matching both sku and seller; for skuId 12,
        // sellerId 5 and no such item the result is -1.
        if (carts != null && carts.size() > 0) {
            for (YJLModelPartsCart cart : carts) {
                if (cart.getSkuId() == skuId && cart.getSellerId() == sellerId) {
                    cartId = cart.getId();
                    break;
                }
            }
        }

        return cartId;
    }

    /**
     * 归组
     *
     * @param carts
     * @return
     */
    public static LinkedHashMap<Integer, ArrayList<YJLModelPartsCart>> groupBySeller(ArrayList<YJLModelPartsCart> carts) {
        // Returns null rather than an empty map for null or empty input, which regroupCarts tests
        // for.
        if (carts == null || carts.size() < 1) {
            return null;
        }

        // LinkedHashMap keeps sellers in order of first appearance and each list keeps input
        // order: sellers 5, 8, 5 give {5: [first, third], 8: [second]}.
        LinkedHashMap<Integer, ArrayList<YJLModelPartsCart>> groupedCarts = new LinkedHashMap<Integer, ArrayList<YJLModelPartsCart>>();
        ArrayList<YJLModelPartsCart> sellerCarts = null;
        for (YJLModelPartsCart cart : carts) {
            sellerCarts = groupedCarts.get(cart.getSellerId());
            if (sellerCarts == null) {
                sellerCarts = new ArrayList<YJLModelPartsCart>();
                sellerCarts.add(cart);
                groupedCarts.put(cart.getSellerId(), sellerCarts);
            } else {
                sellerCarts.add(cart);
            }
        }
        return groupedCarts;
    }

    /**
     * 重新编排购物车中的顺序
     */
    private static void regroupCarts(boolean checked) {

        LogUtils.log(TAG, "cartsGroup,开始==" + System.currentTimeMillis());

        LinkedHashMap<Integer, ArrayList<YJLModelPartsCart>> grouped = groupBySeller(carts);
        // Number of distinct sellers, 0 when the cart is empty.
        groupCount = grouped == null ? 0 : grouped.size();
        // Any list of two or fewer items already has each seller's items contiguous, so only
        // longer lists are rebuilt from the groups.
        if (carts != null && carts.size() > 2) {
            // Safe to clear, since grouped holds every item. The same list object is kept, so
            // holders of carts see the new order.
            carts.clear();
            // 重新编排carts里面的顺序
            for (ArrayList<YJLModelPartsCart> sellerCarts : grouped.values()) {
                carts.addAll(sellerCarts);
            }
        }

        if (carts != null && carts.size() > 0) {
            // The maps are created once and cleared on later calls instead of being replaced.
            if (cartsById == null) {
                cartsById = new LinkedHashMap<>();
            } else {
                cartsById.clear();
            }

            if (cartsBySkuSeller == null) {
                cartsBySkuSeller = new LinkedHashMap<>();
            } else {
                cartsBySkuSeller.clear();
            }

            // The three formatter passes run on the reordered list before indexing; applyChecked
            // gets the flag given to setCartsGrouped, which is false when called through setCarts.
            CartStockFormatter.formatStock(carts);
            CartStockFormatter.applyChecked(carts, checked);
            CartStockFormatter.refreshStock(carts);

            // A later item with the same id or the same sku-seller pair overwrites an earlier one,
            // so each key maps to one item; sku 12 at seller 5 is keyed "12_5".
            for (YJLModelPartsCart cart : carts) {
                cartsById.put(cart.getId(), cart);
                cartsBySkuSeller.put(cart.getSkuId() + "_" + cart.getSellerId(), cart);
            }
        }

        LogUtils.log(TAG, "cartsGroup,结束==" + System.currentTimeMillis());
    }


    /**
     * 更新商品的数量
     *
     * @param cartId
     * @param qty
     */
    public static void updateQty(int cartId, int qty) {
        // Sets the quantity on the first item with this cart id; an unknown id changes nothing.
        for (int i = 0; i < carts.size(); i++) {
            if (carts.get(i).getId() == cartId) {
                carts.get(i).setQty(qty);
                // The maps hold the same item objects, so setQty already shows through them;
                // remove followed by put moves the entry to the end of each LinkedHashMap's
                // iteration order.
                cartsBySkuSeller.remove(carts.get(i).getSkuId() + "_" + carts.get(i).getSellerId());
                cartsBySkuSeller.put(carts.get(i).getSkuId() + "_" + carts.get(i).getSellerId(), carts.get(i));

                cartsById.remove(cartId);
                cartsById.put(cartId, carts.get(i));
                break;
            }
        }
    }

    /**
     * 返回skuId对应的数量
     *
     * @param skuId
     * @param sellerId
     * @return
     */
    public static int getQty2(int skuId, int sellerId) {
        // Reads the sku-seller map instead of scanning; returns 0 when the cart is empty or the
        // pair is absent.
        if (carts != null && carts.size() != 0 && cartsBySkuSeller != null && cartsBySkuSeller.get(skuId + "_" + sellerId) != null) {
            return cartsBySkuSeller.get(skuId + "_" + sellerId).getQty();
        }
        return 0;
    }

    /**
     * 获取结算中的购物车
     *
     * @return
     */
    public static ArrayList<YJLModelPartsCart> getCheckedCarts() {
        // checkedCarts is one shared list that is cleared and refilled on each call, so a list
        // returned earlier changes too.
        if (checkedCarts == null) {
            checkedCarts = new ArrayList<YJLModelPartsCart>();
        } else {
            checkedCarts.clear();
        }
        // Keeps cart order, so the checked subset stays grouped by seller.
        for (YJLModelPartsCart cart : carts) {
            if (cart.isChecked()) {
                checkedCarts.add(cart);
            }
        }
        // refreshStock runs on the subset before sellerIds is rebuilt from it.
        CartStockFormatter.refreshStock(checkedCarts);
        // 更新卖家Id
        collectSellerIds(checkedCarts);

        return checkedCarts;
    }

    /**
     * 提取sellerId
     */
    public static String getSellerIdsString() {
        String sellerIdsStr = "";
        // Each id gets a leading comma and substring(1) drops the first: sellerIds [3, 7] builds
        // ",3,7" and returns "3,7"; null or empty yields "".
        if (sellerIds != null && sellerIds.size() > 0) {
            StringBuilder idsBuilder = new StringBuilder();
            for (Integer id : sellerIds) {
                idsBuilder.append(",").append(id);
            }
            sellerIdsStr = idsBuilder.toString().substring(1);
        }
        return sellerIdsStr;
    }

    /**
     * Rebuilds sellerIds with each distinct seller once, in order of first appearance: sellers 5,
     * 8, 5 give [5, 8].
     */
    private static void collectSellerIds(ArrayList<YJLModelPartsCart> datas) {
        if (sellerIds == null) {
            sellerIds = new ArrayList<>();
        } else {
            sellerIds.clear();
        }
        for (YJLModelPartsCart cart : datas) {
            if (!sellerIds.contains(cart.getSellerId())) {
                sellerIds.add(cart.getSellerId());
            }
        }
    }

    /**
     * 判断该OE码是否已经在购物车中
     *
     * @param oeCode
     * @return
     */
    public static boolean containsOeCode(String oeCode) {
        if (carts == null || carts.size() == 0) {
            return false;
        }
        for (YJLModelPartsCart cart : carts) {
            // Items with a null or empty OE code are skipped, and a null argument never matches
            // because equals(null) is false.
            if (!TextUtils.isEmpty(cart.getOeCode()) && cart.getOeCode().equals(oeCode)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 设置购物车清单
     *
     * @param newCarts
     */
    public static void setCarts(ArrayList<YJLModelPartsCart> newCarts) {

        // Same as setCartsGrouped with checked set to false.
        setCartsGrouped(newCarts, false);
    }

    /**
     * 设置购物车清单
     */
    public static void setCartsGrouped(ArrayList<YJLModelPartsCart> newCarts, boolean checked) {
        // The carts list object is reused. Items are copied by reference from newCarts. Null or
        // empty input leaves the cart empty.
        if (carts == null) {
            carts = new ArrayList<>();
        } else {
            carts.clear();
        }
        if (newCarts != null && newCarts.size() > 0) {
            carts.addAll(newCarts);
        }
        // 重新编排购物车的顺序
        regroupCarts(checked);
    }


}
