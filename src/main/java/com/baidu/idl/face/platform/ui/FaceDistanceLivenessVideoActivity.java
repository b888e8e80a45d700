/*
 * Runs a full-screen face liveness capture in which distance prompts guide the user while a camera
 * preview records. onCreate sizes a TextureView from the screen width, wires the close, sound and
 * language buttons, and starts a looping progress animation. onResume starts the preview and
 * onPause stops it. Detection callbacks are moved onto the UI thread, update the tips and the line
 * style of the round view, and on an OK status keep the image maps that onEnd packs into a
 * LivenessResult for the success or failure screen.
 */
package com.baidu.idl.face.platform.ui;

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
import android.view.Gravity;
import android.view.TextureView;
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
import com.mifi.apm.trace.core.ApmTrace;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Screen for the distance-based liveness flow. It implements the base-class detection callbacks
 * and VolumeUtils.VolumeCallback, so changes to the system volume are reflected in the sound
 * toggle while the receiver is registered between onResume and onPause.
 */
public class FaceDistanceLivenessVideoActivity extends BaseRecordActivity implements VolumeUtils.VolumeCallback {

    /**
     * Simple class name, assigned once in the static initializer below.
     */
    public static final String TAG;

    static {
        // Every ApmTrace.enter in this class is paired with an exit on each path out of the block,
        // including early returns, so the traced spans stay balanced.
        ApmTrace.enter(13612);
        TAG = FaceDistanceLivenessVideoActivity.class.getSimpleName();
        ApmTrace.exit(13612);
    }

    protected View mRootView;
    protected FrameLayout mFrameLayout;
    protected FaceDistanceDetectRoundView mFaceDetectRoundView;
    /**
     * Pixel size of the default display, read once in onCreate; only the width drives the preview
     * size.
     */
    protected int mDisplayWidth = 0; // 屏幕宽度
    protected int mDisplayHeight = 0; // 屏幕高度

    protected ImageView mSuccessView;
    protected ImageView mCloseView;

    protected ImageView mImageTime;
    protected TextView mTextTime;

    protected LinearLayout mImageLayout;
    protected LinearLayout mImageLayout2;
    private RelativeLayout mRelativeAddImageView;

    protected TextView mTipsTopView;

    private ImageView mImageFrame;
    protected BroadcastReceiver mVolumeReceiver;
    protected ImageView mSoundView;
    /**
     * Starts true but is recomputed in onCreate. It is false whenever the configured language is
     * "EN" or the music stream volume is zero. It is volatile because it is written from click and
     * volume callbacks and read inside posted runnables.
     */
    protected volatile boolean mIsEnableSound = true;          // 是否启动提示音
    /**
     * Guards onCollectCompletion so that a second result after an OK status is ignored. onPause
     * clears it, so a resumed session can complete again.
     */
    protected volatile boolean mIsCompletion = false;          // 是否完成采集
    /**
     * Taken from the "initSuccess" intent extra, which defaults to false. When false, onResume
     * shows a failure tip and never starts the preview.
     */
    private boolean mInitSuccess;

    protected FaceConfig mFaceConfig;
    private ImageView butLanguage;
    private Context mContext;

    private float mLiveScoreThreshold;
    private float mLiveScore;
    private TextView textName, textIdcardNum;
    private Handler handler;
    private int progress;
    /**
     * Both maps are filled only when a collection finishes with OK, and onEnd passes them on when
     * building the success result. They stay null before that.
     */
    private HashMap<String, ImageInfo> mBase64ImageCropMap;
    private HashMap<String, ImageInfo> mBase64ImageSrcMap;
    private TextureView mTextureView;
    /**
     * Empty map handed to setLivenessResult in onEnd for both the success and the failure result.
     */
    private HashMap<String, Integer> actionMap = new HashMap<>();
    /**
     * Line style passed to the round view on every animation tick. It is 0 when no face is found,
     * 1 during normal prompts, and 2 when the prompt text equals the faceLivenessStay string.
     */
    private int drawLineType = 0;

    public FaceDistanceLivenessVideoActivity() {
        ApmTrace.enter(13565);
        ApmTrace.exit(13565);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        ApmTrace.enter(13574);
        // Theme, brightness and the keep-screen-on flag are applied before setContentView so the
        // first frame already uses them.
        super.onCreate(savedInstanceState);
        ViewUtils.changeTheme(this);
        setScreenBright();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_face_distance_v3100);

        mContext = this;
        IntentUtils.addDestroyActivity(this, "FaceDistanceLivenessVideoActivity");
        // Must run before any use of mInitSuccess or the liveness threshold, which onResume and
        // later callbacks read.
        getIntentData();

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        mDisplayWidth = displayMetrics.widthPixels;
        mDisplayHeight = displayMetrics.heightPixels;
        // Resource ids are initialised before the config is read; the language toggle repeats this
        // call after switching locale so prompts pick up the new strings.
        FaceSDKResSettings.initializeResId();
        mFaceConfig = FaceSDKManager.getInstance().getFaceConfig();
        // 获取系统音量
        final int vol = ((AudioManager) getSystemService(Context.AUDIO_SERVICE))
                .getStreamVolume(AudioManager.STREAM_MUSIC);

        // Sound is forced off for English. Otherwise it is on only when the music stream is
        // audible and the config enables sound, so a volume of 0 overrides a config value of true.
        if (FaceLiveManager.getInstance().getFaceConfig().isLivenessLanguage().equals("EN")) {
            mIsEnableSound = false;
        } else {
            if (vol <= 0) {
                mIsEnableSound = false;
            } else {
                mIsEnableSound = FaceLiveManager.getInstance().getFaceConfig().isSound();
            }
        }

        mRootView = findViewById(R.id.detect_root_layout);

        mFaceDetectRoundView = (FaceDistanceDetectRoundView) mRootView.findViewById(R.id.detect_face_round);
        mFaceDetectRoundView.setIsActiveLive(false);
        mFaceDetectRoundView.setIsShowShade(false);

        // Surface布局解析
        mFrameLayout = (FrameLayout) mRootView.findViewById(R.id.detect_surface_layout);
        mTextureView = new TextureView(this);
        // Posted so it runs after layout, when the round view can report its circle centre.
        mFaceDetectRoundView.post(new Runnable() {
            @Override
            public void run() {
                ApmTrace.enter(13221);
                int cameraWidth = mDisplayWidth;
                int cameraHeight = mDisplayHeight;
                // 预览界面按屏幕宽度缩放，宽高比 480:640
                float scaledWidth = cameraWidth * 0.75f * 0.9f;
                int SurfaceWidth = (int) scaledWidth;
                int SurfaceHeight = (int) (scaledWidth * 640f / 480f);
                FrameLayout.LayoutParams params =
                        new FrameLayout.LayoutParams(SurfaceWidth, SurfaceHeight,
                                Gravity.TOP | Gravity.CENTER_HORIZONTAL);
                // Centres the preview vertically on the circle. With a 972 px tall preview and a
                // circle centre at y = 800, the top margin is 800 − 486 = 314 px; a centre above
                // half the height gives a negative margin.
                int topMargin = (int) (mFaceDetectRoundView.getCircleCenterY() - SurfaceHeight / 2);
                params.setMargins(0, topMargin, 0, 0);
                mTextureView.setLayoutParams(params);
                mFrameLayout.addView(mTextureView);
                ApmTrace.exit(13221);
            }
        });

        // Created before startAnimDrawLine, which posts to it immediately. onDestroy clears it,
        // which is the only thing that stops the looping runnable.
        handler = new Handler();
        startAnimDrawLine();
        mRootView.findViewById(R.id.detect_close).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                ApmTrace.enter(13245);
                // Routes the close button through onBackPressed so that closing also sends the
                // face.detect.pageBack event.
                onBackPressed();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                ApmTrace.exit(13245);
            }
        });
        mCloseView = (ImageView) mRootView.findViewById(R.id.detect_close);

        mSoundView = (ImageView) mRootView.findViewById(R.id.detect_sound);
        // The icon mirrors mIsEnableSound as decided above.
        mSoundView.setImageResource(
                mIsEnableSound ? R.mipmap.icon_titlebar_voice2 : R.drawable.collect_image_voice_selector);
        mSoundView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                ApmTrace.enter(13254);
                // In English mode the toggle does not flip the flag or the icon; it only passes
                // false to LH.setSoundEnable.
                if (FaceLiveManager.getInstance().getFaceConfig().isLivenessLanguage().equals("EN")) {
                    LH.setSoundEnable(false);
                } else {
                    mIsEnableSound = !mIsEnableSound;
                    mSoundView.setImageResource(
                            mIsEnableSound ? R.mipmap.icon_titlebar_voice2 : R.drawable.collect_image_voice_selector);
                    LH.setSoundEnable(mIsEnableSound);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                ApmTrace.exit(13254);
            }
        });

        mTipsTopView = (TextView) mRootView.findViewById(R.id.detect_top_tips);
        mSuccessView = (ImageView) mRootView.findViewById(R.id.detect_success_image);
        mImageLayout = (LinearLayout) mRootView.findViewById(R.id.detect_result_image_layout);
        mImageLayout2 = (LinearLayout) mRootView.findViewById(R.id.detect_result_image_layout2);
        mRelativeAddImageView = (RelativeLayout) mRootView.findViewById(R.id.relative_add_image_view);
        mViewBg = findViewById(R.id.view_bg);
        addImageView();
        initData();
        textName = (TextView) findViewById(R.id.text_name);
        textIdcardNum = (TextView) findViewById(R.id.text_idcardnum);
        textName.setText(FaceLiveManager.getInstance().getFaceConfig().getName());
        String idcardNum = FaceLiveManager.getInstance().getFaceConfig().getIdcardNumber();
        // An 18-character number is masked to its first 3 and last 2 characters with 13 asterisks
        // between them, so the masked text stays 18 characters long. Any other length, or null, is
        // shown unchanged.
        if (idcardNum != null && idcardNum.length() == 18) {
            String idcard18num = idcardNum.substring(0, 3) + "*************" + idcardNum.substring(16, 18);
            textIdcardNum.setText(idcard18num);
        } else {
            textIdcardNum.setText(idcardNum);
        }
        butLanguage = (ImageView) findViewById(R.id.but_language);
        if (FaceLiveManager.getInstance().getFaceConfig().isShowLanguageSwitch()) {
            butLanguage.setVisibility(View.VISIBLE);
        } else {
            butLanguage.setVisibility(View.GONE);
        }
        if (FaceLiveManager.getInstance().getFaceConfig().isLivenessLanguage().equals("EN")) {
            butLanguage.setImageResource(R.mipmap.icon_en);
        } else {
            butLanguage.setImageResource(R.mipmap.icon_china);
        }
        butLanguage.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                ApmTrace.enter(13263);
                //多语言转换
                mIsChangeLanguage = true;
                Configuration configuration = getApplicationContext().getResources().getConfiguration();
                DisplayMetrics displayMetrics = getApplicationContext().getResources().getDisplayMetrics();
                // Toggles between "ZH_CN" and "EN" in the shared FaceLiveConfig. Switching to
                // English also shows the sound-off icon. Switching back recomputes sound from the
                // volume captured in onCreate and the config. If the language is neither value,
                // both branches are skipped and the current configuration is applied again
                // unchanged.
                if (FaceLiveManager.getInstance().getFaceConfig().isLivenessLanguage().equals("ZH_CN")) {
                    butLanguage.setImageResource(R.mipmap.icon_en);
                    mSoundView.setImageResource(R.mipmap.icon_titlebar_voice_close);

                    configuration.locale = Locale.ENGLISH;
                    configuration.setLocale(configuration.locale);
                    FaceLiveConfig faceConfig = FaceLiveManager.getInstance().getFaceConfig();
                    faceConfig.setLivenessLanguage("EN");
                    FaceLiveManager.getInstance().setFaceConfig(faceConfig);
                } else if (FaceLiveManager.getInstance().getFaceConfig().isLivenessLanguage().equals("EN")) {
                    butLanguage.setImageResource(R.mipmap.icon_china);
                    if (vol <= 0) {
                        mIsEnableSound = false;
                    } else {
                        mIsEnableSound =
                                FaceLiveManager.getInstance().getFaceConfig().isSound();
                    }
                    mSoundView.setImageResource(
                            mIsEnableSound ? R.mipmap.icon_titlebar_voice2 : R.mipmap.icon_titlebar_voice_close);

                    configuration.locale = Locale.SIMPLIFIED_CHINESE;
                    FaceLiveConfig faceConfig = FaceLiveManager.getInstance().getFaceConfig();
                    faceConfig.setLivenessLanguage("ZH_CN");
                    FaceLiveManager.getInstance().setFaceConfig(faceConfig);
                }
                // Both the application and the activity resources get the new locale, so strings
                // looked up through either one change language.
                getApplicationContext().getResources().updateConfiguration(configuration, displayMetrics);
                getResources().updateConfiguration(configuration, displayMetrics);
                FaceSDKResSettings.initializeResId();
                // Calling the pair directly stops the preview and unregisters the volume receiver,
                // then starts the preview again and reapplies tips, now using the reloaded
                // resources.
                onPause();
                onResume();
                mIsChangeLanguage = false;
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                ApmTrace.exit(13263);
            }
        });
        ApmTrace.exit(13574);
    }

    private void addImageView() {
        ApmTrace.enter(13577);
        // The views are created on the round view's message queue, after its layout pass; until
        // this runs, mImageFrame, mImageTime and mTextTime are null.
        mFaceDetectRoundView.post(new Runnable() {
            @Override
            public void run() {
                ApmTrace.enter(13267);
                mImageFrame = new ImageView(mContext);
                mImageTime = new ImageView(mContext);
                mTextTime = new TextView(mContext);
                ApmTrace.exit(13267);
            }
        });
        ApmTrace.exit(13577);
    }

    @Override
    protected void onDestroy() {
        ApmTrace.enter(13589);
        super.onDestroy();
        // Removes the entry that onCreate registered under the same key.
        IntentUtils.removeDestroyActivity("FaceDistanceLivenessVideoActivity");
        if (handler != null) {
            // Passing null removes every pending callback, which ends the self-reposting progress
            // runnable.
            handler.removeCallbacksAndMessages(null);
        }
        ApmTrace.exit(13589);
    }

    private static Bitmap base64ToBitmap(String base64String) {
        ApmTrace.enter(13597);
        // Decodes with flag 2 from Base64Utils and turns the bytes into a bitmap. BitmapFactory
        // returns null if the bytes are not a supported image.
        byte[] bytes = Base64Utils.decode(base64String, 2);
        Bitmap bmp = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        ApmTrace.exit(13597);
        return bmp;
    }

    @Override
    public void setCurrentDistanceType(int type) {
        ApmTrace.enter(13603);
        // Forwards the distance step to the round view, or drops it if the view has not been found
        // yet.
        if (mFaceDetectRoundView != null) {
            mFaceDetectRoundView.setCurrentDistanceType(type);
        }
        ApmTrace.exit(13603);
    }

    /**
     * This screen does nothing with these callbacks.
     */
    @Override
    public void setCurrentLiveType(LivenessTypeEnum liveType) {

    }

    @Override
    public void setFaceInfo(FaceExtInfo faceExtInfo) {

    }

    @Override
    public void setActionInfo(ActionLiveInfo actionLiveInfo) {

    }

    @Override
    public void setLiveScore(float liveScore) {

    }

    @Override
    public void setBackgroundColor(int type, int color) {

    }

    @Override
    public void setTimeDistance(long time) {
        ApmTrace.enter(13599);
        // Both values are divided by 1000 with integer division before subtracting. For example, a
        // module time of 15000 and an elapsed time of 4200 give 15 − 4 = 11, shown as "11s". At
        // zero or below the label is not touched and keeps its last text.
        final long countDownTime = (mFaceConfig.getTimeDetectModule() / 1000) - (time / 1000);
        if (countDownTime > 0) {
            // The update is moved to the UI thread because this callback may arrive from another
            // thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ApmTrace.enter(13549);
                    mTextTime.setText(countDownTime + "s");
                    ApmTrace.exit(13549);
                }
            });
        }
        ApmTrace.exit(13599);
    }

    /**
     * 获取intent 数据
     */
    private void getIntentData() {
        ApmTrace.enter(13576);
        Intent intent = getIntent();
        if (intent != null) {
            mInitSuccess = intent.getBooleanExtra("initSuccess", false);
        }

        // The score threshold comes from the shared liveness config, not from the intent.
        mLiveScoreThreshold = FaceLiveManager.getInstance().getFaceConfig().getLivenessValueModel().livenessScore;
        ApmTrace.exit(13576);
    }

    @Override
    public void onCollectCompletion(final FaceStatusNewEnum status, final String message,
                                    final HashMap<String, ImageInfo> base64ImageCropMap,
                                    final HashMap<String, ImageInfo> base64ImageSrcMap, int extra) {
        ApmTrace.enter(13591);
        // The whole result is handled on the UI thread so that the check and the setting of
        // mIsCompletion happen on one thread, in order.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ApmTrace.enter(13541);
                if (mIsCompletion) { // 已经完成不需要回调
                    ApmTrace.exit(13541);
                    return;
                }
                // Sound is turned off for English, otherwise set to the current flag, before the
                // status event and tips are produced.
                if (FaceLiveManager.getInstance().getFaceConfig().isLivenessLanguage().equals("EN")) {
                    LH.setSoundEnable(false);
                } else {
                    LH.setSoundEnable(mIsEnableSound);
                }

                // The event is sent and the view refreshed for every status, including
                // intermediate prompts. Only OK also ends the collection and keeps the image maps.
                dispatchLivenessEvent(status);

                onRefreshView(status, message);

                if (status == FaceStatusNewEnum.OK) {
                    mIsCompletion = true;
                    mBase64ImageCropMap = base64ImageCropMap;
                    mBase64ImageSrcMap = base64ImageSrcMap;
                }
                ApmTrace.exit(13541);
            }
        });
        ApmTrace.exit(13591);
    }

    @Override
    public void onEnd(int liveType, RequestInfo requestInfo, String bestImage) {
        ApmTrace.enter(13594);
        // The base class handles the end first; this override then picks a branch by liveType. A
        // value of 1 builds a result from the kept image maps and opens the success screen. A
        // value of -404 builds one without images and opens the failure screen. Any other value
        // does nothing beyond the base call.
        super.onEnd(liveType, requestInfo, bestImage);
        LivenessResult livenessResult = null;
        if (liveType == 1) {
            livenessResult = setLivenessResult(liveType, requestInfo, mBase64ImageCropMap, mBase64ImageSrcMap, bestImage,
                    actionMap);
            if (livenessResult != null) {
                startSuccessActivity(mContext, mLiveScore, livenessResult);
            }
        } else if (liveType == -401) {
            // In the -401 branch, when the config disables the timeout dialog, the result is
            // handed over through setDialogLivenessResult and the method returns.
            if (!FaceLiveManager.getInstance().getFaceConfig().isShowTimeoutDialog()) {
                setDialogLivenessResult(liveType, requestInfo, bestImage);
                ApmTrace.exit(13594);
                return;
            }
            // Otherwise the background overlay and the message dialog are shown, and the
            // face.result.timeout event is sent if a callback is registered.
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
        } else if (liveType == -404) {
            livenessResult = setLivenessResult(liveType, requestInfo, null, null, bestImage, actionMap);
            if (livenessResult != null) {
                startFailureActivity(mContext, mLiveScore, false, livenessResult);
            }
        }
        ApmTrace.exit(13594);
    }

    @Override
    public void viewReset() {
    }

    @Override
    public void setQualityInfo(String message, float imageQuality, float clarityValue) {
        ApmTrace.enter(13602);
        // Each quality problem is reported as a face.detect.qualityError event carrying the remind
        // text, the measured value and the threshold. The event is built even when no callback is
        // registered, but only sent if one is.
        LivenessStatus livenessStatus = new LivenessStatus();
        livenessStatus.setEventName("face.detect.qualityError");
        livenessStatus.setEventTime(System.currentTimeMillis());
        livenessStatus.setQualityRemind(message);
        livenessStatus.setCurrentValue(imageQuality);
        livenessStatus.setThresholdValue(clarityValue);
        if (FaceCallbackManager.getInstance().mLivenessCallback != null) {
            FaceCallbackManager.getInstance().mLivenessCallback.onLivenessStatus(livenessStatus);
        }
        ApmTrace.exit(13602);
    }

    /**
     * 更新view
     *
     * @param status
     * @param message
     */
    private void onRefreshView(FaceStatusNewEnum status, String message) {
        ApmTrace.enter(13595);
        // Chooses the two tip lines and, for some statuses, the line style. Pose-out-of-range and
        // more-than-one-face statuses leave drawLineType as it was.
        switch (status) {
            case FaceLivenessActionTypeLiveEye:
                mFaceDetectRoundView.setTipTopText(message);
                mFaceDetectRoundView.setTipSecondText("");
                drawLineType = 1;
                break;
            case OK:// 人脸检测成功:
            case FaceLivenessActionComplete:// 验证完成
            case DetectRemindDistanceCodeTooClose:
            case DetectRemindDistanceCodeTooFar:
            case DetectRemindCodeBeyondPreviewFrame:// 人脸超出边框
            case DistanceLivenessFar:
            case DistanceLivenessNear:
            case DistanceLivenessStay:
                mFaceDetectRoundView.setTipTopText(message);
                mFaceDetectRoundView.setTipSecondText("");
                drawLineType = 1;
                // Matched by comparing the message with the localized faceLivenessStay string, so
                // after a language switch it matches only messages produced in the current
                // language.
                if (message.equals(getResources().getString(R.string.faceLivenessStay))) {
                    drawLineType = 2;
                }
                break;
            case DetectRemindCodeNoFaceDetected:
                mFaceDetectRoundView.setTipTopText(message);
                mFaceDetectRoundView.setTipSecondText("");
                drawLineType = 0;
                break;
            case DetectRemindCodePitchOutofUpRange:
            case DetectRemindCodePitchOutofDownRange:
            case DetectRemindCodeYawOutofLeftRange:
            case DetectRemindCodeYawOutofRightRange:
                // For head-pose errors the top line asks the user to face forward and the second
                // line shows the specific message.
                mFaceDetectRoundView.setTipTopText(getResources().getString(R.string.faceLivenessKeepFacePositiveText));
                mFaceDetectRoundView.setTipSecondText(message);
                break;
            case DetectRemindCodeFaceMoreThanOne:
                mFaceDetectRoundView.setTipTopText(getResources().getString(R.string.faceLivenessMoreThanOneText));
                mFaceDetectRoundView.setTipSecondText("");
                break;
            default:
                // Any status not listed falls back to the face-forward tip with the message on the
                // second line.
                mFaceDetectRoundView.setTipTopText(getResources().getString(R.string.faceLivenessKeepFacePositiveText));
                mFaceDetectRoundView.setTipSecondText(message);
                break;
        }
        ApmTrace.exit(13595);
    }

    private void startAnimDrawLine() {
        ApmTrace.enter(13578);
        // First tick comes 500 ms after start, then one every 100 ms, each adding 10. When
        // progress reaches 360 it is reset to 0 after the view has drawn 360, so one cycle takes
        // 36 ticks, about 3.6 s.
        progress = 0;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ApmTrace.enter(13287);
                progress = progress + 10;
                mFaceDetectRoundView.setProgress(progress, drawLineType);
                // The runnable reposts itself on every tick until onDestroy removes it.
                handler.postDelayed(this, 100);
                if (progress == 360) {
                    progress = 0;
                }
                ApmTrace.exit(13287);
            }
        }, 500);
        ApmTrace.exit(13578);
    }

    private void saveAllImage(HashMap<String, ImageInfo> map, HashMap<String, ImageInfo> map2) {
        ApmTrace.enter(13605);
        // Null or empty maps are skipped, which leaves that image row as it was.
        if (map != null && map.size() > 0) {
            List<Map.Entry<String, ImageInfo>> list =
                    new ArrayList<Map.Entry<String, ImageInfo>>(map.entrySet());
            Collections.sort(list, new Comparator<Map.Entry<String, ImageInfo>>() {
                @Override
                public int compare(Map.Entry<String, ImageInfo> o1,
                                   Map.Entry<String, ImageInfo> o2) {
                    ApmTrace.enter(13222);
                    String str = o1.getKey();
                    // Keys must contain at least three "_"-separated parts with a number in the
                    // third, or the sort throws. Entries are ordered by that number, highest
                    // first: a key ending "_0.9" comes before one ending "_0.8".
                    String[] lsStr = str.split("_");
                    String str2 = o2.getKey();
                    String[] lsStr2 = str2.split("_");
                    // 降序排序
                    int result = Float.valueOf(lsStr2[2]).compareTo(Float.valueOf(lsStr[2]));
                    ApmTrace.exit(13222);
                    return result;
                }
            });
            setImageView1(list);
        }
        if (map2 != null && map2.size() > 0) {
            List<Map.Entry<String, ImageInfo>> list =
                    new ArrayList<Map.Entry<String, ImageInfo>>(map2.entrySet());
            Collections.sort(list, new Comparator<Map.Entry<String, ImageInfo>>() {
                @Override
                public int compare(Map.Entry<String, ImageInfo> o1,
                                   Map.Entry<String, ImageInfo> o2) {
                    ApmTrace.enter(13230);
                    String str = o1.getKey();
                    String[] lsStr = str.split("_");
                    String str2 = o2.getKey();
                    String[] lsStr2 = str2.split("_");
                    // 降序排序
                    int result = Float.valueOf(lsStr2[2]).compareTo(Float.valueOf(lsStr[2]));
                    ApmTrace.exit(13230);
                    return result;
                }
            });
            setImageView2(list);
        }
        ApmTrace.exit(13605);
    }

    private void setImageView1(List<Map.Entry<String, ImageInfo>> list) {
        ApmTrace.enter(13606);
        // The row is cleared before filling, so repeated calls replace the images rather than add
        // to them.
        mImageLayout.removeAllViews();
        for (Map.Entry<String, ImageInfo> info : list) {
            String img = info.getValue().getBase64();
            Bitmap bp = base64ToBitmap(img);
            ImageView iv = new ImageView(this);
            iv.setImageBitmap(bp);
            // Each image gets a fixed 300×300 px slot, in the sorted order.
            mImageLayout.addView(iv, new LinearLayout.LayoutParams(300, 300));
        }
        ApmTrace.exit(13606);
    }

    private void setImageView2(List<Map.Entry<String, ImageInfo>> list) {
        ApmTrace.enter(13607);
        // Same as setImageView1, but fills the second row from the source-image list.
        mImageLayout2.removeAllViews();
        for (Map.Entry<String, ImageInfo> info : list) {
            String img = info.getValue().getBase64();
            Bitmap bp = base64ToBitmap(img);
            ImageView iv = new ImageView(this);
            iv.setImageBitmap(bp);
            mImageLayout2.addView(iv, new LinearLayout.LayoutParams(300, 300));
        }
        ApmTrace.exit(13607);
    }

    @Override
    public void onResume() {
        ApmTrace.enter(13579);
        super.onResume();
        // After the timeout dialog has been shown, resuming does nothing, so the dialog stays up
        // without a new preview behind it.
        if (mHasShownTimeoutDialog) {
            ApmTrace.exit(13579);
            return;
        }
        // With a failed init, only the failure tip is shown. The early return skips the receiver
        // registration and the preview. If the round view is missing, the method carries on
        // normally.
        if (!mInitSuccess) {
            if (mFaceDetectRoundView != null) {
                mFaceDetectRoundView.setTipTopText(getResources().getString(R.string.faceLivenessVerifyFailedText));
                ApmTrace.exit(13579);
                return;
            }
        }
        deleteVideo();
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        // Registered here and unregistered in onPause, so volume callbacks only arrive while the
        // screen is in the foreground.
        mVolumeReceiver = VolumeUtils.registerVolumeReceiver(this, this);
        if (mFaceDetectRoundView != null) {
            mFaceDetectRoundView.setTipTopText(getResources().getString(R.string.faceLivenessMovetoFrameText));
        }

        // Posted to the TextureView so the preview starts only once that view is attached.
        // onCreate adds it to the layout in a posted runnable, and posts to an unattached view
        // wait until it is attached.
        mTextureView.post(new Runnable() {
            @Override
            public void run() {
                ApmTrace.enter(13295);
                startPreview(mTextureView, true);
                ApmTrace.exit(13295);
            }
        });
        ApmTrace.exit(13579);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        ApmTrace.windowFocus(this, hasFocus);
    }

    @Override
    public void onBackPressed() {
        ApmTrace.enter(13585);
        // The base class handles back navigation first; the face.detect.pageBack event is sent
        // afterwards, and only if a callback is registered.
        super.onBackPressed();
        if (FaceCallbackManager.getInstance().mLivenessCallback != null) {
            LivenessStatus livenessStatus = new LivenessStatus();
            livenessStatus.setEventName("face.detect.pageBack");
            livenessStatus.setEventTime(System.currentTimeMillis());
            FaceCallbackManager.getInstance().mLivenessCallback.onLivenessStatus(livenessStatus);
        }
        ApmTrace.exit(13585);
    }

    @Override
    protected void onRestart() {
        ApmTrace.enter(13581);
        super.onRestart();
        ApmTrace.exit(13581);
    }

    @Override
    public void onStop() {
        ApmTrace.enter(13588);
        super.onStop();
        ApmTrace.exit(13588);
    }

    @Override
    public void onPause() {
        ApmTrace.enter(13583);
        super.onPause();
        // Undoes the registration from onResume. Clearing the field lets the next onResume
        // register a fresh receiver.
        VolumeUtils.unRegisterVolumeReceiver(this, mVolumeReceiver);
        mVolumeReceiver = null;
        // Reset so that a collection result arriving after the next resume is not dropped.
        mIsCompletion = false;
        stopPreview();
        ApmTrace.exit(13583);
    }

    @Override
    public void volumeChanged() {
        ApmTrace.enter(13590);
        try {
            AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            if (audioManager != null) {
                // In English mode the flag and icon are left alone and false is passed to
                // LH.setSoundEnable. Otherwise sound follows whether the music stream is above
                // zero, so raising the volume turns sound back on even if the user had muted it.
                if (FaceLiveManager.getInstance().getFaceConfig().isLivenessLanguage().equals("EN")) {
                    LH.setSoundEnable(false);
                } else {
                    mIsEnableSound = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) > 0;
                    mSoundView.setImageResource(
                            mIsEnableSound ? R.mipmap.icon_titlebar_voice2 : R.mipmap.icon_titlebar_voice_close);
                    LH.setSoundEnable(mIsEnableSound);
                }
            }
        } catch (Exception e) {
            // Any failure while reading the volume is printed and otherwise ignored, leaving the
            // sound state unchanged.
            e.printStackTrace();
        }
        ApmTrace.exit(13590);
    }

    @Override
    public void animStop() {

    }

    private void initData() {
    }
}
