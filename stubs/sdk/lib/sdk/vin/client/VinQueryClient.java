// Stand-in for the VIN/parts SDK's query client (lib.sdk.vin.client), which Maven Central does not serve.
// The SDK works only with a licence granted by its vendor's licence server. That server cannot be
// had, so the licence check always refuses: init reports the refusal, and every query answers with
// it on the main thread (a VIN lookup as a JSON answer with a non-"0000" code, the parts queries
// through onFailure). Nothing in this class can make the check pass.
package lib.sdk.vin.client;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.mj.sdk.bean.QueryPartsByKeyRequesParams;
import com.mj.sdk.bean.RecommendPartsRequesParams;
import com.mj.sdk.bean.RelatedPartsRequesParams;
import com.mj.sdk.exception.LicenseNotFoundException;

import lib.sdk.vin.callback.LicenseCallback;
import lib.sdk.vin.callback.VinQueryCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class VinQueryClient {

    /** Answer code of a refused licence; "0000" is the only success code. */
    public static final String CODE_LICENSE_REFUSED = "4001";
    public static final String MESSAGE_LICENSE_REFUSED = "授权失败";

    private static final VinQueryClient INSTANCE = new VinQueryClient();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private VinQueryClient() {
    }

    public static VinQueryClient getInstance() {
        return INSTANCE;
    }

    /**
     * Checks this install's licence with the licence server; the answer is a refusal.
     */
    public void init(Context context, final LicenseCallback callback) throws LicenseNotFoundException {
        if (context == null) {
            throw new LicenseNotFoundException(MESSAGE_LICENSE_REFUSED);
        }
        if (callback == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onFailure(new LicenseNotFoundException(MESSAGE_LICENSE_REFUSED));
            }
        });
    }

    /** Decodes a VIN into vehicle data. */
    public void queryVin(String vin, int searchType, final VinQueryCallback callback) {
        final String answer = refusalJson();
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(answer);
            }
        });
    }

    /** Parts recommended for a car, given the parts already chosen. */
    public void query(RecommendPartsRequesParams params, VinQueryCallback callback) {
        refuse(callback);
    }

    /** A car's parts matching a keyword. */
    public void query(QueryPartsByKeyRequesParams params, VinQueryCallback callback) {
        refuse(callback);
    }

    /** The parts drawn on one exploded diagram. */
    public void queryParts(RelatedPartsRequesParams params, VinQueryCallback callback) {
        refuse(callback);
    }

    /** The picture of one exploded diagram of the car with this VIN. */
    public void queryImage(String imagePath, String vin, VinQueryCallback callback) {
        refuse(callback);
    }

    private void refuse(final VinQueryCallback callback) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onFailure(new LicenseNotFoundException(MESSAGE_LICENSE_REFUSED));
            }
        });
    }

    private static String refusalJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("code", CODE_LICENSE_REFUSED);
            json.put("codeDescription", MESSAGE_LICENSE_REFUSED);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return json.toString();
    }
}
