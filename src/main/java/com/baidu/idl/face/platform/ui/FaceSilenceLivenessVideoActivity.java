/*
 * Runs a full-screen silent face liveness check, showing a camera preview in a TextureView placed
 * inside the round detection frame. onCreate builds the views, picks sound and language from the
 * shared liveness config, and wires the close, sound and language buttons. onResume starts the
 * preview and the volume listener, and onPause stops them. The language button calls that pair by
 * hand to restart detection. Detection callbacks move their UI work onto the UI thread:
 * onCollectCompletion updates the prompts and keeps the image maps of the first OK result, and
 * onEnd turns the final code into a success screen, a timeout dialog or a failure screen, with
 * status events passed to any registered liveness callback.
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
import com.baidu.idl.face.platform.ui.widget.FaceDetectRoundView;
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
 * 可调用百度API实现静默活体检测(前端采帧)
 */
public class FaceSilenceLivenessVideoActivity extends BaseRecordActivity implements VolumeUtils.VolumeCallback {
    public static final String TAG = FaceSilenceLivenessVideoActivity.class.getSimpleName();
    /**
     * Filled from the display metrics in onCreate before any posted layout runnable reads them;
     * mDisplayWidth alone sizes the preview.
     */
    protected int mDisplayWidth = 0;
    protected int mDisplayHeight = 0;
    protected View mRootView;
    protected FaceDetectRoundView mFaceDetectRoundView;
    protected TextView mTipsTopView;
    protected BroadcastReceiver mVolumeReceiver;
    protected ImageView mSuccessView;
    /**
     * Volatile because callbacks and click handlers read and write it. It starts true but onCreate
     * recomputes it from language, music volume and the config's sound flag.
     */
    protected volatile boolean mIsEnableSound = true;
    /**
     * Guards onCollectCompletion so only the first OK result is stored. onPause resets it so a
     * resumed session can complete again.
     */
    protected volatile boolean mIsCompletion = false;
    protected FaceConfig mFaceConfig;

    protected FrameLayout mFrameLayout;
    protected ImageView mImageTime;
    protected TextView mTextTime;
    protected ImageView mCloseView;
    protected ImageView mSoundView;
    protected LinearLayout mImageLayout;
    protected LinearLayout mImageLayout2;
    private TextureView mTextureView;
    private ImageView mImageFrame;
    private boolean mInitSuccess;
    private float mLiveScore;
    /**
     * Read once in getIntentData from the config's liveness value model.
     */
    private float mLiveScoreThreshold;
    private TextView textName;
    private TextView textIdcardNum;
    private ImageView butLanguage;

    /**
     * Both maps are set only by an OK completion and are handed to setLivenessResult on success.
     * The failure path passes null instead.
     */
    private HashMap<String, ImageInfo> mBase64ImageCropMap;
    private HashMap<String, ImageInfo> mBase64ImageSrcMap;
    private Context mContext;
    private RelativeLayout mRelativeAddImageView;

    /**
     * Passed unchanged to setLivenessResult for both success and failure results.
     */
    private HashMap<String, Integer> actionMap = new HashMap<String, Integer>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 换肤
        ViewUtils.changeTheme(this);
        // The theme is applied before setContentView so that the inflated layout picks it up.
        setScreenBright();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_face_silence_v3100);
        mContext = this;
        // 添加到内存中，可进行统一销毁
        IntentUtils.addDestroyActivity((Activity) this, "FaceSilenceLivenessVideoActivity");
        getIntentData();
        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        mDisplayWidth = metric.widthPixels;
        mDisplayHeight = metric.heightPixels;
        // 初始化activity里资源Id
        FaceSDKResSettings.initializeResId();
        mFaceConfig = FaceSDKManager.getInstance().getFaceConfig();

        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        int vol = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        // In English mode sound is always off. Otherwise it is on only when the music stream
        // volume is above zero and the config enables sound, so a muted device starts silent.
        if (FaceLiveManager.getInstance().getFaceConfig().isLivenessLanguage().equals("EN")) {
            mIsEnableSound = false;
        } else {
            mIsEnableSound = vol > 0 ? FaceLiveManager.getInstance().getFaceConfig().isSound() : false;
        }
        mRootView = findViewById(R.id.detect_root_layout);
        // 检测框
        mFaceDetectRoundView = mRootView.findViewById(R.id.detect_face_round);

        mFaceDetectRoundView.setIsActiveLive(false);
        mFaceDetectRoundView.setIsShowShade(false);
        // surface view
        mFrameLayout = mRootView.findViewById(R.id.detect_surface_layout);

        mTextureView = new TextureView(this);
        // Posted so the round view has been laid out and getCircleCenterY is valid before the
        // preview is sized and added.
        mFaceDetectRoundView.post(new Runnable() {
            @Override
            public void run() {
                int right = (mDisplayWidth);
                float mLeft = right * 0.75f;
                float mW = mLeft * 0.9f;
                // Width 1080 gives mLeft 810, mW 729 and mH (int)(729*640/480) = 972, a 3:4
                // portrait box.
                int mH = (int) (mW * 640f / 480);

                FrameLayout.LayoutParams surfaceParams = new FrameLayout
                        .LayoutParams((int) mW, mH, Gravity.CENTER_HORIZONTAL | Gravity.TOP);
                // The top margin is center Y minus half the height, with integer division (972/2 =
                // 486), so the preview is centered vertically on the detection circle.
                surfaceParams.setMargins(0,
                        (int) (mFaceDetectRoundView.getCircleCenterY() - mH / 2), 0, 0);
                mTextureView.setLayoutParams(surfaceParams);
                mFrameLayout.addView(mTextureView);
            }
        });

        // 关闭按钮
        mRootView.findViewById(R.id.detect_close).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Routes through onBackPressed so that closing by button also sends the page-back
                // event.
                onBackPressed();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        mCloseView = (ImageView) mRootView.findViewById(R.id.detect_close);
        // 音效播放按钮
        mSoundView = (ImageView) mRootView.findViewById(R.id.detect_sound);
        // 设置音效播放按钮选中或不选中
        mSoundView.setImageResource(mIsEnableSound ?
                R.mipmap.icon_titlebar_voice2 : R.drawable.collect_image_voice_selector);
        // 按钮点击事件
        mSoundView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // In English mode the click turns sound off and leaves mIsEnableSound and the icon
                // unchanged. In other modes it flips the flag and mirrors it to the icon and the
                // sound setting.
                if (FaceLiveManager.getInstance().getFaceConfig().isLivenessLanguage().equals("EN")) {
                    LH.setSoundEnable(false);
                } else {
                    // 反向设置音效播放状态
                    mIsEnableSound = !mIsEnableSound;
                    mSoundView.setImageResource(mIsEnableSound ?
                            R.mipmap.icon_titlebar_voice2 : R.drawable.collect_image_voice_selector);
                    LH.setSoundEnable(mIsEnableSound);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // 控制提示文字
        mTipsTopView = (TextView) mRootView.findViewById(R.id.detect_top_tips);
        // 成功后正确的图片
        mSuccessView = (ImageView) mRootView.findViewById(R.id.detect_success_image);
        // 图片显示
        mImageLayout = mRootView.findViewById(R.id.detect_result_image_layout);
        // The second layout receives the source-image strip built by setImageView2, and the first
        // receives the cropped images.
        mImageLayout2 = mRootView.findViewById(R.id.detect_result_image_layout2);
        //倒计时
        mRelativeAddImageView = mRootView.findViewById(R.id.relative_add_image_view);
        mViewBg = (View) findViewById(R.id.view_bg);

        // The time views are created inside a posted runnable, so mTextTime exists only after the
        // round view's next layout pass.
        addImageView();
        initData();
        //用户提示框
        textName = findViewById(R.id.text_name);
        textIdcardNum = findViewById(R.id.text_idcardnum);
        textName.setText(FaceLiveManager.getInstance().getFaceConfig().getName());
        String idcardNum = FaceLiveManager.getInstance().getFaceConfig().getIdcardNumber();
        if (null != idcardNum) {
            // Only 18-character numbers are masked: the first three characters, thirteen
            // asterisks, then characters 16 and 17, so the length stays 18. Other lengths are
            // shown unchanged.
            if (idcardNum.length() == 18) {
                idcardNum = idcardNum.substring(0, 3) + "*************" + idcardNum.substring(16, 18);
            }
        }
        textIdcardNum.setText(idcardNum);
        //切换语言
        butLanguage = findViewById(R.id.but_language);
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
            public void onClick(View v) {
                // The flag stays raised only for the onPause/onResume pair below and is cleared
                // right after it.
                mIsChangeLanguage = true;
                Configuration config = getApplicationContext().getResources().getConfiguration();
                DisplayMetrics dm = getApplicationContext().getResources().getDisplayMetrics();
                // The language flips between ZH_CN and EN. Any other value changes no icon or
                // config and only reapplies the current configuration.
                if (FaceLiveManager.getInstance().getFaceConfig().isLivenessLanguage().equals("ZH_CN")) {
                    butLanguage.setImageResource(R.mipmap.icon_en);
                    mSoundView.setImageResource(R.mipmap.icon_titlebar_voice_close);
                    config.locale = Locale.ENGLISH;
                    config.setLocale(Locale.ENGLISH);
                    FaceLiveConfig cConfig = FaceLiveManager.getInstance().getFaceConfig();
                    cConfig.setLivenessLanguage("EN");
                    FaceLiveManager.getInstance().setFaceConfig(cConfig);
                } else if (FaceLiveManager.getInstance().getFaceConfig().isLivenessLanguage().equals("EN")) {
                    butLanguage.setImageResource(R.mipmap.icon_china);
                    // This uses the vol captured when onCreate ran, not the current volume.
                    mIsEnableSound = vol > 0 ? FaceLiveManager.getInstance().getFaceConfig().isSound() : false;
                    // 设置音效播放按钮选中或不选中
                    mSoundView.setImageResource(mIsEnableSound ?
                            R.mipmap.icon_titlebar_voice2 : R.mipmap.icon_titlebar_voice_close);
                    config.locale = Locale.SIMPLIFIED_CHINESE;
                    FaceLiveConfig cConfig = FaceLiveManager.getInstance().getFaceConfig();
                    cConfig.setLivenessLanguage("ZH_CN");
                    FaceLiveManager.getInstance().setFaceConfig(cConfig);
                }
                // Both the application and the activity resources are updated, so strings loaded
                // through either context follow the new locale. Resource IDs are then
                // reinitialized.
                getApplicationContext().getResources().updateConfiguration(config, dm);
                getResources().updateConfiguration(config, dm);
                FaceSDKResSettings.initializeResId();

                // Calling the lifecycle pair by hand stops the preview and volume receiver and
                // restarts them. It also resets mIsCompletion, so detection begins again in the
                // new language.
                onPause();
                onResume();

                mIsChangeLanguage = false;
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    /**
     * 获取参数
     */
    private void getIntentData() {
        // 获取数据包
        Intent intent = getIntent();
        if (intent != null) {
            // 获取是否成功
            mInitSuccess = intent.getBooleanExtra("initSuccess", false);
        }

        mLiveScoreThreshold = FaceLiveManager.getInstance().getFaceConfig().getLivenessValueModel().livenessScore;
    }

    /**
     * This and the other empty callbacks below are accepted and ignored: this screen shows no live
     * type, action, face, score, reset, animation, background or distance updates.
     */
    @Override
    public void setCurrentLiveType(LivenessTypeEnum liveType) {

    }

    @Override
    public void setActionInfo(ActionLiveInfo actionInfo) {

    }

    @Override
    public void setFaceInfo(FaceExtInfo extInfo) {

    }

    @Override
    public void setLiveScore(float score) {
    }

    @Override
    public void setTimeDistance(long detectionTime) {
        // Both values are divided by 1000 with integer division before subtracting, so 20000 and
        // 5500 give 20 - 5 = 15 and the label reads "15s". Zero or negative remainders leave the
        // label untouched.
        final long timeDetect = mFaceConfig.getTimeDetectModule() / 1000
                - detectionTime / 1000;
        if (timeDetect > 0) {
            // The update is posted to the UI thread because the caller may deliver the elapsed
            // time from another thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mTextTime.setText(timeDetect + "s");
                }
            });
        }
    }

    @Override
    public void viewReset() {
    }

    @Override
    public void animStop() {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 从内存中移除
        IntentUtils.removeDestroyActivity("FaceSilenceLivenessVideoActivity");
    }

    /**
     * 添加时间view和image view
     */
    private void addImageView() {

        mFaceDetectRoundView.post(new Runnable() {
            @Override
            public void run() {
                // Views are created with mContext, which onCreate sets before this runnable is
                // posted.
                mImageFrame = new ImageView(mContext);
                mImageTime = new ImageView(mContext);
                mTextTime = new TextView(mContext);

                ViewUtils.addTimeView(mContext, mRelativeAddImageView, mImageTime, mTextTime,
                        mFaceDetectRoundView);
            }
        });
    }

    @Override
    public void setBackgroundColor(int width, int height) {

    }

    @Override
    public void volumeChanged() {

        try {
            AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            if (null != audioManager) {
                // Unlike onCreate, this ignores the config's sound flag: any volume above zero
                // enables sound in non-English mode.
                int vol = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                if (FaceLiveManager.getInstance().getFaceConfig().isLivenessLanguage().equals("EN")) {
                    LH.setSoundEnable(false);
                } else {
                    mIsEnableSound = vol > 0;
                    mSoundView.setImageResource(mIsEnableSound ?
                            R.mipmap.icon_titlebar_voice2 : R.mipmap.icon_titlebar_voice_close);
                    LH.setSoundEnable(mIsEnableSound);
                }
            }
        } catch (Exception e) {
            // Failures in reading the volume or updating the icon are logged and swallowed, so a
            // volume broadcast never crashes the screen.
            e.printStackTrace();
        }
    }

    /**
     * 关闭界面时，回调状态
     */
    @Override
    public void onBackPressed() {
        // super runs first, then the page-back event is sent with the current time only when a
        // liveness callback is registered.
        super.onBackPressed();
        if (FaceCallbackManager.getInstance().mLivenessCallback != null) {
            LivenessStatus livenessStatus = new LivenessStatus();
            livenessStatus.setEventName("face.detect.pageBack");
            livenessStatus.setEventTime(System.currentTimeMillis());
            FaceCallbackManager.getInstance().mLivenessCallback.onLivenessStatus(livenessStatus);
        }
    }

    /**
     * 刷新提示文字
     *
     * @param status 人脸检测返回码
     * @param audioMsg 语音与显示信息
     */
    private void onRefreshView(FaceStatusNewEnum status, String audioMsg) {

        // Mask, missing face and head-pose statuses put the message on the top line and clear the
        // second. Eye, mouth and lighting statuses show the keep-face-straight text on top with
        // the message below. Multiple faces get a fixed text, and any other status is handled like
        // the eye and lighting group.
        switch (status) {
            case Mask:
            case NoFaceImage:
            case HeadUp:
            case HeadDown:
            case HeadLeft:
            case HeadRight:
                mFaceDetectRoundView.setTipTopText(audioMsg);
                mFaceDetectRoundView.setTipSecondText("");
                break;
            case EyeClose:
            case MouthOpen:
            case NoLight:
            case BrightLight:
                mFaceDetectRoundView.setTipTopText(getResources().getString(R.string.faceLivenessKeepFacePositiveText));
                mFaceDetectRoundView.setTipSecondText(audioMsg);
                break;
            // 检测到多张人脸
            case DetectRemindCode:
                mFaceDetectRoundView.setTipTopText(getResources().getString(R.string.faceLivenessMoreThanOneText));
                mFaceDetectRoundView.setTipSecondText("");
                break;
            // 默认其他信息
            default:
                mFaceDetectRoundView.setTipTopText(getResources().getString(R.string.faceLivenessKeepFacePositiveText));
                mFaceDetectRoundView.setTipSecondText(audioMsg);
                break;
        }
    }

    /**
     * 采集回调
     *
     * @param status 返回的错误码
     */
    @Override
    public void onCollectCompletion(final FaceStatusNewEnum status, final String msg,
                                    final HashMap<String, ImageInfo> base64ImageCropMap,
                                    final HashMap<String, ImageInfo> base64ImageSrcMap, final int actionType) {
        // All handling runs on the UI thread. The mIsCompletion check and set happen there too, so
        // two completions cannot both pass.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // 防止重复回调Completion
                if (mIsCompletion) {
                    return;
                }
                // The sound setting is reapplied on every callback because the language may have
                // changed since the last one.
                if (FaceLiveManager.getInstance().getFaceConfig().isLivenessLanguage().equals("EN")) {
                    LH.setSoundEnable(false);
                } else {
                    LH.setSoundEnable(mIsEnableSound);
                }
                dispatchLivenessEvent(status);
                // 刷新提示文字
                onRefreshView(status, msg);
                // Prompts are refreshed for every status, but only OK ends collection and keeps
                // the maps for onEnd.
                if (status == FaceStatusNewEnum.OK) {
                    mIsCompletion = true;
                    mBase64ImageCropMap = base64ImageCropMap;
                    mBase64ImageSrcMap = base64ImageSrcMap;
                }
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        // The receiver is nulled after unregistering so each resume registers a fresh one.
        VolumeUtils.unRegisterVolumeReceiver(this, mVolumeReceiver);
        mVolumeReceiver = null;
        mIsCompletion = false;
        // 停止预览
        stopPreview();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    public void onResume() {
        super.onResume();
        // 已弹出
        if (mHasShownTimeoutDialog) {
            return;
        }

        if (!mInitSuccess && mFaceDetectRoundView != null) {
            mFaceDetectRoundView.setTipTopText(getResources().getString(R.string.faceLivenessVerifyFailedText));
            return;
        }
        // 删除缓存数据
        deleteVideo();
        // 控件音量
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        // 注册系统音量监听
        mVolumeReceiver = VolumeUtils.registerVolumeReceiver(this, this);
        // 提示信息
        if (mFaceDetectRoundView != null) {
            mFaceDetectRoundView.setTipTopText(getResources().getString(R.string.faceLivenessMovetoFrameText));
        }
        // The preview is started from a runnable posted to the texture view instead of inline in
        // onResume.
        mTextureView.post(new Runnable() {
            @Override
            public void run() {
                // 开启预览
                startPreview(mTextureView, true);
            }
        });
    }

    @Override
    public void onStop() {
        super.onStop();
    }


    private void initData() {
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        ApmTrace.traceWindowFocus(this, hasFocus);
    }

    /**
     * 检测结束回调
     *
     * @param code   错误码
     * @param info   请求信息
     * @param msg    错误信息
     */
    @Override
    public void onEnd(int code, RequestInfo info, String msg) {
        super.onEnd(code, info, msg);
        LivenessResult livenessResult = null;
        // Code 1 opens the success screen with the stored maps. -401 is a timeout, and -404 opens
        // the failure screen without images. Any other code does nothing here beyond the base
        // class handling.
        if (code == 1) {
            //活检成功
            livenessResult = setLivenessResult(code, info, mBase64ImageCropMap, mBase64ImageSrcMap, msg, actionMap);
            if (livenessResult != null) {
                startSuccessActivity(mContext, mLiveScore, livenessResult);
            }
        } else if (code == -401) {
            // With the timeout dialog disabled the result is reported through
            // setDialogLivenessResult and the method returns, so no dialog, backdrop or timeout
            // event appears.
            if (!FaceLiveManager.getInstance().getFaceConfig().isShowTimeoutDialog()) {
                setDialogLivenessResult(code, info, msg);
                return;
            }
            // The backdrop view is shown behind the timeout dialog, and the timeout event is sent
            // only when a callback is registered.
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
        } else if (code == -404) {
            //活检失败
            livenessResult = setLivenessResult(code, info, null, null, msg, actionMap);
            if (livenessResult != null) {
                startFailureActivity(mContext, mLiveScore, false, livenessResult);
            }
        }
    }

    /**
     * 移动端质量检测
     *
     * @param reason 原因
     * @param mark   参数
     */
    @Override
    public void setQualityInfo(String reason, float mark, float max) {
        // The event is built on every call but delivered only when a liveness callback is
        // registered. It carries the reason, the measured value and the threshold.
        LivenessStatus livenessStatus = new LivenessStatus();
        livenessStatus.setEventName("face.detect.qualityError");
        livenessStatus.setEventTime(System.currentTimeMillis());
        livenessStatus.setQualityRemind(reason);
        livenessStatus.setCurrentValue(mark);
        livenessStatus.setThresholdValue(max);
        if (FaceCallbackManager.getInstance().mLivenessCallback != null) {
            FaceCallbackManager.getInstance().mLivenessCallback.onLivenessStatus(livenessStatus);
        }
    }

    private static Bitmap base64ToBitmap
            (String base64Data) {
        // Decodes the Base64 text to bytes and then to a Bitmap. BitmapFactory returns null when
        // the bytes are not a decodable image.
        byte[] bytes = Base64Utils.decode(base64Data, 2);
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    /**
     * 对两个图片集合进行排序并显示
     *
     * @param mBase64ImageCropMap
     */
    private void saveAllImage(HashMap<String, ImageInfo> mBase64ImageCropMap, HashMap<String, ImageInfo> mBase64ImageSrcMap) {
        if (mBase64ImageCropMap != null && mBase64ImageCropMap.size() > 0) {
            List<Map.Entry<String, ImageInfo>> mapList = new ArrayList<Map.Entry<String, ImageInfo>>(mBase64ImageCropMap.entrySet());
            // Each key must have at least three underscore-separated fields with a numeric third
            // one. Entries sort by that number descending, so 0.95 comes before 0.8.
            Collections.sort(mapList, new Comparator<Map.Entry<String, ImageInfo>>() {
                public int compare(Map.Entry<String, ImageInfo> o1, Map.Entry<String, ImageInfo> o2) {
                    String o11 = (o1.getKey().split("_")[2]);
                    String o22 = (o2.getKey().split("_")[2]);
                    return Float.valueOf(o22).compareTo(Float.valueOf(o11));
                }
            });
            // The cropped images go to the first layout in sorted order, and the source images go
            // to the second below.
            setImageView1(mapList);
        }
        if (mBase64ImageSrcMap != null
                && mBase64ImageSrcMap.size() > 0) {
            List<Map.Entry<String, ImageInfo>> mapList = new ArrayList<Map.Entry<String, ImageInfo>>(mBase64ImageSrcMap.entrySet());
            Collections.sort(mapList, new Comparator<Map.Entry<String, ImageInfo>>() {
                public int compare(Map.Entry<String, ImageInfo> o1, Map.Entry<String, ImageInfo> o2) {
                    //降序排序
                    String o11 = (o1.getKey().split("_")[2]);
                    String o22 = (o2.getKey().split("_")[2]);
                    return Float.valueOf(o22).compareTo(Float.valueOf(o11));
                }
            });
            setImageView2(mapList);
        }
    }

    private void setImageView1(List<Map.Entry<String, ImageInfo>> mapList) {
        // The layout is cleared first so repeated calls replace the strip instead of appending to
        // it. Each image gets a fixed 300x300 pixel slot.
        mImageLayout.removeAllViews();
        for (Map.Entry<String, ImageInfo> stringStringEntry : mapList) {
            Bitmap bitmap = base64ToBitmap(stringStringEntry.getValue().getBase64());
            ImageView iv = new ImageView(this);
            iv.setImageBitmap(bitmap);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(300, 300);
            mImageLayout.addView(iv, layoutParams);
        }
    }

    private void setImageView2(List<Map.Entry<String, ImageInfo>> mapList) {
        // Mirrors setImageView1 for the source images, clearing mImageLayout2 before adding
        // 300x300 pixel views in the given order.
        mImageLayout2.removeAllViews();
        for (Map.Entry<String, ImageInfo> stringStringEntry : mapList) {
            Bitmap bitmap = base64ToBitmap(stringStringEntry.getValue().getBase64());
            ImageView iv = new ImageView(this);
            iv.setImageBitmap(bitmap);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(300, 300);
            mImageLayout2.addView(iv, layoutParams);
        }
    }

    @Override
    public void setCurrentDistanceType(int currentDistanceType) {
    }
}
