/*
 * Lets the user pick album photos of both sides of an ID card, uploads them encrypted, and opens
 * the card-addition screen with the parsed reply. A click on either side goes through
 * callWithPermission, so PermissionAspect can ask for storage access before the album picker
 * opens. onActivityResult keeps each picked image and enables upload once both sides are set.
 * uploadImages encrypts both images with a fresh key and sends them. On success, navigateToAddCard
 * corrects and stores both images through SafeStore on a background thread and then starts
 * CardAdditionActivity. On failure, a dialog lets the user reset both sides or go back to
 * IDCardDetectActivity.
 */
package com.xiaomi.jr.card.detect;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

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
import com.xiaomi.jr.ciphersuite.CipherSessionKeys;
import com.xiaomi.jr.common.ConfigSPProxy;
import com.xiaomi.jr.common.utils.AsyncTaskUtils;
import com.xiaomi.jr.common.utils.BitmapUtils;
import com.xiaomi.jr.common.utils.FileUtils;
import com.xiaomi.jr.common.utils.MifiLog;
import com.xiaomi.jr.common.utils.MifiLogAspect;
import com.xiaomi.jr.common.utils.Utils;
import com.xiaomi.jr.deeplink.DeeplinkUtils;
import com.xiaomi.jr.http.model.ApiResponse;
import com.xiaomi.jr.idcardverifier.utils.ToastUtils;
import com.xiaomi.jr.permission.NeedPermission;
import com.xiaomi.jr.permission.PermissionAspect;
import com.xiaomi.ocr.sdk.imgprocess.IdCardImageProcessor;
import com.xiaomi.ocr.sdk.imgprocess.ImageProcessor;

import idcard.quality.model.IdCardAttr;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.reflect.Factory;

import java.io.File;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class IDCardPhotoActivity extends Activity {
    /**
     * Request codes given to startActivityForResult; onActivityResult uses them to tell the two
     * sides apart.
     */
    private static final int REQUEST_CODE_FRONT = 100;
    private static final int REQUEST_CODE_BACK = 101;
    /**
     * Width and height passed to BitmapUtils.decodeFromUri for the copy of each picked image that
     * is kept for upload and storage; previewSize starts at this value and nothing here changes
     * it.
     */
    private static final int PREVIEW_SIZE_DEFAULT = 600;
    /**
     * Target size passed to BitmapUtils.scaleBitmap for both images just before they are encrypted
     * for upload.
     */
    private static final int IMAGE_WIDTH = 450;
    private static final int IMAGE_HEIGHT = 350;

    private int previewSize = PREVIEW_SIZE_DEFAULT;
    /**
     * Static, so it is shared by every instance; onCreate overwrites it only when the config holds
     * a Boolean, otherwise it keeps its last value.
     */
    private static boolean debugLogEnabled = false;

    private View portraitLayout;
    private View nationalLayout;
    /**
     * Images kept for upload: each is set in onActivityResult, the retry button clears both, and
     * upload is enabled only once both are non-null.
     */
    private Bitmap frontBitmap;
    private Bitmap backBitmap;
    private ImageView portraitPreview;
    private ImageView nationalPreview;
    private TextView portraitHint;
    private TextView nationalHint;
    private Button uploadButton;
    /**
     * Card id from the launching intent; null or empty selects add mode in navigateToAddCard, and
     * any other value selects edit mode.
     */
    private String cardId;

    /**
     * Created lazily by preprocessBitmap and passed to ImageProcessor.release in onDestroy.
     */
    private IdCardImageProcessor imageProcessor;

    /**
     * Replaced by showUploadProgress on every upload; dismissed before the error dialog or before
     * moving on to card addition.
     */
    private ProgressDialog progressDialog;

    /**
     * Closes the upload progress, then shows a dialog the user cannot cancel, so they must choose
     * retry or cancel; errorMsg is shown as given.
     */
    void showUploadError(String errorMsg) {
        if (progressDialog != null) {
            progressDialog.dismissAllowingStateLoss();
        }
        Utils.showDialog(new AlertDialog.Builder(this)
                .setTitle(R.string.id_card_scan_upload_title)
                .setMessage(errorMsg)
                .setCancelable(false)
                .setPositiveButton(R.string.id_card_pick_upload_retry, (dialog, which) -> {
                    // 在这里处理确定按钮的点击事件
                    nationalPreview.setVisibility(View.GONE);
                    nationalHint.setVisibility(View.GONE);
                    nationalPreview.setImageBitmap(null);
                    portraitPreview.setVisibility(View.GONE);
                    portraitHint.setVisibility(View.GONE);
                    portraitPreview.setImageBitmap(null);
                    // Clearing both images and disabling upload returns the screen to its starting
                    // state, so both sides must be picked again before onActivityResult turns the
                    // button back on.
                    frontBitmap = null;
                    backBitmap = null;
                    uploadButton.setEnabled(false);
                    uploadButton.setBackgroundResource(R.drawable.miuisupport_btn_bg_alert_dialog_last_pressed_light);
                    CardFolderStat.trackEvent("id_card_photo_fail", "Button", "retry");
                    SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                })
                .setNegativeButton(R.string.id_card_scan_upload_cancel, (dialog, which) -> {
                    // Returns to the detection screen and finishes this one, dropping both picked
                    // images.
                    returnToDetect();
                    CardFolderStat.trackEvent("id_card_photo_fail", "Button", "cancel");
                    SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                })
                .create(),
                getSupportFragmentManager(), "ScanTimeoutDialog");
    }

    private void initData() {
        Intent intent = getIntent();
        // Null when the extra is absent, which navigateToAddCard then treats as add mode.
        cardId = intent.getStringExtra("key_card_id");
    }

    private void initView() {
        portraitLayout = findViewById(R.id.pick_photo_portrait_layout);
        // The click does not call pickPhotoFromAlbum directly; it builds a join point and closure
        // so PermissionAspect can request the storage permission first and only then run the pick
        // for this side.
        portraitLayout.setOnClickListener(v -> {
            IdCardAttr.IdCardSide side = IdCardAttr.IdCardSide.IDCARD_SIDE_FRONT;
            JoinPoint joinPoint = Factory.makeJP(pickFrontPoint, this, this, side);
            callWithPermission(new PickFrontPhotoClosure(new Object[] {this, this, side, joinPoint}));
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        nationalLayout = findViewById(R.id.pick_photo_national_layout);
        // Same path as the front side, with the back side and its own join point.
        nationalLayout.setOnClickListener(v -> {
            IdCardAttr.IdCardSide side = IdCardAttr.IdCardSide.IDCARD_SIDE_BACK;
            JoinPoint joinPoint = Factory.makeJP(pickBackPoint, this, this, side);
            callWithPermission(new PickBackPhotoClosure(new Object[] {this, this, side, joinPoint}));
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        portraitPreview = (ImageView) findViewById(R.id.pick_photo_portrait_preview);
        nationalPreview = (ImageView) findViewById(R.id.pick_photo_nation_preview);
        portraitHint = (TextView) findViewById(R.id.click_pick_photo_portrait);
        nationalHint = (TextView) findViewById(R.id.click_pick_photo_nation);
        uploadButton = (Button) findViewById(R.id.upload_photo);
        // The progress dialog is shown before the upload starts and stays until the reply or an
        // error dismisses it.
        uploadButton.setOnClickListener(v -> {
            showUploadProgress();
            uploadImages();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        // Upload starts disabled, with the pressed-style background, until both sides are picked.
        uploadButton.setEnabled(false);
        uploadButton.setBackgroundResource(R.drawable.miuisupport_btn_bg_alert_dialog_last_pressed_light);
    }

    private void initDocumentProcessor() {
        // The path is null when the document_process folder is missing, and the same path is
        // passed for both arguments.
        String processPath = getDocumentProcessPath(this);
        ImageProcessor.init(processPath, processPath);
    }

    private void showUploadProgress() {
        // A new dialog is made for each upload and kept in progressDialog so that later steps can
        // dismiss it.
        progressDialog = new ProgressDialog();
        progressDialog.setMessage(getString(R.string.id_card_uploading));
        progressDialog.setCancelable(false);
        Utils.showDialog(progressDialog, getSupportFragmentManager(), "progress dialog");
    }

    private void returnToDetect() {
        Intent intent = new Intent(IDCardPhotoActivity.this, IDCardDetectActivity.class);
        // CLEAR_TOP with SINGLE_TOP brings an existing IDCardDetectActivity back to the top,
        // removing the activities above it instead of stacking a new one; this activity then
        // finishes.
        int flag = Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP;
        intent.setFlags(flag);
        DeeplinkUtils.startActivity(IDCardPhotoActivity.this, intent);
        IDCardPhotoActivity.this.finish();
    }

    private void uploadImages() {
        // Both images are only scaled to IMAGE_WIDTH x IMAGE_HEIGHT here and are encrypted below;
        // both must be non-null, which the enabled upload button guarantees.
        Bitmap encryptedFrontBitmap = BitmapUtils.scaleBitmap(frontBitmap, IMAGE_WIDTH, IMAGE_HEIGHT);
        Bitmap encryptedBackBitmap = BitmapUtils.scaleBitmap(backBitmap, IMAGE_WIDTH, IMAGE_HEIGHT);
        // A new key is made for every upload: its key encrypts both images and later decrypts the
        // reply, and its encryptedKey is sent along with the images.
        CredentialCrypto.EncryptedKey keyData = CredentialCrypto.createKeyInfo();
        byte[] encryptedFrontImage = CipherSessionKeys.encrypt(BitmapUtils.toBytes(encryptedFrontBitmap), keyData.key);
        byte[] encryptedBackImage = CipherSessionKeys.encrypt(BitmapUtils.toBytes(encryptedBackBitmap), keyData.key);
        // If either encryption returns null, nothing is sent; the failure is logged and the
        // generic upload-failure dialog is shown.
        if (encryptedFrontImage != null && encryptedBackImage != null) {
            // Each image is sent as an octet-stream form part named frontImage or backImage, with
            // a fixed file name.
            MultipartBody.Part frontImagePart = MultipartBody.Part.createFormData("frontImage", "no-name",
                    RequestBody.create(MediaType.parse("application/octet-stream"), encryptedFrontImage));
            MultipartBody.Part backImagePart = MultipartBody.Part.createFormData("backImage", "no-name",
                    RequestBody.create(MediaType.parse("application/octet-stream"), encryptedBackImage));
            CredentialApiHolder.get().uploadCardImages(keyData.encryptedKey, frontImagePart, backImagePart)
                    .enqueue(new UploadResponseCallback() {
                        @Override
                        public void onResponse(Call<ApiResponse<String>> call, Response<ApiResponse<String>> response) {
                            // The full response is logged through MifiLogAspect before it is
                            // handled.
                            MifiLogAspect.proceedCall(new UploadResponseLogClosure(MifiLogAspect.callState(responseLogPoint, this, "onResponse,response:" + response)), 4096);
                            // Success needs all three checks to pass: an HTTP 2xx status, a parsed
                            // body, and the body's own success flag; a 200 reply whose body
                            // reports failure goes to the error branch.
                            if (response.isSuccessful() && response.body() != null && response.body().isSuccess()) {
                                // The reply data is decrypted with the same per-upload key that
                                // encrypted the images.
                                IdCardCommentInfo commentInfo = IdCardCommentInfo.parseEncrypted(response.body().getData(), keyData.key);
                                navigateToAddCard(commentInfo);
                            } else {
                                // Error text is the body's code and message, for example code 1001
                                // with message busy gives 1001(busy); without a body, it is the
                                // raw error body, or the exception message if reading that fails.
                                StringBuilder sb = new StringBuilder();
                                if (response.body() != null) {
                                    sb.append(response.body().getCode()).append("(").append(response.body().getMessage()).append(")");
                                } else if (response.errorBody() != null) {
                                    try {
                                        sb.append(response.errorBody().string());
                                    } catch (Exception e) {
                                        sb.append(e.getMessage());
                                    }
                                }
                                showUploadError(sb.toString());
                            }
                        }

                        @Override
                        public void onFailure(Call<ApiResponse<String>> call, Throwable t) {
                            // Network or conversion failures show the throwable's message in the
                            // retry dialog.
                            showUploadError(t.getMessage());
                        }
                    });
        } else {
            MifiLogAspect.proceedCall(new ImageNullLogClosure(MifiLogAspect.callState(imageNullLogPoint, this, "encryptedFrontImage or encryptedBackImage is null.")), 4096);
            showUploadError(getResources().getString(R.string.id_card_scan_upload_fail));
        }
    }

    @Override
    public void g0() {
        // Runs the base class's g0, then records the id_card_photo_back_pressed click.
        super.g0();
        CardFolderStat.logAppClick("id_card_photo_back_pressed");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both request codes share this path; the request code decides which preview and which
        // image field are updated.
        if (requestCode == REQUEST_CODE_FRONT || requestCode == REQUEST_CODE_BACK) {
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    Uri uri = data.getData();
                    // The image is decoded twice: once at the portrait preview's current size, for
                    // display on either side, and once at previewSize, to keep for upload.
                    Bitmap displayBitmap = BitmapUtils.decodeFromUri(this, uri, portraitPreview.getWidth(), portraitPreview.getHeight());
                    Bitmap newBitmap = BitmapUtils.decodeFromUri(this, uri, previewSize, previewSize);
                    // A failed decode leaves that side's previous image and preview unchanged.
                    if (newBitmap != null) {
                        if (requestCode == REQUEST_CODE_FRONT) {
                            portraitPreview.setVisibility(View.VISIBLE);
                            portraitHint.setVisibility(View.VISIBLE);
                            portraitPreview.setImageBitmap(displayBitmap);
                            frontBitmap = newBitmap;
                        } else {
                            nationalPreview.setVisibility(View.VISIBLE);
                            nationalHint.setVisibility(View.VISIBLE);
                            nationalPreview.setImageBitmap(displayBitmap);
                            backBitmap = newBitmap;
                        }
                    }
                    // This is checked after every result, so the button turns on when the second
                    // side arrives, in whichever order the sides were picked.
                    if (frontBitmap != null && backBitmap != null) {
                        uploadButton.setEnabled(true);
                        uploadButton.setBackgroundResource(R.drawable.miuisupport_btn_bg_alert_dialog_last_light);
                    }
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate; a missing or non-Boolean value leaves debugLogEnabled as it
        // was.
        Object debugValue = ConfigSPProxy.get(ConfigSPProxy.KEY_DEBUG_LOG, getApplicationContext());
        if (debugValue instanceof Boolean) {
            debugLogEnabled = (Boolean) debugValue;
        }

        super.onCreate(savedInstanceState);

        WindowManager.LayoutParams params = getWindow().getAttributes();
        // Full brightness and keep-screen-on apply only to this activity's window.
        params.screenBrightness = 1.0F;
        getWindow().setAttributes(params);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        setContentView(R.layout.activity_id_card_photo);
        setTitle("");

        // initView must come after setContentView because it looks up the layout's views.
        initView();
        initData();
        initDocumentProcessor();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the processor that preprocessBitmap may have created.
        ImageProcessor.release(imageProcessor);
    }

    /**
     * Reached only through callWithPermission, which reads this annotation by reflection and hands
     * it to PermissionAspect.
     */
    @NeedPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
    private void pickPhotoFromAlbum(IdCardAttr.IdCardSide side) {
        // A null side opens no picker, but the event below still records it as back.
        if (side != null) {
            final Intent photoPickerIntent = new Intent(Intent.ACTION_PICK,
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            try {
                // Front maps to REQUEST_CODE_FRONT and any other side to REQUEST_CODE_BACK; when
                // no app can handle the pick, a toast is shown instead.
                startActivityForResult(photoPickerIntent, side == IdCardAttr.IdCardSide.IDCARD_SIDE_FRONT ? REQUEST_CODE_FRONT : REQUEST_CODE_BACK);
            } catch (ActivityNotFoundException e) {
                ToastUtils.showToast(this, R.string.open_album_fail);
            }
        }
        CardFolderStat.trackEvent("id_card_photo_select", "IDCardSide", (side == IdCardAttr.IdCardSide.IDCARD_SIDE_FRONT) ? "front" : "back");
    }

    private String getDocumentProcessPath(Context context) {
        // Returns the canonical files directory joined with document_process when that folder
        // exists, and null otherwise.
        String path = null;
        String p;
        try {
            p = context.getFilesDir().getCanonicalPath();
        } catch (IOException e) {
            e.printStackTrace();
            p = null;
        }
        p = p + File.separator + "document_process";
        if (FileUtils.exists(p)) {
            path = p;
        }
        return path;
    }

    // Straightens the card image before it is stored; only done on API 26 and above.
    private Bitmap preprocessBitmap(Bitmap bitmap) {
        // Falls back to the input bitmap when the API level is too low, no processor can be
        // created, or correction returns null.
        Bitmap dstBmp = bitmap;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Created once and cached in the field, so both sides in navigateToAddCard share one
            // processor.
            if (imageProcessor == null) {
                String p = getDocumentProcessPath(this);
                imageProcessor = ImageProcessor.create(p, p);
            }
            if (imageProcessor != null) {
                // Orientation is detected on the assumption that the image is unrotated, and the
                // returned angles drive the correction.
                float[] angles = imageProcessor.detectOrientation(bitmap,
                        IdCardImageProcessor.CardType.ID_CARD,
                        IdCardImageProcessor.Rotation.ROTATE_0
                );
                Bitmap correctBmp = imageProcessor.correct(bitmap, angles, IdCardImageProcessor.CardType.ID_CARD);
                if (correctBmp != null) {
                    dstBmp = correctBmp;
                }
            }
        }
        return dstBmp;
    }

    private void navigateToAddCard(IdCardCommentInfo commentInfo) {
        // The progress dialog closes once the reply is handled, before the slower image processing
        // starts.
        if (progressDialog != null) {
            progressDialog.dismissAllowingStateLoss();
        }
        // Image correction and encrypted storage run off the main thread; the second lambda starts
        // the next screen afterwards.
        AsyncTaskUtils.executeAndThen(() -> {
            boolean result = true;
            Bitmap frontScaleBitmap = preprocessBitmap(frontBitmap);
            // With &= both saves run even if the first fails, and result ends up false if either
            // save failed.
            result &= SafeStore.saveBitmap("key_info_image_card_front", frontScaleBitmap);
            Bitmap backScaleBitmap = preprocessBitmap(backBitmap);
            result &= SafeStore.saveBitmap("key_info_image_card_back", backScaleBitmap);
            return result;
        }, (result) -> {
            // Switches to the UI thread before starting CardAdditionActivity and finishing.
            IDCardPhotoActivity.this.runOnUiThread(() -> {
                Intent intent = new Intent(IDCardPhotoActivity.this, CardAdditionActivity.class);
                intent.putExtra("key_card_info", commentInfo);
                intent.putExtra("key_card_id", cardId);
                // TextUtils.isEmpty treats null and empty alike, so a missing card id means add
                // and any id means edit.
                intent.putExtra("key_card_type", TextUtils.isEmpty(cardId) ?
                        CardAdditionActivity.AdditionMode.ADD_ID : CardAdditionActivity.AdditionMode.EDIT_ID);
                DeeplinkUtils.startActivity(IDCardPhotoActivity.this, intent);
                // Result code 102 is set for the caller before this activity finishes.
                IDCardPhotoActivity.this.setResult(102);
                IDCardPhotoActivity.this.finish();
            });
        });
    }

    /** The upload's reply callback; its log call is woven. */
    abstract class UploadResponseCallback implements Callback<ApiResponse<String>> {
        // Body of the MifiLog call that MifiLogAspect runs through UploadResponseLogClosure.
        static final void logResponse(UploadResponseCallback callback, String message, String[] options, JoinPoint joinPoint) {
            MifiLog.d(message, options);
        }
    }

    /**
     * Calls pickPhotoFromAlbum through PermissionAspect, which asks for the permission its
     * NeedPermission names and runs the call once it is granted.
     */
    private static void callWithPermission(AroundClosure closure) {
        // Unchecked exceptions and errors pass through unchanged; any checked throwable from the
        // reflective lookup or the advice is wrapped in RuntimeException, because the method
        // declares none.
        try {
            // The annotation is read from the real method so that PermissionAspect sees which
            // permission to request.
            NeedPermission annotation = IDCardPhotoActivity.class
                    .getDeclaredMethod("pickPhotoFromAlbum", IdCardAttr.IdCardSide.class)
                    .getAnnotation(NeedPermission.class);
            PermissionAspect.aspectOf().aroundCallNeedPermissionMethod(closure.linkClosureAndJoinPoint(4112), annotation);
        } catch (RuntimeException | Error e) {
            throw e;
        } catch (Throwable t) {
            throw new RuntimeException(t);
        }
    }

    // Bodies of the woven calls, run by the closures.
    static final void logImageNull(IDCardPhotoActivity activity, String message, String[] options, JoinPoint joinPoint) {
        MifiLog.d(message, options);
    }

    /**
     * Runs once the permission is granted; target is the activity that received the click.
     */
    static final void pickFrontPhotoBody(IDCardPhotoActivity activity, IDCardPhotoActivity target,
            IdCardAttr.IdCardSide side, JoinPoint joinPoint) {
        target.pickPhotoFromAlbum(side);
    }

    static final void pickBackPhotoBody(IDCardPhotoActivity activity, IDCardPhotoActivity target,
            IdCardAttr.IdCardSide side, JoinPoint joinPoint) {
        target.pickPhotoFromAlbum(side);
    }

    /**
     * Built once in the static initializer, before any instance exists, so the click handlers and
     * log calls can always use them.
     */
    private static JoinPoint.StaticPart responseLogPoint;
    private static JoinPoint.StaticPart imageNullLogPoint;
    private static JoinPoint.StaticPart pickFrontPoint;
    private static JoinPoint.StaticPart pickBackPoint;

    static {
        initJoinPoints();
    }

    private static void initJoinPoints() {
        // Each StaticPart describes one call site for the aspects: two MifiLog.d calls and two
        // calls to pickPhotoFromAlbum with an IdCardSide argument.
        Factory factory = new Factory("IDCardPhotoActivity.java", IDCardPhotoActivity.class);
        responseLogPoint = MifiLogAspect.logCallPart(factory, "d", 206);
        imageNullLogPoint = MifiLogAspect.logCallPart(factory, "d", 237);
        pickFrontPoint = factory.makeSJP("method-call", factory.makeMethodSig("2", "pickPhotoFromAlbum",
                "com.xiaomi.jr.card.detect.IDCardPhotoActivity", "idcard.quality.model.IdCardAttr$IdCardSide",
                "side", "", "void"), 139);
        pickBackPoint = factory.makeSJP("method-call", factory.makeMethodSig("2", "pickPhotoFromAlbum",
                "com.xiaomi.jr.card.detect.IDCardPhotoActivity", "idcard.quality.model.IdCardAttr$IdCardSide",
                "side", "", "void"), 144);
    }
}
