package com.minovel.activity;

import android.app.Activity;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.example.eiffelyk.yijianlian.zply.R;
import com.minovel.view.VinCameraView;

/**
 * Scans a VIN with the camera. VinCameraView starts the OCR kernel, reads the VIN from the preview
 * and finishes this screen with the result (vinResult, recogCode, vinThumbPath, vinAreaPath).
 * When the kernel does not start (its licence is refused) the camera is not opened and the
 * refusal is shown instead.
 */
public class EtopScanVinActivity extends Activity {

    private VinCameraView cameraView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_etop_scan_vin);
        cameraView = findViewById(R.id.camera_view);
        TextView messageText = findViewById(R.id.tv_message);
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());

        int code = cameraView.getInitKernalCode();
        if (code != 0) {
            cameraView.setVisibility(View.GONE);
            String message = getString(R.string.etop_vin_license_refused, code);
            messageText.setText(message);
            Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
            return;
        }
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        cameraView.setActivity(this);
        cameraView.setScreenWidth(metrics.widthPixels);
        cameraView.setFullHeight(metrics.heightPixels);
        cameraView.setIsVerticalRecog(true);
        messageText.setText(R.string.etop_vin_scan_hint);
    }
}
