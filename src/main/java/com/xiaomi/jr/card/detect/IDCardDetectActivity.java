/*
 * Drives a two-sided ID card capture: the camera preview streams frames to a background
 * DetectWorker, which crops each frame to the on-screen mask and runs IdCardDetector on it.
 * Results are posted back to the main thread, where onDetectResult advances scanState from front
 * to back to upload. Both sides share a 20-second timeout kept on the main handler. The captured
 * bitmaps are scaled, encrypted with a fresh session key and uploaded as multipart parts.
 * UploadCallback decrypts the reply and hands it to openCardAddition, which stores corrected
 * images and opens CardAdditionActivity.
 */
package com.xiaomi.jr.card.detect;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.miui.supportlite.app.Activity;
import com.miui.supportlite.app.AlertDialog;
import com.miui.supportlite.app.ProgressDialog;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.xiaomi.jr.card.R;
import com.xiaomi.jr.card.add.CardAdditionActivity;
import com.xiaomi.jr.card.credential.CredentialApiHolder;
import com.xiaomi.jr.card.credential.CredentialCrypto;
import com.xiaomi.jr.card.model.IdCardCommentInfo;
import com.xiaomi.jr.card.securestore.CardFolderStat;
import com.xiaomi.jr.card.securestore.SafeStore;
import com.xiaomi.jr.capturephoto.task.CaptureHelper;
import com.xiaomi.jr.ciphersuite.CipherSessionKeys;
import com.xiaomi.jr.common.ConfigSPProxy;
import com.xiaomi.jr.common.app.ActivityChecker;
import com.xiaomi.jr.common.utils.AsyncTaskUtils;
import com.xiaomi.jr.common.utils.BitmapUtils;
import com.xiaomi.jr.common.utils.FileUtils;
import com.xiaomi.jr.common.utils.MifiLog;
import com.xiaomi.jr.common.utils.MifiLogAspect;
import com.xiaomi.jr.common.utils.Utils;
import com.xiaomi.jr.deeplink.DeeplinkUtils;
import com.xiaomi.jr.http.model.ApiResponse;
import com.xiaomi.jr.idcardverifier.PreviewMaskResultView;
import com.xiaomi.jr.idcardverifier.utils.ToastUtils;
import com.xiaomi.jr.idcardverifier.utils.YuvUtils;
import com.xiaomi.ocr.sdk.imgprocess.IdCardImageProcessor;
import com.xiaomi.ocr.sdk.imgprocess.ImageProcessor;

import idcard.quality.DetectResult;
import idcard.quality.IdCardDetector;
import idcard.quality.model.IdCardAttr;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingDeque;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class IDCardDetectActivity extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {
    /**
     * Time allowed to capture one side; scheduleTimeout restarts it in full whenever a side is
     * submitted or the activity resumes.
     */
    private static final int SCAN_TIMEOUT_MS = 20 * 1000;
    // 检测成功后显示结果图的延时时间
    private static final int UI_DELAY_MS = 1000;
    /**
     * Delay before the previous result image is cleared from the mask once a scan stage restarts.
     */
    private static final int PREVIEW_DELAY_MS = 100;
    // 上传图片的目标尺寸
    private static final int TARGET_WIDTH = 450;
    private static final int TARGET_HEIGHT = 350;
    public static final int REQUEST_CODE_ALBUM = 102;
    /**
     * Static, so the value read in onCreate applies to every instance and to the worker thread,
     * which checks it for each result.
     */
    public static boolean debugLogEnabled = false;

    private SurfaceView surfaceView;
    private SurfaceHolder surfaceHolder;
    private TextView scanTitleView;
    private TextView scanTipView;
    private TextView scanStateView;
    private TextView scanInfoView;
    private ImageView maskView;
    private PreviewMaskResultView maskResultView;
    private ImageView maskBorderView;
    private ImageView maskBorderDecorator;
    private TextView pickFromAlbumButton;

    private ProgressDialog progressDialog;
    private Bitmap frontBitmap;
    private Bitmap backBitmap;
    private CaptureHelper cameraHelper;
    /**
     * Current stage; setState assigns it only after the stage's own setup has run, so code inside
     * that setup still sees the previous stage.
     */
    private ScanStage scanState;
    /**
     * Bounds of the mask image in scan_root coordinates, computed once on its first layout; the
     * worker reads it to build the detection region.
     */
    private RectF maskRect;
    /**
     * Bounds of the mask border in scan_root coordinates; applyPreviewLayout shifts it into the
     * result view's own coordinates.
     */
    private RectF maskBorderRect;
    private DetectWorker detectWorker;
    private ObjectAnimator scanLineAnimator;
    /**
     * Set by onScanTimeout so that a qualified result still queued on the handler is ignored until
     * resetScan clears it.
     */
    private boolean scanTimedOut;
    private String cardId;
    /**
     * Last quality code shown as a tip; the tip text is rewritten only when a new code differs
     * from it.
     */
    private DetectResult.QualityCode lastQualityInfo;
    private IdCardImageProcessor imageProcessor;
    /**
     * Created while the activity is built on the main thread, so every runnable posted here,
     * including the worker's results, runs on the UI thread.
     */
    private Handler handler = new Handler();
    private Runnable timeoutRunnable = () -> onScanTimeout();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate, so the flag is already set before any detection can run.
        Object debugValue = ConfigSPProxy.get(ConfigSPProxy.KEY_DEBUG_LOG, getApplicationContext());
        if (debugValue instanceof Boolean) {
            debugLogEnabled = (Boolean) debugValue;
        }
        super.onCreate(savedInstanceState);
        // 屏幕亮度调到最高，并保持屏幕常亮
        WindowManager.LayoutParams attrs = getWindow().getAttributes();
        attrs.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_FULL;
        getWindow().setAttributes(attrs);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_id_card_detect);
        setTitle("");
        initDetector();
        initView();
        initData();
        initImageProcessor();
        setupScanLineAnimation();
        setState(ScanStage.SCAN_FRONT_SIDE_ONGOING);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Order matters: the worker is told to quit and the camera is released before the bitmaps
        // it may still show are recycled.
        ImageProcessor.release(imageProcessor);
        if (detectWorker != null) {
            detectWorker.quit();
        }
        if (cameraHelper != null) {
            cameraHelper.release();
        }
        recycleBitmap(frontBitmap);
        recycleBitmap(backBitmap);
        // Removes every pending runnable, including delayed stage changes and the delayed upload,
        // so none of them fires after destruction.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The timer stops while paused; onResume starts a new full timeout instead of resuming the
        // old one.
        handler.removeCallbacks(timeoutRunnable);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (scanState == ScanStage.SCAN_FRONT_SIDE_ONGOING
                || scanState == ScanStage.SCAN_BACK_SIDE_ONGOING) {
            scheduleTimeout();
        }
    }

    @Override
    public void surfaceCreated(@NonNull SurfaceHolder holder) {
        // The camera is opened only once per surface; surfaceDestroyed releases it, so a recreated
        // surface opens it again.
        if (!cameraHelper.isOpened()) {
            Camera camera = cameraHelper.open(false, 0, 0, false);
            // Without a camera, no preview, layout or animation starts; the screen stays on the
            // mask with only the toast.
            if (camera == null) {
                Utils.showToast(this, getString(R.string.open_camera_fail), Toast.LENGTH_LONG);
                return;
            }
            // 求实际宽高fitCenter
            RelativeLayout.LayoutParams layoutParams =
                    cameraHelper.layoutPreview(surfaceView, CaptureHelper.ScaleMode.FIT_CENTER);

            MifiLogAspect.proceedCall(new DetectLogDebugClosure(MifiLogAspect.callState(previewLayoutLogPoint, this, "[TestDetect] screenSize=" + cameraHelper.getScreenWidth() + "*"
                    + cameraHelper.getScreenHeight() + ", cameraSize="
                    + cameraHelper.getCameraWidth() + "*" + cameraHelper.getCameraHeight()
                    + ", layout={w=" + layoutParams.width + ",h=" + layoutParams.height
                    + ",marginL=" + layoutParams.leftMargin + ",marginR=" + layoutParams.rightMargin
                    + ",marginTop=" + layoutParams.topMargin + ",marginBottom="
                    + layoutParams.bottomMargin)), 4096);

            // Must run after layoutPreview, because the margins it returns are what shift the mask
            // rect into preview coordinates.
            applyPreviewLayout(layoutParams);
        }
        // Preview and animation restart only while a side is being scanned, not during upload or
        // after a timeout.
        if (scanState == ScanStage.SCAN_FRONT_SIDE_ONGOING
                || scanState == ScanStage.SCAN_BACK_SIDE_ONGOING) {
            startPreview();
        }
        if (scanState == ScanStage.SCAN_FRONT_SIDE_ONGOING
                || scanState == ScanStage.SCAN_BACK_SIDE_ONGOING) {
            startScanLineAnimation();
        }
    }

    /**
     * Gives the result overlay the same size and margins as the preview and moves the border rect
     * by the negative margins. For example, a border left of 100 with a leftMargin of 20 becomes
     * 80 inside the overlay.
     */
    private void applyPreviewLayout(RelativeLayout.LayoutParams p) {
        maskResultView.setLayoutParams(p);
        RectF maskRectInResultView = new RectF(maskBorderRect);
        maskRectInResultView.offset(-p.leftMargin, -p.topMargin);
        maskResultView.setMaskRect(maskRectInResultView);
    }

    private void startPreview() {
        // No-op when the camera failed to open; the preview callback is attached after each start
        // so that frames reach onPreviewFrame.
        if (cameraHelper != null && cameraHelper.isOpened()) {
            cameraHelper.startPreview(surfaceHolder,false);
            cameraHelper.camera.setPreviewCallback(this);
        }
    }

    private void stopPreview() {
        if (cameraHelper != null) {
            cameraHelper.stop();
        }
    }

    @Override
    public void surfaceChanged(@NonNull SurfaceHolder holder, int format, int width, int height) {
    }


    @Override
    public void surfaceDestroyed(@NonNull SurfaceHolder holder) {
        // The camera is released as soon as the surface goes away.
        cameraHelper.release();
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        if (data != null) {
            detectWorker.enqueueFrame(new DetectPayload(data, DetectCommandType.DATA));
        }
    }

    private void recycleBitmap(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }


    /**
     * A missing key_card_id leaves cardId null, which later selects add mode instead of edit mode.
     */
    private void initData() {
        Intent intent = getIntent();
        cardId = intent.getStringExtra("key_card_id");
    }

    private void initImageProcessor() {
        String modelDirPath = getDocumentDirPath(this);
        String resDirPath = modelDirPath; //resources were in model path
        ImageProcessor.init(modelDirPath, resDirPath);
    }

    /**
     * If the licence check fails, the worker thread is never started, so frames are queued but
     * never detected, and only a toast reports it.
     */
    private void initDetector() {

        if (detectWorker == null) {
            detectWorker = new DetectWorker();
            if (!detectWorker.initDetector()) {
                ToastUtils.showToast(this, R.string.detector_init_fail);
            } else {
                detectWorker.start();
            }
        }
    }

    private void showUploadProgress() {
        progressDialog = new ProgressDialog();
        progressDialog.setMessage(getString(R.string.id_card_uploading));
        progressDialog.setCancelable(false);
        Utils.showDialog(progressDialog, getSupportFragmentManager(),
                "progress dialog");
    }

    private void uploadImages() {
        // Both sides are scaled to 450 by 350 before compression, so the server always receives
        // images of the same target size.
        Bitmap bm1 = BitmapUtils.scaleBitmap(frontBitmap, TARGET_WIDTH, TARGET_HEIGHT);
        Bitmap bm2 = BitmapUtils.scaleBitmap(backBitmap, TARGET_WIDTH, TARGET_HEIGHT);
        // One key pair serves the whole upload: key encrypts both images locally, encryptedKey is
        // sent with the request, and the callback reuses key to decrypt the reply.
        CredentialCrypto.EncryptedKey encryptedKey = CredentialCrypto.createKeyInfo();

        byte[] front = CipherSessionKeys
                .encrypt(BitmapUtils.compressToBytes(bm1),
                        encryptedKey.key);

        byte[] back = CipherSessionKeys
                .encrypt(BitmapUtils.compressToBytes(bm2),
                        encryptedKey.key);
        // Either image failing to encrypt aborts the upload through the same error dialog as a
        // server failure.
        if (front == null || back == null) {
            showUploadError(getResources().getString(R.string.id_card_scan_upload_fail));
            return;
        }
        MultipartBody.Part frontImage = MultipartBody.Part
                .createFormData("frontImage", "no-name",
                        RequestBody.create(MediaType
                                .parse("application/octet-stream"), front));

        MultipartBody.Part backImage = MultipartBody.Part
                .createFormData("backImage", "no-name",
                        RequestBody.create(MediaType
                                .parse("application/octet-stream"), back));

        // The callback holds the activity and the key until Retrofit answers; the result is
        // delivered through UploadCallback, not inline.
        CredentialApiHolder.get().uploadCardImages(encryptedKey.encryptedKey, frontImage, backImage)

                .enqueue(new UploadCallback(this,encryptedKey));
    }

    // region Scan process
    private void scheduleTimeout() {
        // Removing first keeps at most one pending timeout, so repeated calls restart the
        // 20-second window instead of stacking timers.
        handler.removeCallbacks(timeoutRunnable);
        handler.postDelayed(timeoutRunnable, SCAN_TIMEOUT_MS);
    }

    private void cancelTimeout() {
        handler.removeCallbacks(timeoutRunnable);
    }

    /**
     * Also clears the stored quality code, so the first tip of the new scan is always shown.
     */
    private void resetScan() {
        scanTimedOut = false;
        lastQualityInfo = null;
        setState(ScanStage.SCAN_FRONT_SIDE_ONGOING);
    }

    private void onScanTimeout() {
        // Stopping the preview stops new frames, but a result already posted may still arrive,
        // which scanTimedOut filters for qualified results.
        stopPreview();
        endScanLineAnimation();
        cancelTimeout();
        scanTimedOut = true;
        Utils.showDialog(new AlertDialog.Builder(this)
                .setTitle(R.string.id_card_scan_timeout_title)
                .setMessage(R.string.id_card_scan_timeout_msg)
                .setCancelable(false)
                .setPositiveButton(R.string.id_card_scan_retry, (dialog, which) -> {
                    resetScan();
                    CardFolderStat.trackEvent("id_card_detect_timeout", "Button", "retry");
                    SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                })
                .setNegativeButton(R.string.id_card_scan_cancel, (dialog, which) -> {
                    resetScan();
                    CardFolderStat.trackEvent("id_card_detect_timeout", "Button", "cancel");
                    SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                })
                .create(), getSupportFragmentManager(), "ScanTimeoutDialog");
    }

    /**
     * Package-visible and final so UploadCallback can report failures; every failure path brings
     * the flow back to scanning the front side.
     */
    final void showUploadError(String error) {
        if (progressDialog != null) {
            progressDialog.dismissAllowingStateLoss();
        }
        lastQualityInfo = null;
        Utils.showDialog(new AlertDialog.Builder(this)
                .setTitle(R.string.id_card_scan_upload_title)
                .setMessage(error)
                .setCancelable(false)
                .setPositiveButton(R.string.id_card_scan_upload_retry, (dialog, which) -> {
                    // Restarting at the front side means both sides must be captured again; the
                    // new captures replace frontBitmap and backBitmap.
                    setState(ScanStage.SCAN_FRONT_SIDE_ONGOING);
                    CardFolderStat.trackEvent("id_card_detect_fail", "Button", "retry");
                    SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                })
                .setNegativeButton(R.string.id_card_scan_upload_cancel, (dialog, which) -> {
                    setState(ScanStage.SCAN_FRONT_SIDE_ONGOING);
                    CardFolderStat.trackEvent("id_card_detect_fail", "Button", "cancel");
                    SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                })
                .create(), getSupportFragmentManager(), "ScanTimeoutDialog");
    }

    private void onDetectResult(DetectResult result) {
        // A qualified frame stops detection right away: clearPendingFrames also nulls the worker's
        // side, so frames arriving during the one-second result display are dropped.
        if (result.isQualified()) {
            if (scanTimedOut) {
                return;
            }
            clearPendingFrames();
            endScanLineAnimation();
            cancelTimeout();
            lastQualityInfo = null;
            ScanStage nextState = null;
            // Front leads to back and back leads to upload; a qualified result in any other stage
            // is ignored.
            if (scanState == ScanStage.SCAN_FRONT_SIDE_ONGOING) {
                nextState = ScanStage.SCAN_BACK_SIDE_ONGOING;
            } else if (scanState == ScanStage.SCAN_BACK_SIDE_ONGOING) {
                nextState = ScanStage.SCAN_UPLOAD_ONGOING;
            }
            if (nextState != null) {
                final ScanStage finalNextState = nextState;
                // The detector's cropped card image is kept as that side's bitmap and shown in the
                // mask for UI_DELAY_MS before the next stage starts.
                Bitmap bitmap = result.getIdcardBitmap();
                if (scanState == ScanStage.SCAN_FRONT_SIDE_ONGOING) {
                    frontBitmap = bitmap;
                } else if (scanState == ScanStage.SCAN_BACK_SIDE_ONGOING) {
                    backBitmap = bitmap;
                }
                maskResultView.setResultImage(bitmap);
                handler.postDelayed(() -> setState(finalNextState),
                        UI_DELAY_MS);
            }
        } else {
            // show tips.
            IdCardAttr.IdCardSide currentSide = null;
            if (scanState == ScanStage.SCAN_FRONT_SIDE_ONGOING) {
                currentSide = IdCardAttr.IdCardSide.IDCARD_SIDE_FRONT;
            } else if (scanState == ScanStage.SCAN_BACK_SIDE_ONGOING) {
                currentSide = IdCardAttr.IdCardSide.IDCARD_SIDE_BACK;
            }
            // A quality code equal to the one shown is skipped, so steady failures do not rewrite
            // the tip on every frame.
            if (currentSide != null
                    && result.quality != null
                    && result.quality != lastQualityInfo) {
                lastQualityInfo = result.quality;
                scanStateView.setText(ToastUtils.getQualityTip(this, lastQualityInfo, currentSide));
            }
        }
    }

    private void clearPendingFrames() {
        detectWorker.clearPendingFrames();
    }

    private void setState(ScanStage state) {
        // The front side is submitted to the worker at once, while the old result image is cleared
        // after PREVIEW_DELAY_MS.
        if (state == ScanStage.SCAN_FRONT_SIDE_ONGOING) {
            scanTitleView.setText(R.string.scan_id_card_front_side);
            scanStateView.setText(null);
            maskView.setImageResource(R.drawable.id_card_front_mask);
            pickFromAlbumButton.setVisibility(View.VISIBLE);

            startPreview();
            startScanLineAnimation();
            handler.postDelayed(() -> maskResultView.setResultImage(null),
                    PREVIEW_DELAY_MS);
            submitSide(IdCardAttr.IdCardSide.IDCARD_SIDE_FRONT);
        } else if (state == ScanStage.SCAN_BACK_SIDE_ONGOING) {
            scanTitleView.setText(R.string.scan_id_card_back_side);
            scanStateView.setText(null);
            maskView.setImageResource(R.drawable.id_card_back_mask);
            pickFromAlbumButton.setVisibility(View.VISIBLE);

            startPreview();
            startScanLineAnimation();
            // Unlike the front, the back side is submitted only after the front image is cleared,
            // so detection of the back starts about 100 ms later.
            handler.postDelayed(() -> {
                maskResultView.setResultImage(null);
                submitSide(IdCardAttr.IdCardSide.IDCARD_SIDE_BACK);
            }, PREVIEW_DELAY_MS);
        } else if (state == ScanStage.SCAN_UPLOAD_ONGOING) {
            // Upload stops camera, animation and timeout first, then shows the progress dialog and
            // starts the upload one UI_DELAY_MS later.
            stopPreview();
            endScanLineAnimation();
            cancelTimeout();
            showUploadProgress();
            handler.postDelayed(() -> uploadImages(), UI_DELAY_MS);
        }

        scanState = state;
        updateStateColors(state);
    }

    /**
     * Only scanning stages change the styling; the upload stage keeps whatever colours were set
     * before.
     */
    private void updateStateColors(ScanStage state) {
        if (state == ScanStage.SCAN_FRONT_SIDE_ONGOING
                || state == ScanStage.SCAN_BACK_SIDE_ONGOING) {
            maskBorderView.setImageResource(R.drawable.id_card_mask_border_scan);
            maskBorderDecorator.setVisibility(View.VISIBLE);
            maskResultView.setMaskColor(getResources().getColor(R.color.default_activity_bg_color));
            maskResultView.invalidate();

            scanTitleView.setTextColor(getResources().getColor(R.color.id_card_scan_tips_color));
            scanTipView.setTextColor(
                    getResources().getColor(R.color.id_card_scan_instruction));
            scanStateView.setTextColor(
                    getResources().getColor(R.color.id_card_scan_instruction));
            scanInfoView.setTextColor(
                    getResources().getColor(R.color.id_card_scan_instruction));
        }
    }

    private void submitSide(IdCardAttr.IdCardSide side) {
        // Setting the side clears any queued frame first, so detection for the new side never runs
        // on an older frame.
        detectWorker.setSide(side);
        scheduleTimeout();
    }

    private void openCardAddition(IdCardCommentInfo cardInfo) {
        if (progressDialog != null) {
            progressDialog.dismissAllowingStateLoss();
        }
        // Saving runs off the UI thread because processBitmap may build the image processor and
        // correct both images; the new activity is started on the UI thread afterwards.
        AsyncTaskUtils.runAsync(() -> {
            boolean frontSaved = SafeStore.saveBitmap("key_info_image_card_front", processBitmap(frontBitmap));
            boolean backSaved = SafeStore.saveBitmap("key_info_image_card_back", processBitmap(backBitmap));
            return frontSaved && backSaved;
        }, result -> {
            runOnUiThread(() -> {
                Intent intent = new Intent(IDCardDetectActivity.this, CardAdditionActivity.class);
                intent.putExtra("key_card_info", cardInfo);
                intent.putExtra("key_card_id", cardId);
                // An empty or missing cardId opens the addition screen in ADD_ID mode; otherwise
                // EDIT_ID is used for that card.
                intent.putExtra("key_card_type",
                        TextUtils.isEmpty(cardId) ? CardAdditionActivity.AdditionMode.ADD_ID
                                : CardAdditionActivity.AdditionMode.EDIT_ID);
                DeeplinkUtils.startActivity(IDCardDetectActivity.this, intent);
                // This screen closes once the addition screen is started, so back navigation skips
                // the scanner.
                finish();
            });
        });
    }

    private void setupScanLineAnimation() {
        ImageView scanLine = findViewById(R.id.scan_line);
        int scanLineDrawableWidth = scanLine.getDrawable().getIntrinsicWidth();
        scanLineAnimator = ObjectAnimator.ofFloat(scanLine, "translationX",
                scanLine.getTranslationX() - scanLineDrawableWidth,
               maskBorderView.getDrawable().getIntrinsicWidth() + scanLineDrawableWidth );
        scanLineAnimator.setDuration(2000);
        scanLineAnimator.setInterpolator(new LinearInterpolator());
        // Repeats forever with RESTART, so each sweep jumps back to the left edge; only
        // endScanLineAnimation stops it.
        scanLineAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        scanLineAnimator.setRepeatMode(ObjectAnimator.RESTART);
    }

    private void startScanLineAnimation() {
        if (scanLineAnimator != null) {
            scanLineAnimator.start();
        }
    }

    private void endScanLineAnimation() {
        if (scanLineAnimator != null) {
            // end() jumps the line to its final value rather than leaving it mid-sweep.
            scanLineAnimator.end();
        }
    }

    /**
     * Converts layout bounds relative to the view's parent into scan_root coordinates by adding
     * each ancestor's left and top until scan_root is reached; scan_root's own offset is not
     * added. For example, left 20 inside a parent at 30 that sits inside scan_root gives 50.
     */
    private RectF calcMaskRect(View maskView, int left, int top, int right, int bottom) {
        ViewGroup parentView = (ViewGroup) maskView.getParent();
        int parentLeft = 0;
        int parentTop = 0;
        while (parentView != null && parentView.getId() != R.id.scan_root) {
            parentLeft += parentView.getLeft();
            parentTop += parentView.getTop();
            MifiLogAspect.proceedCall(new DetectLogMessageClosure(MifiLogAspect.callState(maskParentLogPoint, this, "parentView:" + parentView + ",parentLeft:" + parentLeft + ",parentTop:" + parentTop)), 4096);
            parentView = (ViewGroup) parentView.getParent();
        }
        return new RectF(left + parentLeft , top + parentTop , right + parentLeft , bottom + parentTop );

    }

    private void initView() {
        cameraHelper = new CaptureHelper(this, getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_PORTRAIT);

        surfaceView = findViewById(R.id.surface_view);
        surfaceHolder = surfaceView.getHolder();
        surfaceHolder.addCallback(this);
        // Tapping the preview asks the camera to focus again.
        surfaceView.setOnClickListener((click) -> {
            cameraHelper.focus();
            SensorsDataAutoTrackHelper.trackViewOnClick(click);
        });
        scanTitleView = findViewById(R.id.scan_title);
        scanTipView = findViewById(R.id.scan_tip);
        scanInfoView = findViewById(R.id.scan_info);
        scanStateView = findViewById(R.id.scan_state);
        maskView = findViewById(R.id.id_card_mask);
        maskResultView = findViewById(R.id.preview_mask_result);
        maskBorderView = findViewById(R.id.id_card_mask_border);
        maskView.addOnLayoutChangeListener((view, left, top, right, bottom, oldLeft, oldTop,
                                            oldRight, oldBottom) -> {
            // Computed only on the first layout pass; later layout changes keep the first rect.
            if (maskRect == null) {
                maskRect = calcMaskRect(view, left, top, right, bottom);
                MifiLogAspect.proceedCall(new MaskRectLogClosure(MifiLogAspect.callState(maskRectLogPoint, this, "mMaskRect=" + maskRect)), 4096);
            }
        });

        maskBorderView.addOnLayoutChangeListener((view, left, top, right, bottom, oldLeft, oldTop,
                                                  oldRight, oldBottom) -> {
            // Like maskRect, computed only once, and it also sets the overlay's hole, corner
            // radius and mask colour.
            if (maskBorderRect == null) {
                int resultViewCornerRadius = getResources().
                        getDimensionPixelSize(R.dimen.id_card_mask_border_corner_radius);
                maskBorderRect = calcMaskRect(view, left, top, right, bottom);
                MifiLogAspect.proceedCall(new MaskBorderRectLogClosure(MifiLogAspect.callState(maskBorderRectLogPoint, this, "mMaskBorderRect=" + maskBorderRect)), 4096);
                maskResultView.setMaskRect(maskBorderRect);
                maskResultView.setMaskBorderCornerRadius(resultViewCornerRadius);
                maskResultView.setMaskColor(getResources().getColor(R.color.default_activity_bg_color));
            }
        });
        maskBorderDecorator = findViewById(R.id.id_card_mask_border_decorator);

        pickFromAlbumButton = findViewById(R.id.pick_from_album);
        pickFromAlbumButton.setOnClickListener(v -> {
            pickImageFromAlbum();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }

    private void pickImageFromAlbum() {
        // The side recorded is from getSideName, so anything but the front stage is logged as
        // back.
        CardFolderStat.trackEvent("id_card_detect_pick_from_album", "IDCardSide", getSideName());
        Intent intent = new Intent(this, IDCardPhotoActivity.class);
        intent.putExtra("key_card_id", cardId);
        // Uses REQUEST_CODE_ALBUM so that onActivityResult can close this screen when the album
        // flow returns.
        DeeplinkUtils.startActivityForResult(this, intent, REQUEST_CODE_ALBUM);
    }

    @Override
    public void g0() {
        // Runs the superclass's g0 first, then records the id_card_detect_back_pressed event with
        // the current side.
        super.g0();
        CardFolderStat.trackEvent("id_card_detect_back_pressed", "IDCardSide", getSideName());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result from the album request, whatever its resultCode, finishes this screen.
        if (requestCode == REQUEST_CODE_ALBUM) {
            finish();
        }
    }

    private String getSideName() {
        // Only the front stage maps to "front"; back, upload and a null stage all give "back".
        return scanState == ScanStage.SCAN_FRONT_SIDE_ONGOING ? "front" : "back";
    }

    private Bitmap processBitmap(Bitmap bitmap) {
        // Below Android O the image is stored as captured, with no orientation or perspective
        // correction.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return bitmap;
        }

        // 处理器未创建时在此创建
        if (imageProcessor == null) {
            String modelDirPath = getDocumentDirPath(this);
            String resDirPath = modelDirPath; //resources were in model path
            // Built lazily on first use and reused for the second image; onDestroy releases it.
            imageProcessor = ImageProcessor.create(modelDirPath, resDirPath);

        }

        if (imageProcessor != null) {
            // The detected corners feed correct, which returns a corrected card image; when it
            // returns null the captured bitmap is kept.
            float[] corners1 = imageProcessor.detectOrientation(bitmap,
                    IdCardImageProcessor.CardType.ID_CARD, IdCardImageProcessor.Rotation.ROTATE_0);

            Bitmap corrected = imageProcessor.correct(bitmap,
                    corners1, IdCardImageProcessor.CardType.ID_CARD);
            if (corrected != null) {
                return corrected;
            }
        }
        return bitmap;
    }

    /**
     * Returns null for a null attribute set, which string concatenation in the debug log prints as
     * "null".
     */
    private static String attrToString(IdCardAttr attr) {
        if (attr != null) {
            return "IDCardAttr{" +
                    "brightness=" + attr.brightness +
                    ", side=" + attr.side +
                    ", type=" + attr.type +
                    ", inBound=" + attr.inBound +
                    ", isIdcard=" + attr.isIdcard +
                    ", lowQuality=" + attr.lowQuality +
                    ", highLightScore=" + attr.highLightScore +
                    ", shadowScore=" + attr.shadowScore +
                    ", occludeScore=" + attr.occludeScore +
                    ", hasSpecularHighlight=" + attr.hasSpecularHighlight +
                    ", hasShadow=" + attr.hasShadow +
                    ", hasOcclude=" + attr.hasOcclude +
                    ", rect=" + attr.idcard_real_rect +
                    '}';
        }
        return null;
    }

    private static void saveDebugImage(Context context, byte[] frame, int width, int height,
                                       Rect rect, DetectResult result) {
        // The canvas matches the frame size, so the ROI rect, which is in frame pixels, lines up
        // with the drawn frame.
        Bitmap bm = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bm);
        Bitmap origin = yuvToBitmap(frame, width, height);
        Paint debugPaint = new Paint();
        canvas.drawBitmap(origin, 0, 0, null);
        debugPaint.setColor(Color.RED);
        debugPaint.setStyle(Paint.Style.STROKE);
        debugPaint.setStrokeWidth(1);
        debugPaint.setTextSize(30);

        canvas.drawRect(rect, debugPaint);
        boolean pass = result.isQualified();
        // A pass also saves the detector's cropped image; every call saves the annotated frame,
        // with _SUCCESS added on a pass.
        if (pass) {
            canvas.drawText("Success", 50, 50, debugPaint);
            BitmapUtils.saveToFile(result.getIdcardBitmap(), context.getExternalFilesDir(null) +
                    "/idcard_detect_img/" + System.currentTimeMillis() + "_CROPPED" + ".jpg");
        } else {
            canvas.drawText(result.quality.name(), 50, 50, debugPaint);
            if (result.quality ==
                    DetectResult.QualityCode.IDCARD_QUALITY_FAILED_NOTINBOUND) {
                // Extra inBound text is drawn only for the not-in-bound failure code, since that
                // value explains that failure.
                canvas.drawText("inBound: " + result.attributes.inBound, 50, 100, debugPaint);
            }
        }

        BitmapUtils.saveToFile(bm, context.getExternalFilesDir(null) +
                "/idcard_detect_img/" + System.currentTimeMillis() + (pass ? "_SUCCESS" : "") +
                ".jpg");
    }

    private static Bitmap yuvToBitmap(byte[] data, int width, int height) {
        // Assumes NV21 data whose size matches width and height, and decodes through a JPEG
        // encoded at quality 100 into an ARGB_8888 bitmap.
        YuvImage yuvImage = new YuvImage(data, ImageFormat.NV21, width, height, null);
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        yuvImage.compressToJpeg(new Rect(0, 0, width, height), 100, stream);

        byte[] buf = stream.toByteArray();
        BitmapFactory.Options bitmapFactoryOptions = new BitmapFactory.Options();
        bitmapFactoryOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
        return BitmapFactory.decodeByteArray(buf, 0, buf.length, bitmapFactoryOptions);
    }

    // endregion

    /**
     * 在子线程中逐帧检测身份证。
     */
    class DetectWorker extends Thread {
        // Bodies of the worker's MifiLog calls that MifiLogAspect runs through its closures.
        static final void logDetectResult(DetectWorker worker, String message, String[] options, JoinPoint joinPoint) {
            MifiLog.d(message, options);
        }

        static final void logDetectNull(DetectWorker worker, String message, String[] options, JoinPoint joinPoint) {
            MifiLog.d(message, options);
        }

        /**
         * stopped is volatile because quit and the posted result runnable set it from the main
         * thread while run reads it; currentSide is volatile for the same reason, and null means
         * incoming frames are dropped.
         */
        private volatile boolean stopped;
        private IdCardDetector detector;
        private volatile IdCardAttr.IdCardSide currentSide;
        private BlockingQueue<DetectPayload> frameQueue;

        public boolean initDetector() {
            // Capacity 1 plus clear-before-offer keeps only the newest frame, so detection never
            // falls behind the preview.
            frameQueue = new LinkedBlockingDeque<>(1);
            detector = new IdCardDetector.DetectorBuilder()
                    .setCheckHighlight(false)
                    .setCheckShadow(false)
                    .setShadowThreshold(0.5f)
                    .build();
            // The return value is the licence check result, and initDetector in the activity
            // starts the thread only when it is true.
            return detector.setLicence(getApplicationContext(),
                    ToastUtils.getLicense(getApplicationContext()));
        }

        /**
         * 设置检测对象,并清空原始数据
         */
        public void setSide(IdCardAttr.IdCardSide side) {
            // A null side is ignored; use clearPendingFrames to pause detection.
            if (side != null) {
                clearPendingFrames();
                currentSide = side;
            }
        }

        public void clearPendingFrames() {
            // Nulling the side pauses detection as well: enqueueFrame then drops data frames until
            // setSide is called again.
            currentSide = null;
            frameQueue.clear();
        }

        public void enqueueFrame(DetectPayload payload) {
            if (payload != null
                    && (currentSide != null || payload.command == DetectCommandType.CMD_QUIT)) {
                frameQueue.clear();
                frameQueue.offer(payload);
            }
        }

        /**
         * The quit command is queued before stopped is set, so a thread blocked in take() wakes
         * and exits.
         */
        public void quit() {
            clearPendingFrames();
            enqueueFrame(new DetectPayload(null, DetectCommandType.CMD_QUIT));
            stopped = true;
        }

        @Override
        public void run() {
            try {
                while (!stopped) {
                    // Blocks until a frame or the quit command arrives; an interrupt ends the loop
                    // and still reaches detector.release.
                    DetectPayload data = frameQueue.take();
                    if (stopped || data.command == DetectCommandType.CMD_QUIT) {
                        break;
                    }

                    // The side is checked again because it can be cleared between enqueueing and
                    // taking a frame.
                    if (currentSide != null) {
                        byte[] pixels = data.data;
                        int width, height;
                        boolean portrait = getResources().getConfiguration().orientation
                                == Configuration.ORIENTATION_PORTRAIT;
                        RelativeLayout.LayoutParams layoutParams =
                                (RelativeLayout.LayoutParams) surfaceView.getLayoutParams();
                        // In landscape the raw camera frame is used; in portrait it is rotated by
                        // the camera rotation and its sides swap, so a 1280 by 720 frame becomes
                        // 720 wide and 1280 high.
                        if (!portrait) {
                            width = cameraHelper.getCameraWidth();
                            height = cameraHelper.getCameraHeight();
                        } else {
                            // rotate the yuv frame to portrait
                            int origW = cameraHelper.getCameraWidth();
                            int origH = cameraHelper.getCameraHeight();
                            int rotation = cameraHelper.getRotation();
                            pixels = YuvUtils.rotate(data.data, origW, origH, rotation);
                            width = origH;
                            height = origW;

                        }
                        // Screen pixels per frame pixel. For example, a preview laid out 1080 wide
                        // over a 720-wide frame gives 1.5, and a mask left of 150 with no margin
                        // maps to frame x 100.
                        float scale = layoutParams.width * 1.0f / width;
                        // The mask rect is in scan_root coordinates, so the preview margins are
                        // subtracted to get positions on the preview surface before scaling.
                        float cropX = maskRect.left - layoutParams.leftMargin ;
                        float cropY = maskRect.top - layoutParams.topMargin ;
                        float cropX2 = maskRect.right - layoutParams.leftMargin ;
                        float cropY2 = maskRect.bottom - layoutParams.topMargin ;

                        Rect roi = new Rect(Math.round(cropX / scale),
                                Math.round(cropY / scale),
                                Math.round(cropX2 / scale),
                                Math.round(cropY2 / scale));

                        // Uses the side captured at the start of this frame; a later change to
                        // currentSide affects only the next frame.
                        DetectResult result = detector.detect(pixels, width, height, currentSide,
                                roi);

                        if (result != null) {
                            if (debugLogEnabled) {
                                MifiLogAspect.proceedCall(new DetectResultLogClosure(MifiLogAspect.callState(detectResultLogPoint, this, "side=" + currentSide + ", result="
                                        + result.quality + "," + attrToString(result.attributes) +
                                        ". posToSurface="
                                        + cropX + "," + cropY + "," + cropX2 + "," + cropY2)), 4096);
                                saveDebugImage(IDCardDetectActivity.this, pixels, width,
                                        height, roi, result);
                            }
                            // The result is handed to the main thread; if the activity is gone by
                            // then, the worker is told to stop rather than deliver it.
                            handler.post(() -> {
                                if (ActivityChecker.isAlive(IDCardDetectActivity.this)) {
                                    onDetectResult(result);
                                } else {
                                    // destroyed
                                    stopped = true;
                                }
                            });
                        } else {
                            MifiLogAspect.proceedCall(new DetectNullLogClosure(MifiLogAspect.callState(detectNullLogPoint, this, "result=null")), 4096);
                        }
                    }
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            detector.release();
        }
    }

    /**
     * Returns the canonical app files dir plus document_process, or null when that directory does
     * not exist.
     */
    private String getDocumentDirPath(Context context) {
        String path = null;
        try {
            path = context.getFilesDir().getCanonicalPath();
        } catch (IOException e) {
            e.printStackTrace();

        }
        path += File.separator + "document_process";
        if (!FileUtils.exists(path)) {
            path = null;
        }
        return path;
    }

    /**
     * Static nested class holding an explicit activity reference; both outcomes end in
     * openCardAddition or showUploadError on that activity.
     */
    static class UploadCallback implements Callback<ApiResponse<String>> {
        final IDCardDetectActivity activity;
        final CredentialCrypto.EncryptedKey encKey;

        // Bodies of the callback's MifiLog calls that MifiLogAspect runs through its closures.
        static final void logResponse(UploadCallback callback, String message, String[] options, JoinPoint joinPoint) {
            MifiLog.d(message, options);
        }

        static final void logFail(UploadCallback callback, String message, String[] options, JoinPoint joinPoint) {
            MifiLog.d(message, options);
        }

        UploadCallback(IDCardDetectActivity activity, CredentialCrypto.EncryptedKey encKey) {
            this.activity = activity;
            this.encKey = encKey;
        }

        @Override
        public void onResponse(Call<ApiResponse<String>> call, Response<ApiResponse<String>> response) {
            MifiLogAspect.proceedCall(new UploadCallbackLogResponseClosure(MifiLogAspect.callState(responseLogPoint, this, "onResponse,response:" + response)), 4096);
            // Success needs an HTTP success, a body and a success flag in the body; the body's
            // data is decrypted with the same session key used for the images.
            if (response.isSuccessful()
                    && response.body() != null
                    && response.body().isSuccess()) {
                IdCardCommentInfo info = IdCardCommentInfo.parseEncrypted(response.body().getData(), encKey.key);
                activity.openCardAddition(info);
            } else {
                // The error text is the body message with its code in parentheses, for example
                // "msg(1001)", or else the raw error body, or the message of the exception thrown
                // while reading it.
                StringBuilder error = new StringBuilder();
                if (response.body() != null) {
                    error.append(response.body().getMessage()).append("(")
                            .append(response.body().getCode()).append(")");
                } else if (response.errorBody() != null) {
                    try {
                        error.append(response.errorBody().string());
                    } catch (Exception e) {
                        error.append(e.getMessage());
                    }
                }
                activity.showUploadError(error.toString());
            }
        }

        @Override
        public void onFailure(Call<ApiResponse<String>> call, Throwable t) {
            MifiLogAspect.proceedCall(new UploadCallbackLogFailClosure(MifiLogAspect.callState(failureLogPoint, this, "onFailure，t:" + t.getMessage())), 4096);
            // Network failures show the throwable's message in the same retry dialog as server
            // errors.
            activity.showUploadError(t.getMessage());
        }
    }


    /**
     * Static join point parts, one for each logging call site; initJoinPoints fills them and
     * callState pairs each with its message.
     */
    private static JoinPoint.StaticPart previewLayoutLogPoint;
    private static JoinPoint.StaticPart maskParentLogPoint;
    private static JoinPoint.StaticPart maskRectLogPoint;
    private static JoinPoint.StaticPart maskBorderRectLogPoint;
    private static JoinPoint.StaticPart detectResultLogPoint;
    private static JoinPoint.StaticPart detectNullLogPoint;
    private static JoinPoint.StaticPart responseLogPoint;
    private static JoinPoint.StaticPart failureLogPoint;

    static {
        // Runs when the class loads, before any instance can log.
        initJoinPoints();
    }

    // The MifiLog calls above are woven: each runs through MifiLogAspect with its join point.
    private static void initJoinPoints() {
        // Each part is built from this factory with "d" and the call site position it passes, and
        // matches the closure that logs there.
        Factory factory = new Factory("IDCardDetectActivity.java", IDCardDetectActivity.class);
        previewLayoutLogPoint = MifiLogAspect.logCallPart(factory, "d", 203);
        maskParentLogPoint = MifiLogAspect.logCallPart(factory, "d", 593);
        maskRectLogPoint = MifiLogAspect.logCallPart(factory, "d", 624);
        maskBorderRectLogPoint = MifiLogAspect.logCallPart(factory, "d", 636);
        detectResultLogPoint = MifiLogAspect.logCallPart(factory, "d", 892);
        detectNullLogPoint = MifiLogAspect.logCallPart(factory, "d", 910);
        responseLogPoint = MifiLogAspect.logCallPart(factory, "d", 950);
        failureLogPoint = MifiLogAspect.logCallPart(factory, "d", 978);
    }

    // Bodies of the MifiLog calls that MifiLogAspect runs through the closures.
    static final void logDebug(IDCardDetectActivity activity, String message, String[] options, JoinPoint joinPoint) {
        // Like the three methods below, it only forwards message and options to MifiLog.d; the
        // activity and join point arguments are not used.
        MifiLog.d(message, options);
    }

    static final void logMessage(IDCardDetectActivity activity, String message, String[] options, JoinPoint joinPoint) {
        MifiLog.d(message, options);
    }

    static final void logMaskRect(IDCardDetectActivity activity, String message, String[] options, JoinPoint joinPoint) {
        MifiLog.d(message, options);
    }

    static final void logMaskBorderRect(IDCardDetectActivity activity, String message, String[] options, JoinPoint joinPoint) {
        MifiLog.d(message, options);
    }
}
