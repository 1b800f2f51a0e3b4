/*
 * A camera preview view that reads a VIN from live frames and returns it to the hosting activity.
 * When its surface is created it opens the camera on a dedicated handler thread, picks a preview
 * size from the screen size set by the host, and registers itself for preview frames. Each frame
 * passes through the stop flag: onPreviewFrame sets it before handing the frame to a one-thread
 * recognition queue, and a failed recognition clears it, so frames arriving during a recognition
 * are dropped. On success the worker saves a thumbnail and a cropped region image, puts the result
 * in an Intent and finishes the activity, so setActivity, setScreenWidth and setFullHeight must be
 * called before the surface appears.
 */
package com.minovel.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.hardware.Camera.Size;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.minovel.vin.VINAPI;

import com.minovel.utils.ImagePaths;
import com.minovel.utils.ImageSaver;
import com.minovel.utils.Nv21Decoder;
import com.minovel.utils.PreviewSizeChooser;

import java.io.File;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class VinCameraView extends SurfaceView implements SurfaceHolder.Callback,
        Camera.PreviewCallback {
    private SurfaceHolder holder;

    /**
     * 相机
     */
    private Camera camera;


    /**
     * Preview frame size in pixels, copied from the chosen preview size; recognition, NV21
     * decoding and the ROI all use it.
     */
    public int previewWidth = 0;
    public int previewHeight = 0;
    /**
     * activity对象
     */
    private Activity activity;
    /**
     * 竖向识别的标志
     */
    private boolean isVerticalRecog = true;
    /**
     * 1 for vertical recognition and 0 for horizontal, set only by setIsVerticalRecog; passed to
     * the recognizer and used to choose how the ROI is read when cropping.
     */
    private int recogMode;
    /**
     * Volatile because it is written on the camera callback thread, on the recognition worker and
     * by setIsStopRecog. While true, preview frames are ignored.
     */
    private volatile boolean isStopRecog = false;
    /**
     * VIN API的对象
     */
    private VINAPI vinApi = VINAPI.getInstance();
    /**
     * VIN核心初始化返回码
     */
    private int initKernalCode;

    /**
     * 屏幕宽度
     */
    private int screenWidth;
    /**
     * 屏幕全部高度
     */
    private int fullHeight;
    /**
     * 感兴趣区域
     */
    private int[] roi;
    /**
     * 识别执行者
     */
    private RecognitionExecutor recogExecutor;
    /**
     * Preview callbacks are delivered on the looper of the thread that opened the camera, so
     * opening it here keeps frame handling off the UI thread.
     */
    private CameraThread cameraThread;


    private class RecognitionExecutor {
        private ThreadPoolExecutor executor;

        public RecognitionExecutor() {
            // With one core thread, one maximum thread and an unbounded queue, submitted frames
            // run one at a time in submission order.
            executor = new ThreadPoolExecutor(1, 1, 1, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
            // After one idle second the lone thread exits, and the next submit starts a new one.
            executor.allowCoreThreadTimeOut(true);
        }

        public synchronized void submit(final byte[] data) {

            executor.execute(new Runnable() {
                @Override
                public void run() {
                    recognize(data);
                }
            });
        }

        /**
         * 分配线程执行检测
         *
         * @param data 识别的原始数据
         */
        private void recognize(byte[] data) {
            // The buffer holds 30 chars, and its length is passed as 30.
            char[] resultChar = new char[30];
            // 160 * 200 = 32000 ints, the same count as the 400 x 80 bitmap built from it below.
            int[] thumbnail = new int[160 * 200];
            //识别结果码
            int result = vinApi.VinRecognizeNV21Android(data, previewWidth, previewHeight, resultChar, 30, thumbnail, recogMode);
            // A return of 0 means success. The stop flag is kept true so that no later frame is
            // recognized while the activity finishes.
            if (result == 0) {
                isStopRecog = true;
                Vibrator vibrator = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
                vibrator.vibrate(100);
                String vin = vinApi.VinGetResult();
                Log.e("recogResult", vin);
                String thumbPath = ""; //VIN码图片
                String areaPath = "";  //VIN区域图片
                // Both images are written only if the save directory already exists; otherwise the
                // Intent carries empty paths.
                File file = new File(ImagePaths.SAVE_DIR);
                if (file.exists() && file.isDirectory()) {
                    Bitmap bitmap = Bitmap.createBitmap(thumbnail, 400, 80, Bitmap.Config.RGB_565);
                    thumbPath = new ImageSaver().saveBitmap(bitmap, ImagePaths.SAVE_DIR, "VIN");
                    bitmap.recycle();
                }
                if (file.exists() && file.isDirectory()) {
                    // The full frame is decoded to width * height pixels so the ROI can be cut
                    // from it.
                    int[] previewPixels = new Nv21Decoder().decode(data, previewWidth, previewHeight);
                    Bitmap bitmap = Bitmap.createBitmap(previewPixels, previewWidth, previewHeight, Bitmap.Config.RGB_565);
                    Bitmap area = null;
                    // In horizontal mode the ROI is {left, top, right, bottom}. For a 1280x720
                    // preview it is {153, 288, 1049, 432}, giving a 896x144 crop.
                    if (recogMode == 0) {
                        //横向
                        area = Bitmap.createBitmap(bitmap, roi[0], roi[1], roi[2] - roi[0], roi[3] - roi[1]);
                        bitmap.recycle();
                        areaPath = new ImageSaver().saveBitmap(area, ImagePaths.SAVE_DIR, "VIN_Y");
                    } else {
                        //竖向
                        area = Bitmap.createBitmap(bitmap, roi[1], roi[0], roi[3] - roi[1], roi[2] - roi[0]);
                        bitmap.recycle();
                        areaPath = new ImageSaver().saveVerticalBitmap(area, ImagePaths.SAVE_DIR, "VIN_Y");
                    }
                }
                Intent intent = new Intent();
                intent.putExtra("vinResult", vin);
                intent.putExtra("recogCode", result + "");
                intent.putExtra("vinThumbPath", thumbPath);
                intent.putExtra("vinAreaPath", areaPath);
                activity.setResult(Activity.RESULT_OK, intent);
                activity.finish();
            } else {
                // Clearing the flag lets the next preview frame be submitted.
                isStopRecog = false;
            }
        }

    }


    private class CameraThread extends HandlerThread {
        Handler handler;

        /**
         * start() runs before getLooper(), which blocks until the new thread's looper exists, so
         * the handler is bound to this thread.
         */
        public CameraThread(String name) {
            super(name);
            start();
            handler = new Handler(getLooper());
        }

        synchronized void wakeUp() {
            notify();
        }

        /**
         * The caller must hold this object's monitor. wait() releases it, and wakeUp can only take
         * it after that, so the notify cannot come before the wait.
         */
        void openCameraSync() {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    openCamera();
                    wakeUp();
                }
            });
            try {
                wait();
            } catch (InterruptedException e) {
            }
        }
    }


    public VinCameraView(Context context) {
        this(context, null);
    }

    public VinCameraView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    /**
     * The VIN kernel is initialized once per view, and the recognition parameter is set only when
     * initialization returns 0. The host can read the code through getInitKernalCode.
     */
    public VinCameraView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        //初始化VIN核心
        initKernalCode = vinApi.initKernal(context);
        Log.e("stateCode", initKernalCode + "");
        if (initKernalCode == 0) {
            vinApi.VinSetRecogParam(0);
        }
        holder = getHolder();
        holder.addCallback(this);
        recogExecutor = new RecognitionExecutor();
    }

    /**
     * 打开相机
     */
    private void openCamera() {
        // If opening or configuring fails, camera is left null, which surfaceCreated checks before
        // starting a preview.
        try {
            camera = Camera.open();// attempt to get a Camera instance
            android.hardware.Camera.Parameters params = camera.getParameters();
            camera.setParameters(params);
        } catch (Exception e) {
            if (camera != null) {
                camera.release();
                camera = null;
            }
        }
    }

    /**
     * 摧毁相机
     */
    private void releaseCamera() {
        if (camera != null) {
            camera.setPreviewCallback(null);  //释放相机之前先将相机回调设置为null
            camera.stopPreview();
            camera.release();        // release the camera for other applications
            camera = null;
        }
    }

    /**
     * 打开和关闭闪光灯
     *
     * @param bool true：打开闪光灯
     */
    public boolean setFlashEnabled(boolean bool) {
        //获得相机的属性
        Camera.Parameters parameters = camera.getParameters();
        //检查当前相机是否支持闪光灯
        boolean hasFlash = getContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
        // The check uses the device feature, not this camera's supported flash modes. The return
        // value tells whether torch on or off was requested.
        if (hasFlash) {
            parameters.setFlashMode(bool ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF);
            camera.setParameters(parameters);
            return true;
        } else {
            return false;
        }
    }

    /**
     * 获取相机Camera对象
     *
     * @return
     */
    public Camera getCameraInstance() {

        // A camera is opened only when none is held. Any earlier camera thread is quit and
        // replaced, and the caller blocks until the open attempt ends. The result is null if it
        // failed.
        if (camera == null) {
            if (cameraThread != null) {
                cameraThread.quit();
            }
            CameraThread ct = new CameraThread("camera thread");
            cameraThread = ct;
            // This monitor must be held because openCameraSync calls wait() on the same object.
            synchronized (ct) {
                ct.openCameraSync();
            }
        }
        return camera;
    }

    /**
     * 返回VIN核心初始化返回码
     *
     * @return
     */
    public int getInitKernalCode() {
        return initKernalCode;
    }

    /**
     * 执行一次聚焦
     */
    public void triggerAutoFocus() {
        if (camera != null) {
            // Passing a null callback starts a single focus pass without reporting its result.
            camera.autoFocus(null);
        }
    }

    /**
     * 开始预览
     *
     * @param holder
     */
    public void startPreview(SurfaceHolder holder) {
        try {
            camera.setPreviewDisplay(holder);
            Camera.Parameters parameters = camera.getParameters();
            List<Size> sizes = parameters.getSupportedPreviewSizes();
            // The chooser works from the host-supplied screen width and full height. If it returns
            // null, the previous preview size is kept.
            Size mySize = new PreviewSizeChooser().getOptimalPreviewSize(sizes, screenWidth, fullHeight);
            if (null != mySize) {
                previewWidth = mySize.width;
                previewHeight = mySize.height;
                // Reapplying the current direction recomputes the ROI and the recognition mode for
                // the newly chosen preview size.
                if (isVerticalRecog)
                    setIsVerticalRecog(true);
                else
                    setIsVerticalRecog(false);
            }
            parameters.setPictureFormat(ImageFormat.JPEG);
            parameters.setPreviewSize(previewWidth, previewHeight);
            parameters.setSceneMode(Camera.Parameters.SCENE_MODE_AUTO);
            List<String> mFocusModes = parameters.getSupportedFocusModes();
            // Continuous-picture focus is preferred, and continuous-video is the fallback.
            if (mFocusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
            } else {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
            }

            // Portrait screens need a 90 degree rotation because the camera delivers landscape
            // frames.
            if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                camera.setDisplayOrientation(90);
            } else {
                camera.setDisplayOrientation(0);
            }
            // The frame callback is registered before the preview starts, so the first frame
            // reaches onPreviewFrame.
            camera.setPreviewCallback(this);
            camera.setParameters(parameters);
            camera.startPreview();
        } catch (Exception e) {
            // The fallback keeps the camera's current parameters, sets only the display
            // orientation and restarts the preview. If that also throws, the camera is released.
            try {
                Camera.Parameters parameters = camera.getParameters();
                if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    camera.setDisplayOrientation(90);
                } else {
                    camera.setDisplayOrientation(0);
                }
                camera.setParameters(parameters);
                camera.startPreview();
                this.triggerAutoFocus();
            } catch (Exception er) {
                e.printStackTrace();
                releaseCamera();
            }
        }
    }


    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // Setting the flag before submitting drops frames that arrive while one is being
        // recognized.
        if (!isStopRecog) {
            isStopRecog = true;
            recogExecutor.submit(data);
        }
    }


    /**
     * 设置当前activity的对象，方便在识别过后调用activity的finish（）方法和setResult方法
     *
     * @param activity
     */
    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    /**
     * set the hight of the screen
     *
     * @param fullHeight
     */
    public void setFullHeight(int fullHeight) {
        this.fullHeight = fullHeight;
    }

    /**
     * 设置识别停止的标记
     *
     * @param isStopRecog
     */
    public void setIsStopRecog(boolean isStopRecog) {
        this.isStopRecog = isStopRecog;
    }

    /**
     * set the direction of recognition
     *
     * @param isVerticalRecog
     */
    public void setIsVerticalRecog(boolean isVerticalRecog) {
        this.isVerticalRecog = isVerticalRecog;
        // Vertical ROI example: for a 1280x720 preview it is {0, 473, 720, 652}, a band 179 pixels
        // wide across the whole frame height.
        if (isVerticalRecog) {
            this.recogMode = 1;
            roi = new int[]{0, (int) (0.37 * previewWidth), previewHeight, (int) (0.51 * previewWidth)};
            vinApi.VinSetROI(roi, previewWidth, previewHeight);
        } else {
            this.recogMode = 0;
            // Horizontal ROI example: for 1280x720 the offset is 288 and the ROI is {153, 288,
            // 1049, 432}, which is the middle 144 rows.
            int offset = (int) (0.4 * previewHeight);
            roi = new int[]{(int) (0.12 * previewWidth), offset, (int) (0.82 * previewWidth), previewHeight - offset};
            vinApi.VinSetROI(roi, previewWidth, previewHeight);
        }
    }

    public void setScreenWidth(int screenWidth) {
        this.screenWidth = screenWidth;
    }

    /**
     * 当预览尺寸等时 回调
     *
     * @param holder
     * @param format
     * @param w
     * @param h
     */
    public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
        // If your preview can change or rotate, take care of those events here.
        // Make sure to stop the preview before resizing or reformatting it.
        if (camera == null) {
            return;
        }
        // The preview is stopped before startPreview reconfigures the size and parameters.
        camera.stopPreview();
        startPreview(holder);
    }

    /**
     * surface 创建时回调
     *
     * @param holder
     */
    public void surfaceCreated(SurfaceHolder holder) {
        getCameraInstance();
        if (null != camera) {
            startPreview(holder);
        }
    }

    /***
     * surface 释放时回调
     * @param surfaceHolder
     */
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        // The camera is released before its thread is quit, and the thread field is cleared so the
        // next surfaceCreated builds a new thread.
        releaseCamera();
        if (cameraThread != null) {
            cameraThread.quit();
            cameraThread = null;
        }
    }


}
