/*
 * Runs a distance-based face liveness screen. It sizes a camera preview under a round guide view,
 * shows the user's name and a masked ID number, and turns status callbacks from the detection
 * engine into tip text, ring styles, animations and sound. onCreate builds the views and starts a
 * handler loop that redraws the guide's progress ring. onResume starts the preview and onPause
 * stops it, so each resume restarts capture. onCollectCompletion drives the screen while capture
 * runs and keeps the image maps once status OK arrives, and onEnd then routes by status code to
 * success, failure or timeout handling. Sound, language and the ID mask all read the shared
 * FaceLiveManager config, and the language button rewrites that config and restarts the preview in
 * place.
 */
package com.baidu.idl.face.platform.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.idl.face.platform.FaceConfig;
import com.baidu.idl.face.platform.FaceSDKManager;
import com.baidu.idl.face.platform.FaceStatusNewEnum;
import com.baidu.idl.face.platform.LivenessTypeEnum;
import com.baidu.idl.face.platform.model.ActionLiveInfo;
import com.baidu.idl.face.platform.model.FaceExtInfo;
import com.baidu.idl.face.platform.model.ImageInfo;
import com.baidu.idl.face.platform.ui.utils.IntentUtils;
import com.baidu.idl.face.platform.ui.utils.ViewUtils;
import com.baidu.idl.face.platform.ui.utils.VolumeUtils;
import com.baidu.idl.face.platform.ui.widget.FaceDistanceDetectRoundView;
import com.baidu.idl.face.platform.utils.Base64Utils;
import com.baidu.idl.facelive.api.FaceLiveManager;
import com.baidu.idl.facelive.api.entity.FaceLiveConfig;
import com.baidu.idl.facelive.api.entity.LivenessResult;
import com.baidu.idl.facelive.api.entity.LivenessStatus;
import com.baidu.idl.facelive.api.manager.FaceCallbackManager;
import com.baidu.liantian.ac.LH;
import com.baidu.liantian.ac.RequestInfo;
import com.mifi.apm.trace.core.a_2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class FaceDistanceLivenessActivity extends BaseCameraActivity implements VolumeUtils.VolumeCallback {
    public static final String TAG = FaceDistanceLivenessActivity.class.getSimpleName();
    protected View mRootView = null;
    protected SurfaceHolder mSurfaceHolder = null;
    protected FaceDistanceDetectRoundView mFaceDetectRoundView = null;
    protected FrameLayout mFrameLayout = null;
    protected FaceConfig mFaceConfig = null;
    protected LinearLayout mImageLayout = null;
    protected LinearLayout mImageLayout2 = null;
    protected BroadcastReceiver mVolumeReceiver = null;

    protected ImageView mCloseView = null;
    protected ImageView mSoundView = null;
    protected ImageView mSuccessView = null;
    protected TextView mTipsTopView = null;

    protected TextView mTextTime = null;
    protected ImageView mImageTime = null;
    private ImageView mImageFrame = null;
    protected int mDisplayWidth = 0;
    protected int mDisplayHeight = 0;
    /**
     * Several listeners read and write this flag. When the configured language is EN it never
     * turns sound on, because every sound path forces sound off in that case.
     */
    protected volatile boolean mIsEnableSound = true;
    /**
     * Set when status OK arrives so that later collect callbacks are ignored. onPause clears it so
     * a resumed session can complete again.
     */
    protected volatile boolean mIsCompletion = false;
    private TextView textName;
    private TextView textIdcardNum;
    private Context mContext;
    private RelativeLayout mRelativeAddImageView;
    private float mLiveScore;

    /**
     * Images handed over with the OK callback, kept for onEnd to build the success result. They
     * stay null until OK arrives.
     */
    private HashMap<String, ImageInfo> mBase64ImageCropMap;
    private HashMap<String, ImageInfo> mBase64ImageSrcMap;
    /**
     * Comes from the launching intent's initSuccess extra and is false when the extra is absent.
     * When false, onResume shows a failure tip and never starts the preview.
     */
    private boolean mInitSuccess;
    private HashMap<String, Integer> actionMap = new HashMap<String, Integer>();
    private float mLiveScoreThreshold;
    private ImageView butLanguage;

    private Handler handler;
    /**
     * Angle of the animated ring. It advances by 2 per tick and wraps at 360.
     */
    private int progress;
    /**
     * Ring style passed to setProgress. onRefreshView sets it to 0 when no face is seen, 1 during
     * eye and distance prompts, and 2 while the user is told to stay.
     */
    private int drawLineType = 0;

    /**
     * post defers creation until the round view's queue runs, so mTextTime is still null before
     * that runnable has executed.
     */
    private void addImageView() {
        mFaceDetectRoundView.post(new Runnable() {

            @Override
            public void run() {
                mImageFrame = new ImageView(mContext);
                mImageTime = new ImageView(mContext);
                mTextTime = new TextView(mContext);
            }
        });
    }

    @Override
    public void onCollectCompletion(final FaceStatusNewEnum status, final String message,
                                    final HashMap<String, ImageInfo> base64ImageCropMap,
                                    final HashMap<String, ImageInfo> base64ImageSrcMap, final int currentLiveCount) {
        // After OK has been handled once, every further callback is dropped until onPause resets
        // the flag.
        if (mIsCompletion) {
            return;
        }
        // In EN sound is always off whatever the user toggle says; otherwise the current toggle is
        // applied before the status is announced.
        if (FaceLiveManager.getInstance().getFaceConfig().isLivenessLanguage().equals("EN")) {
            LH.setSoundEnable(false);
        } else {
            LH.setSoundEnable(mIsEnableSound);
        }
        // Every status, OK included, is dispatched and drawn before the images are stored.
        dispatchLivenessEvent(status);
        onRefreshView(status, message);
        if (status == FaceStatusNewEnum.OK) {
            mIsCompletion = true;
            mBase64ImageCropMap = base64ImageCropMap;
            mBase64ImageSrcMap = base64ImageSrcMap;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtils.changeTheme(this);
        setScreenBright();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_face_distance_v3100);
        mContext = this;
        // Registered under a fixed key that onDestroy removes again, so both calls must use the
        // same string.
        IntentUtils.addDestroyActivity((Activity) this, "FaceDistanceLivenessActivity");
        // Must run before onResume reads mInitSuccess.
        getIntentData();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        mDisplayWidth = displayMetrics.widthPixels;
        mDisplayHeight = displayMetrics.heightPixels;

        // Resource ids are loaded here and loaded again after a language switch.
        FaceSDKResSettings.initializeResId();

        mFaceConfig = FaceSDKManager.getInstance().getFaceConfig();
        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // Volume is sampled once here. The language button reuses this captured value, while
        // volumeChanged reads the live volume.
        int vol = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        if (FaceLiveManager.getInstance().getFaceConfig().isLivenessLanguage().equals("EN")) {
            mIsEnableSound = false;
        } else {
            // Sound starts on only if music volume is above zero and the config allows it.
            mIsEnableSound = vol > 0 ? FaceLiveManager.getInstance().getFaceConfig().isSound() : false;
        }
        mRootView = findViewById(R.id.detect_root_layout);
        mFaceDetectRoundView = (FaceDistanceDetectRoundView) mRootView.findViewById(R.id.detect_face_round);

        mFaceDetectRoundView.setIsActiveLive(false);
        mFaceDetectRoundView.setIsShowShade(false);
        mFrameLayout = (FrameLayout) mRootView.findViewById(R.id.detect_surface_layout);
        // The surface is added to the frame only inside the posted runnable below, once its size
        // is known.
        mSurfaceView = new SurfaceView(this);
        mSurfaceHolder = mSurfaceView.getHolder();
        mSurfaceHolder.setSizeFromLayout();
        mSurfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

        // Sizing waits for the round view's layout so that getCircleCenterY is valid. Example with
        // a 1080 px wide display: width = 1080 × 0.75 × 0.9 = 729, height = 729 × 640 / 480 = 972,
        // and the top margin is centerY − 486, which centers the preview on the circle.
        mFaceDetectRoundView.post(new Runnable() {

            @Override
            public void run() {
                float surfaceWidth;
                int surfaceHeight;
                surfaceWidth = mDisplayWidth * 0.75f * 0.9f;
                // 640x480 preview aspect ratio
                surfaceHeight = (int) (surfaceWidth * 640.0f / 480.0f);
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int) surfaceWidth,
                        surfaceHeight, Gravity.TOP | Gravity.CENTER_HORIZONTAL);
                params.setMargins(0, (int) (mFaceDetectRoundView.getCircleCenterY() - surfaceHeight / 2), 0, 0);
                mSurfaceView.setLayoutParams(params);
                mFrameLayout.addView(mSurfaceView);
            }
        });

        handler = new Handler();
        // handler must exist first. The loop started here runs until onDestroy clears the
        // handler's queue.
        startAnimDrawLine();

        mRootView.findViewById(R.id.detect_close).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        mCloseView = (ImageView) mRootView.findViewById(R.id.detect_close);

        mSoundView = (ImageView) mRootView.findViewById(R.id.detect_sound);
        // The voice icon shows on; the selector drawable shows off.
        mSoundView.setImageResource(mIsEnableSound ? R.mipmap.icon_titlebar_voice2
                : R.drawable.collect_image_voice_selector);
        mSoundView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // In EN a tap does not flip mIsEnableSound. It only keeps sound forced off.
                if (FaceLiveManager.getInstance().getFaceConfig().isLivenessLanguage().equals("EN")) {
                    LH.setSoundEnable(false);
                } else {
                    mIsEnableSound = !mIsEnableSound;
                    mSoundView.setImageResource(mIsEnableSound ? R.mipmap.icon_titlebar_voice2
                            : R.drawable.collect_image_voice_selector);
                    LH.setSoundEnable(mIsEnableSound);
                }
            }
        });
        mTipsTopView = (TextView) mRootView.findViewById(R.id.detect_top_tips);
        mSuccessView = (ImageView) mRootView.findViewById(R.id.detect_success_image);
        mImageLayout = (LinearLayout) mRootView.findViewById(R.id.detect_result_image_layout);
        mImageLayout2 = (LinearLayout) mRootView.findViewById(R.id.detect_result_image_layout2);
        mRelativeAddImageView = (RelativeLayout) mRootView.findViewById(R.id.relative_add_image_view);
        mViewBg = findViewById(R.id.view_bg);

        addImageView();

        textName = (TextView) findViewById(R.id.text_name);
        textIdcardNum = (TextView) findViewById(R.id.text_idcardnum);
        textName.setText(FaceLiveManager.getInstance().getFaceConfig().getName());
        String idCardNum = FaceLiveManager.getInstance().getFaceConfig().getIdcardNumber();
        // An 18-character number keeps its first 3 and last 2 characters with 13 asterisks between
        // them, so ABCDEFGHIJKLMNOPQR becomes ABC*************QR. Other lengths, and null, are
        // shown as given.
        if (idCardNum != null && idCardNum.length() == 18) {
            idCardNum = idCardNum.substring(0, 3) + "*************" + idCardNum.substring(16, 18);
        }
        textIdcardNum.setText(idCardNum);

        butLanguage = findViewById(R.id.but_language);
        if (FaceLiveManager.getInstance().getFaceConfig().isShowLanguageSwitch()) {
            butLanguage.setVisibility(View.VISIBLE);
        } else {
            butLanguage.setVisibility(View.GONE);
        }
        // The flag shows the language currently in effect, not the one a tap would switch to.
        if (FaceLiveManager.getInstance().getFaceConfig().isLivenessLanguage().equals("EN")) {
            butLanguage.setImageResource(R.mipmap.icon_en);
        } else {
            butLanguage.setImageResource(R.mipmap.icon_china);
        }
        butLanguage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mIsChangeLanguage stays true through the forced pause and resume below and is
                // cleared after them.
                mIsChangeLanguage = true;

                Configuration configuration = getApplicationContext().getResources().getConfiguration();
                DisplayMetrics displayMetrics = getApplicationContext().getResources().getDisplayMetrics();

                // Toggles only between ZH_CN and EN. Any other stored language runs neither
                // branch, but it still pushes the unchanged configuration and restarts the
                // preview.
                if (FaceLiveManager.getInstance().getFaceConfig().isLivenessLanguage().equals("ZH_CN")) {
                    butLanguage.setImageResource(R.mipmap.icon_en);
                    // Switching to EN shows the muted icon without touching mIsEnableSound, since
                    // every sound path checks for EN first.
                    mSoundView.setImageResource(R.mipmap.icon_titlebar_voice_close);
                    configuration.locale = Locale.ENGLISH;
                    configuration.setLocale(configuration.locale);
                    FaceLiveConfig faceLiveConfig = FaceLiveManager.getInstance().getFaceConfig();
                    faceLiveConfig.setLivenessLanguage("EN");
                    FaceLiveManager.getInstance().setFaceConfig(faceLiveConfig);
                } else if (FaceLiveManager.getInstance().getFaceConfig().isLivenessLanguage().equals("EN")) {
                    butLanguage.setImageResource(R.mipmap.icon_china);
                    // Back in ZH_CN, sound is recomputed from the volume sampled in onCreate and
                    // the config's sound flag.
                    mIsEnableSound = vol > 0 ? FaceLiveManager.getInstance().getFaceConfig().isSound() : false;
                    mSoundView.setImageResource(mIsEnableSound ? R.mipmap.icon_titlebar_voice2
                            : R.mipmap.icon_titlebar_voice_close);
                    configuration.locale = Locale.SIMPLIFIED_CHINESE;
                    FaceLiveConfig faceLiveConfig = FaceLiveManager.getInstance().getFaceConfig();
                    faceLiveConfig.setLivenessLanguage("ZH_CN");
                    FaceLiveManager.getInstance().setFaceConfig(faceLiveConfig);
                }
                // Both the application and the activity resources are updated so getString returns
                // the new language, and then resource ids are reloaded.
                getApplicationContext().getResources().updateConfiguration(configuration, displayMetrics);
                getResources().updateConfiguration(configuration, displayMetrics);
                FaceSDKResSettings.initializeResId();
                // Calling onPause and then onResume stops and restarts the preview and the volume
                // receiver so detection uses the new strings. It also clears mIsCompletion.
                onPause();
                onResume();
                mIsChangeLanguage = false;
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            // Removing all callbacks stops the self-reposting ring animation, which would
            // otherwise keep touching the round view.
            handler.removeCallbacksAndMessages(null);
        }
        IntentUtils.removeDestroyActivity("FaceDistanceLivenessActivity");
    }

    @Override
    public void onEnd(final int status, final RequestInfo requestInfo, final String errMsg) {
        super.onEnd(status, requestInfo, errMsg);
        // Success builds the result from the images stored at OK. setLivenessResult may return
        // null, in which case no screen opens.
        if (status == 1) {
            LivenessResult result = setLivenessResult(status, requestInfo, mBase64ImageCropMap, mBase64ImageSrcMap,
                    errMsg, actionMap);
            if (result != null) {
                startSuccessActivity(mContext, mLiveScore, result);
            }
        } else if (status == -404) {
            LivenessResult result = setLivenessResult(status, requestInfo, null, null,
                    errMsg, actionMap);
            if (result != null) {
                startFailureActivity(mContext, mLiveScore, false, result);
            }
        } else if (status == -401) {
            // When the config turns the timeout dialog off, the result is reported at once and
            // nothing is shown. Otherwise the backdrop and dialog appear and a face.result.timeout
            // event is sent if a callback is registered.
            if (!FaceLiveManager.getInstance().getFaceConfig().isShowTimeoutDialog()) {
                setDialogLivenessResult(status, requestInfo, errMsg);
                return;
            }
            if (mViewBg != null) {
                mViewBg.setVisibility(View.VISIBLE);
            }
            showMessageDialog();
            if (FaceCallbackManager.getInstance().mLivenessCallback != null) {
                LivenessStatus livenessStatus = new LivenessStatus();
                livenessStatus.setEventName("face.result.timeout");
                livenessStatus.setEventTime(System.currentTimeMillis());
                FaceCallbackManager.getInstance().mLivenessCallback.onLivenessStatus(livenessStatus);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // onResume registers the receiver only on its normal path, so the value can be null here.
        VolumeUtils.unRegisterVolumeReceiver(this, mVolumeReceiver);
        mVolumeReceiver = null;
        // Reset here so that the next session after resume can accept OK again.
        mIsCompletion = false;
        stopPreview();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Once the timeout dialog has been shown, resuming starts nothing.
        if (mHasShownTimeoutDialog) {
            return;
        }
        // A failed init leaves only the failure tip, with no volume receiver and no preview.
        if (!mInitSuccess && mFaceDetectRoundView != null) {
            mFaceDetectRoundView.setTipTopText(getResources().getString(R.string.faceLivenessVerifyFailedText));
            return;
        }
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        mVolumeReceiver = VolumeUtils.registerVolumeReceiver(this, this);

        if (mFaceDetectRoundView != null) {
            mFaceDetectRoundView.setTipTopText(getResources().getString(R.string.faceLivenessMovetoFrameText));
        }
        // The surface may not be attached yet when this first runs, because onCreate adds it in a
        // posted runnable.
        startPreview(mSurfaceHolder);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void viewReset() {
    }

    @Override
    public void animStop() {

    }

    @Override
    public void setBackgroundColor(int type, int currentTime) {
    }

    @Override
    public void setLiveScore(float score) {
        // The latest score is kept, and onEnd later passes it to the success or failure screen.
        mLiveScore = score;
        Log.e(TAG, "score = " + score);
    }

    @Override
    public void setFaceInfo(FaceExtInfo faceExtInfo) {

    }

    @Override
    public void setActionInfo(ActionLiveInfo actionLiveInfo) {

    }

    @Override
    public void setTimeDistance(long timeDistance) {
        // Whole seconds left: the configured time and the elapsed time are each cut to whole
        // seconds first. Example: 15000 ms configured and 3500 ms elapsed give 15 − 3 = 12, shown
        // as 12s. At zero or below the text is left as it was.
        long timeLeft = (mFaceConfig.getTimeDetectModule() / 1000 - timeDistance / 1000);
        if (timeLeft > 0) {
            mTextTime.setText(timeLeft + "s");
        }
    }

    @Override
    public void setCurrentLiveType(LivenessTypeEnum currentType) {

    }

    @Override
    public void setCurrentDistanceType(int currentType) {
        if (mFaceDetectRoundView != null) {
            mFaceDetectRoundView.setCurrentDistanceType(currentType);
        }
    }

    @Override
    public void setQualityInfo(String info, float value, float mThreshold) {
        // The event is built on every call but is sent only when a liveness callback is
        // registered.
        LivenessStatus livenessStatus = new LivenessStatus();
        livenessStatus.setEventName("face.detect.qualityError");
        livenessStatus.setEventTime(System.currentTimeMillis());
        livenessStatus.setQualityRemind(info);
        livenessStatus.setCurrentValue(value);
        livenessStatus.setThresholdValue(mThreshold);
        if (FaceCallbackManager.getInstance().mLivenessCallback != null) {
            FaceCallbackManager.getInstance().mLivenessCallback.onLivenessStatus(livenessStatus);
        }
    }

    @Override
    public void volumeChanged() {
        try {
            AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            if (audioManager == null) {
                return;
            }
            if (FaceLiveManager.getInstance().getFaceConfig().isLivenessLanguage().equals("EN")) {
                LH.setSoundEnable(false);
            } else {
                // Here sound follows the live music volume alone, without the config's sound flag
                // that onCreate and the language switch also require.
                mIsEnableSound = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) > 0 ? true : false;
                mSoundView.setImageResource(mIsEnableSound ? R.mipmap.icon_titlebar_voice2
                        : R.mipmap.icon_titlebar_voice_close);
                LH.setSoundEnable(mIsEnableSound);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps each status to the round view's two tip lines and the ring style. Pose statuses and
     * unmatched ones show the keep-face-positive tip with the message underneath, and neither they
     * nor the multi-face case change drawLineType.
     */
    private void onRefreshView(FaceStatusNewEnum status, String message) {
        switch (status) {
            case DetectRemindCodeNoFaceDetected:
                mFaceDetectRoundView.setTipTopText(message);
                mFaceDetectRoundView.setTipSecondText("");
                drawLineType = 0;
                break;
            case DetectRemindCodeFaceMoreThanOne:
                mFaceDetectRoundView.setTipTopText(getResources().getString(R.string.faceLivenessMoreThanOneText));
                mFaceDetectRoundView.setTipSecondText("");
                break;
            case DetectRemindCodePitchOutofUpRange:
            case DetectRemindCodePitchOutofDownRange:
            case DetectRemindCodeYawOutofLeftRange:
            case DetectRemindCodeYawOutofRightRange:
                mFaceDetectRoundView.setTipTopText(getResources()
                        .getString(R.string.faceLivenessKeepFacePositiveText));
                mFaceDetectRoundView.setTipSecondText(message);
                break;
            case FaceLivenessActionTypeLiveEye:
                mFaceDetectRoundView.setTipTopText(message);
                mFaceDetectRoundView.setTipSecondText("");
                drawLineType = 1;
                break;
            case OK:
            case FaceLivenessActionComplete:
            case DetectRemindDistanceCodeTooClose:
            case DetectRemindDistanceCodeTooFar:
            case DetectRemindCodeBeyondPreviewFrame:
            case DistanceLivenessFar:
            case DistanceLivenessNear:
            case DistanceLivenessStay:
                mFaceDetectRoundView.setTipTopText(message);
                mFaceDetectRoundView.setTipSecondText("");
                drawLineType = 1;
                // Distance prompts are told apart by comparing the message with localized strings,
                // so the message must be non-null here and match the current language's text
                // exactly. Stay sets ring style 2, far starts startSmallAnimation, and near starts
                // startBigAnimation.
                if (message.equals(getResources().getString(R.string.faceLivenessStay))) {
                    drawLineType = 2;
                }
                if (message.equals(getResources().getString(R.string.faceLivenessFar))) {
                    mFaceDetectRoundView.startSmallAnimation();
                }
                if (message.equals(getResources().getString(R.string.faceLivenessNear))) {
                    mFaceDetectRoundView.startBigAnimation();
                }
                break;
            default:
                mFaceDetectRoundView.setTipTopText(getResources()
                        .getString(R.string.faceLivenessKeepFacePositiveText));
                mFaceDetectRoundView.setTipSecondText(message);
                break;
        }
    }

    private void getIntentData() {
        Intent intent = getIntent();
        if (intent != null) {
            mInitSuccess = intent.getBooleanExtra("initSuccess", false);
        }
        // The threshold comes from the global liveness config, not from the intent.
        mLiveScoreThreshold = FaceLiveManager.getInstance().getFaceConfig().getLivenessValueModel().livenessScore;
    }

    private static Bitmap base64ToBitmap(String base64Data) {
        // Decodes with Base64Utils using flag 2. BitmapFactory returns null for bytes it cannot
        // decode, and the ImageView then shows nothing.
        byte[] bytes = Base64Utils.decode(base64Data, 2);
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    private void saveAllImage(HashMap<String, ImageInfo> base64ImageCropMap,
                              HashMap<String, ImageInfo> base64ImageSrcMap) {
        // Entries are ordered by the third underscore-separated part of each key, read as a float,
        // largest first; keys x_y_0.9 and x_y_0.7 give 0.9 then 0.7. Every key needs at least
        // three parts and a numeric third part, or the sort throws.
        if (base64ImageCropMap != null && base64ImageCropMap.size() > 0) {
            List<Map.Entry<String, ImageInfo>> list = new ArrayList<>(base64ImageCropMap.entrySet());
            Collections.sort(list, new Comparator<Map.Entry<String, ImageInfo>>() {
                @Override
                public int compare(Map.Entry<String, ImageInfo> o1, Map.Entry<String, ImageInfo> o2) {
                    String action = o1.getKey().split("_")[2];
                    return Float.valueOf(o2.getKey().split("_")[2]).compareTo(Float.valueOf(action));
                }
            });
            setImageView1(list);
        }

        // Source images get the same ordering and go to the second row.
        if (base64ImageSrcMap != null && base64ImageSrcMap.size() > 0) {
            List<Map.Entry<String, ImageInfo>> list = new ArrayList<>(base64ImageSrcMap.entrySet());
            Collections.sort(list, new Comparator<Map.Entry<String, ImageInfo>>() {
                @Override
                public int compare(Map.Entry<String, ImageInfo> o1, Map.Entry<String, ImageInfo> o2) {
                    String action = o1.getKey().split("_")[2];
                    return Float.valueOf(o2.getKey().split("_")[2]).compareTo(Float.valueOf(action));
                }
            });
            setImageView2(list);
        }
    }

    private void setImageView1(List<Map.Entry<String, ImageInfo>> list) {
        // Old thumbnails are cleared first so repeated calls do not stack. Each image is placed at
        // a fixed 300 × 300 px, in sorted order.
        mImageLayout.removeAllViews();
        for (Map.Entry<String, ImageInfo> item : list) {
            Bitmap mCollectBitmap = base64ToBitmap(item.getValue().getBase64());
            ImageView imageView = new ImageView(this);
            imageView.setImageBitmap(mCollectBitmap);
            LinearLayout.LayoutParams layoutParams =
                    new LinearLayout.LayoutParams(300,
                            300);
            mImageLayout.addView(imageView, layoutParams);
        }
    }

    private void setImageView2(List<Map.Entry<String, ImageInfo>> list) {
        // Same as the first row, but fills mImageLayout2.
        mImageLayout2.removeAllViews();
        for (Map.Entry<String, ImageInfo> item : list) {
            Bitmap mCollectBitmap = base64ToBitmap(item.getValue().getBase64());
            ImageView imageView = new ImageView(this);
            imageView.setImageBitmap(mCollectBitmap);
            LinearLayout.LayoutParams layoutParams =
                    new LinearLayout.LayoutParams(300, 300);
            mImageLayout2.addView(imageView, layoutParams);
        }
    }

    @Override
    public void onBackPressed() {
        // The base handling runs first, then a face.detect.pageBack event is sent if a callback is
        // registered. The close button reaches this same path.
        super.onBackPressed();
        if (FaceCallbackManager.getInstance().mLivenessCallback != null) {
            LivenessStatus livenessStatus = new LivenessStatus();
            livenessStatus.setEventName("face.detect.pageBack");
            livenessStatus.setEventTime(System.currentTimeMillis());
            FaceCallbackManager.getInstance().mLivenessCallback.onLivenessStatus(livenessStatus);
        }
    }

    /**
     * 开启动画
     */
    private void startAnimDrawLine() {
        // Progress restarts at 0 on each call, and only the first tick waits 10 ms.
        progress = 0;

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Each tick advances the progress by 2, draws it with the current drawLineType,
                // and reposts itself right away. The value wraps from 360 back to 0, so it cycles
                // through 2..360 until onDestroy removes it.
                progress += 2;
                mFaceDetectRoundView.setProgress(progress, drawLineType);
                handler.post(this);
                if (progress == 360) {
                    progress = 0;
                }
            }
        }, 10);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        a_2.o(this, hasFocus);
    }
}
