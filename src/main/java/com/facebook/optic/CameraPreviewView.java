package com.facebook.optic;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.TextureView;
import android.view.WindowManager;

import com.facebook.optic.tasks.TaskRunner;

import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

/** Shows the camera preview: starts it when its surface is ready; tap to focus and meter, pinch to zoom. */
public class CameraPreviewView extends TextureView implements TextureView.SurfaceTextureListener
{
    static final String TAG = "CameraPreviewView";
    public final CameraSettings cameraSettings = new CameraSettings();
    int displayRotation;
    int viewWidth;
    int viewHeight;
    PreviewReadyListener previewReadyListener;
    boolean focusOnTapEnabled = true;
    boolean meteringOnTapEnabled = true;
    boolean pinchZoomEnabled = true;
    Matrix touchMatrix;
    ScaleListener scaleListener;
    private CameraInitialisedCallback cameraInitialisedCallback;
    private SurfaceTextureUpdatedListener surfaceTextureUpdatedListener;
    private final GestureDetector gestureDetector;
    private final ScaleGestureDetector scaleGestureDetector;
    private final OrientationListener orientationListener;

    public CameraPreviewView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        setSurfaceTextureListener(this);
        this.gestureDetector = new GestureDetector(context, new TapListener(this, (byte) 0));
        this.scaleGestureDetector = new ScaleGestureDetector(context, new ZoomGestureListener(this, (byte) 0));
        this.orientationListener = new OrientationListener(this, context);
    }

    /** Center-crops the preview (pw x ph, sensor orientation) into the view, and maps view touches to the camera's -1000..1000 areas. */
    static void updatePreviewTransform(final CameraPreviewView view, final int vw, final int vh, final int pw, final int ph) {
        final CameraController controller = CameraController.getInstance();
        final boolean turned = controller.displayOrientation % 180 != 0;
        final float previewWidth = turned ? ph : pw;
        final float previewHeight = turned ? pw : ph;
        final float scale = Math.max(vw / previewWidth, vh / previewHeight);
        final Matrix transform = new Matrix();
        transform.setScale(previewWidth * scale / vw, previewHeight * scale / vh, vw / 2f, vh / 2f);
        view.setTransform(transform);
        final Matrix cameraToView = new Matrix();
        cameraToView.setScale(controller.cameraFacing == Camera.CameraInfo.CAMERA_FACING_FRONT ? -1 : 1, 1);
        cameraToView.postRotate(controller.displayOrientation);
        cameraToView.postScale(previewWidth * scale / 2000f, previewHeight * scale / 2000f);
        cameraToView.postTranslate(vw / 2f, vh / 2f);
        final Matrix viewToCamera = new Matrix();
        cameraToView.invert(viewToCamera);
        view.touchMatrix = viewToCamera;
    }

    static void mapToViewCoordinates(final CameraPreviewView view, final float[] points) {
        final Matrix cameraToView = new Matrix();
        view.touchMatrix.invert(cameraToView);
        cameraToView.mapPoints(points);
    }

    static boolean isFocusAreaSupported() {
        final CameraController controller = CameraController.getInstance();
        return controller.isOpen() && CameraParameters.forCamera(controller.camera, CameraController.getCameraId(controller.cameraFacing)).parameters.getMaxNumFocusAreas() > 0;
    }

    static boolean isMeteringAreaSupported() {
        final CameraController controller = CameraController.getInstance();
        return controller.isOpen() && CameraParameters.forCamera(controller.camera, CameraController.getCameraId(controller.cameraFacing)).parameters.getMaxNumMeteringAreas() > 0;
    }

    int getDisplayRotation() {
        return ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRotation();
    }

    void onDisplayRotationChanged(final int rotation) {
        this.cameraSettings.displayRotation = rotation;
        final CameraController controller = CameraController.getInstance();
        TaskRunner.submit(new FutureTask<>(new Callable<Camera.Size>() {
            @Override
            public Camera.Size call() {
                if (!controller.isOpen()) {
                    throw new CameraStateException(controller, "Failed to rotate the preview.");
                }
                controller.setDisplayRotation(rotation);
                return CameraParameters.forCamera(controller.camera, CameraController.getCameraId(controller.cameraFacing)).parameters.getPreviewSize();
            }
        }), new PreviewSizeCallback(this, rotation));
    }

    public void setCameraInitialisedCallback(final CameraInitialisedCallback callback) {
        this.cameraInitialisedCallback = callback;
    }

    public void setOnSurfaceTextureUpdatedListener(final SurfaceTextureUpdatedListener listener) {
        this.surfaceTextureUpdatedListener = listener;
    }

    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        final boolean scaled = this.scaleGestureDetector.onTouchEvent(event);
        return this.gestureDetector.onTouchEvent(event) || scaled;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        this.orientationListener.enable();
    }

    @Override
    protected void onDetachedFromWindow() {
        this.orientationListener.disable();
        super.onDetachedFromWindow();
    }

    @Override
    public void onSurfaceTextureAvailable(final SurfaceTexture surface, final int width, final int height) {
        this.viewWidth = width;
        this.viewHeight = height;
        this.displayRotation = getDisplayRotation();
        this.cameraSettings.surfaceTexture = surface;
        this.cameraSettings.width = width;
        this.cameraSettings.height = height;
        this.cameraSettings.displayRotation = this.displayRotation;
        final CameraController controller = CameraController.getInstance();
        controller.openTask = new FutureTask<>(new OpenCameraTask(controller, this.cameraSettings));
        TaskRunner.submit(controller.openTask, new PreviewStartCallback(this));
        if (this.cameraInitialisedCallback != null) {
            this.cameraInitialisedCallback.onCameraInitialised();
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(final SurfaceTexture surface, final int width, final int height) {
        this.viewWidth = width;
        this.viewHeight = height;
        this.cameraSettings.width = width;
        this.cameraSettings.height = height;
        onDisplayRotationChanged(getDisplayRotation());
    }

    @Override
    public boolean onSurfaceTextureDestroyed(final SurfaceTexture surface) {
        this.cameraSettings.surfaceTexture = null;
        final CameraController controller = CameraController.getInstance();
        controller.initTask = new FutureTask<>(new InitCameraCallable(controller));
        TaskRunner.submit(controller.initTask, null);
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(final SurfaceTexture surface) {
        if (this.surfaceTextureUpdatedListener != null) {
            this.surfaceTextureUpdatedListener.onSurfaceTextureUpdated();
        }
    }
}
