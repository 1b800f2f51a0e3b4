/*
 * Feeds VinResponseHandler raw response bodies and records what its callback reports. Only a
 * "0000" code with a non-empty vehicle list succeeds, and it hands on the first vehicle alone. An
 * empty list, a missing list or a body that is not JSON each end in one failure. A live queryByVin
 * ends in the licence refusal toast.
 */
package com.example.eiffelyk.yijianlian.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.example.eiffelyk.yijianlian.modules.parts.model.VINVehicleList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** VIN decode: "0000" hands on the first vehicle; anything else toasts and fails. */
@RunWith(RobolectricTestRunner.class)
public class VinQueryHelperTest {

    /**
     * Results are kept in arrival order, with failures recorded as the string "failure", so
     * results.toString() yields "[failure]" for one failure.
     */
    private final List<Object> results = new ArrayList<>();

    private final VinQueryCallback callback = new VinQueryCallback() {
        @Override
        public void onSuccess(VINVehicleList vehicleList) {
            results.add(vehicleList);
        }

        @Override
        public void onFailure() {
            results.add("failure");
        }
    };

    @Test
    public void decodeAnswers() {
        VinResponseHandler handler = new VinResponseHandler(callback);
        handler.onSuccess("{\"code\":\"0000\",\"vehicleList\":[{\"partNameList\":[\"机油滤清器\"]},{}]}");
        // The handler's answer arrives through the main looper, so it is idled before the results
        // are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, results.size());
        // Two vehicles were sent, but exactly one result arrives: the first vehicle, holding the
        // single part name.
        assertEquals("[机油滤清器]", ((VINVehicleList) results.get(0)).getPartNameListAsList().toString());

        results.clear();
        handler.onSuccess("{\"code\":\"0000\",\"vehicleList\":[]}");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[failure]", results.toString());
        // An empty vehicle list counts as a failure and also shows the "定型失败" toast.
        assertEquals("定型失败", ShadowToast.getTextOfLatestToast());

        // an answer without a vehicle list, and one that is not JSON, fail the same way
        for (String body : new String[] {"{\"code\":\"0000\"}", "not json"}) {
            results.clear();
            handler.onSuccess(body);
            shadowOf(Looper.getMainLooper()).idle();
            // The body is passed as the assertion message, so a failure names the input that
            // caused it.
            assertEquals(body, "[failure]", results.toString());
        }
    }

    /** The VIN SDK's licence is refused, so a query ends in its refusal text. */
    @Test
    public void refusedLicenceFails() {
        // The trailing 3 is passed as the test gives it, and only the refusal outcome is checked.
        VinQueryHelper.companion.queryByVin("WAUAMD4L2CD005389", 3, callback);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[failure]", results.toString());
        assertEquals("授权失败", ShadowToast.getTextOfLatestToast());
    }
}
