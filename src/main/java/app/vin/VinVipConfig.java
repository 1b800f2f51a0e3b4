package app.vin;

import com.example.eiffelyk.yijianlian.modules.common.UserPreferences;

import lib.common.core.util.AppContextHolder;

public class VinVipConfig {

    /**
     * Each call builds a new array, so a caller may change the returned array without affecting
     * later calls.
     */
    public static String[] getVinServiceNames() {
        return new String[]{
                "list_shop_carts",
                "is_user_info_complete",
                "HasVinServices",
        };
    }

    // Preference key for the VIN VIP tip, scoped to the stored phone number
    public static String getVipTipKey() {
        return UserPreferences.get(AppContextHolder.getContext(), "SP_phone", "") + "is_vin_vip_tip";
    }
}
