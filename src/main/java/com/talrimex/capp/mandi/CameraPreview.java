/*
 * A SurfaceView that shows a live camera preview and sizes its own height to the preview's aspect
 * ratio. The surface callbacks drive the camera: surfaceCreated attaches and starts it, and
 * surfaceChanged restarts it through startPreview. startPreview stops any running preview and
 * calls setCamera, which picks a preview size and sets a 90-degree rotation, before starting
 * again. onMeasure and setCamera share the list of supported sizes and the chosen size, and
 * onMeasure records the surface dimensions that the size choice compares against. After
 * releaseCamera drops the camera, the surface callbacks skip it until a camera is set again.
 */
package com.talrimex.capp.mandi;

import android.content.Context;
import android.hardware.Camera;
import android.os.Build;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.talrimex.capp.mandi.utils.DebugLog;

import java.io.IOException;
import java.util.List;

/** A basic Camera preview class */
public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {
    private  static final String TAG = "a";
    private SurfaceHolder holder;
    private Camera camera;
    /**
     * Supported sizes are fetched either in setCamera or in the first onMeasure that has a camera,
     * then reused.
     */
    private List<Camera.Size> previewSizes;
    private Camera.Size previewSize;
    /**
     * Written by onMeasure and zero before the first measure pass, so a size chosen earlier is
     * matched against width 0 and ends up being the narrowest supported size.
     */
    private int surfaceWidth;
    private int surfaceHeight;

    public CameraPreview(Context context, Camera camera) {
        super(context);
        this.camera = camera;
        // Install a SurfaceHolder.Callback so we get notified when the
        // underlying surface is created and destroyed.
        holder = getHolder();
        holder.addCallback(this);
        // deprecated setting
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        }
    }

    public void surfaceCreated(SurfaceHolder holder) {
        try {
            if(camera != null) {
                // The holder has to be attached before startPreview; an IOException is only logged
                // and the preview stays off.
                camera.setPreviewDisplay(holder);
                camera.startPreview();
            }
        } catch (IOException e) {
            DebugLog.logDebug(TAG, "Error setting camera preview: " + e.getMessage());
        }
    }

    public void startPreview(Camera camera){
        // Without a surface there is nothing to draw into, so the old preview keeps running and
        // the new camera is not taken over.
        if (holder.getSurface() == null){
            return;
        }

        try {
            if(this.camera != null){
                this.camera.stopPreview();
            }
        } catch (Exception e){
            // ignore: tried to stop a non-existent preview
        }
        // The size and rotation are applied between the stop above and the start below, while no
        // preview is running.
        setCamera(camera);
        try {
            this.camera.setPreviewDisplay(holder);
            this.camera.startPreview();
        } catch (Exception e){
            DebugLog.logDebug(TAG, "Error starting camera preview: " + e.getMessage());
        }

    }

    public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
        if (camera != null) {
            // Every change of surface size restarts the preview with the current camera.
            startPreview(camera);
        }
    }

    public void setCamera(Camera camera) {
        //method to set a camera instance
        this.camera = camera;
        previewSizes = this.camera.getParameters().getSupportedPreviewSizes();

        for(Camera.Size s: previewSizes){
            DebugLog.logError(TAG, s.width+"/"+s.height);
        }
        if(previewSizes!=null) {
            // Matched against the last measured surface size; see getOptimalPreviewSize.
            previewSize = getOptimalPreviewSize(previewSizes, surfaceWidth, surfaceHeight);
            DebugLog.logDebug(TAG,"Width: "+surfaceWidth+", Height: "+surfaceHeight+", mPrivewSize.width: "+previewSize.width+", mPreviewSize.height: "+previewSize.height);
        }

        try {
            Camera.Parameters parameters = this.camera.getParameters();
            parameters.setPreviewSize(previewSize.width, previewSize.height);
            this.camera.setParameters(parameters);
            // Turns the displayed preview by 90 degrees.
            this.camera.setDisplayOrientation(90);
        } catch (Exception e){
            DebugLog.logDebug(TAG, "Error starting camera preview: " + e.getMessage());
        }

    }

    public void surfaceDestroyed(SurfaceHolder holder) {
        // Only unhooks this view from its holder; the camera is stopped and freed only by
        // releaseCamera.
        this.holder.removeCallback(this);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        surfaceWidth = resolveSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        surfaceHeight = resolveSize(getSuggestedMinimumHeight(), heightMeasureSpec);

        if(previewSizes==null && camera != null) {
            previewSizes = camera.getParameters().getSupportedPreviewSizes();

            for (Camera.Size s : previewSizes) {
                DebugLog.logError(TAG, s.width + "/" + s.height);
            }
        }
        if(previewSizes!=null) {
            previewSize = getOptimalPreviewSize(previewSizes, surfaceWidth, surfaceHeight);
        }

        if (previewSize != null) {
            float ratio;
            // The ratio is always the long side over the short side, so it is at least 1 whatever
            // the size's orientation; 1280x720 gives about 1.778, and a 1080-wide view is measured
            // 1080x1920.
            if(previewSize.height >= previewSize.width)
                ratio = (float) previewSize.height / (float) previewSize.width;
            else
                ratio = (float) previewSize.width / (float) previewSize.height;


            // Height comes from width times the ratio and can exceed the height the parent
            // offered.
            setMeasuredDimension(surfaceWidth, (int) (surfaceWidth * ratio));
        } else {
            setMeasuredDimension(surfaceWidth, surfaceHeight);
        }
    }

    /**
     * h is not used. The strict less-than keeps the first of equally close sizes: for w=1000 and
     * widths 1280, 960, 1040 the differences are 280, 40, 40, so 960 wins. A null or empty list
     * returns null.
     */
    private Camera.Size getOptimalPreviewSize(List<Camera.Size> sizes, int w, int h) {
        if (sizes == null) return null;

        Camera.Size optimalSize = null;

        double minDiff = Double.MAX_VALUE;

        // Pick the size whose width is closest to the requested width
        for (Camera.Size size : sizes) {
            if (Math.abs(size.width - w) < minDiff) {
                optimalSize = size;
                minDiff = Math.abs(size.width - w);
            }
        }
        return optimalSize;
    }

    public void releaseCamera(){
        if(camera != null){
            // stop preview before making changes
            camera.stopPreview();
            // release the camera for other applications
            camera.release();
            // Clearing the field makes the null checks in the surface callbacks skip the freed
            // camera.
            camera = null;
        }
    }
}
