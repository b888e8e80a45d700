/*
 * Full-screen preview of a card's images in a swipeable slider whose title follows the current
 * page. The intent supplies the PreviewData, an optional CardSummary and a type that selects one
 * of three action bars: print, send after guard verification, or preview tools (rotate, brightness
 * and an optional edit button). Unless edit mode is already on, the slider is made visible only
 * after the card folder guard check succeeds in onActivityResult; a failed or cancelled check
 * finishes the screen. A local broadcast of a card summary update closes the screen. onDestroy
 * unregisters the receiver, restores brightness and clears the share directory.
 */
package com.xiaomi.jr.card.display.preview;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.norlatix.common.listener.BaseClickListener;
import com.miui.supportlite.app.Activity;
import com.xiaomi.jr.card.R;
import com.xiaomi.jr.card.detect.IDCardDetectActivity;
import com.xiaomi.jr.card.display.CardEditState;
import com.xiaomi.jr.card.display.component.PreviewNavigatorItem;
import com.xiaomi.jr.card.model.CardSummary;
import com.xiaomi.jr.card.securestore.CardFolderGuardManager;
import com.xiaomi.jr.card.securestore.CardFolderStat;
import com.xiaomi.jr.common.utils.BuildFlags;
import com.xiaomi.jr.common.utils.DeviceUtils;
import com.xiaomi.jr.common.utils.Utils;
import com.xiaomi.jr.deeplink.DeeplinkUtils;
import com.xiaomi.jr.permission.NeedPermission;

import idcard.quality.LicenseManager;
import idcard.detect.sdk.SdkDetector;

import kit.ui.SystemBarHelper;

public class CardPreviewActivity extends Activity {

  /**
   * Package-visible so EditButtonListener can log under the same tag.
   */
  static final String TAG = CardPreviewActivity.class.getSimpleName();

  /**
   * Accepted values of the "type" intent extra; any other value finishes the activity in onCreate.
   */
  public static final int TYPE_PRINT = 1;
  public static final int TYPE_SEND = 2;
  public static final int TYPE_PREVIEW = 3;

  /**
   * Request codes for startActivityForResult. EditButtonListener passes the literal 102, which
   * equals REQUEST_EDIT_CARD.
   */
  private static final int REQUEST_SEND_VERIFY = 100;
  private static final int REQUEST_GUARD_VERIFY = 101;
  private static final int REQUEST_EDIT_CARD = 102;
  private static final int REQUEST_ID_CARD_DETECT = 103;

  /**
   * Package-visible so EditButtonListener can read them. previewData is assigned in onCreate only
   * after it passes validation.
   */
  PreviewData previewData;
  CardSummary cardSummary;

  private ImageSlider imageSlider;
  /**
   * True only when the window brightness was exactly 1 on open. On destroy, any other starting
   * value is restored as -1, the system default.
   */
  private boolean originalFullBrightness;
  private boolean fullBrightness;
  private int pageCount;
  /**
   * Zero-based page reported by the slider listener; it picks which image is shared after send
   * verification.
   */
  private int currentPage;

  /**
   * Closes the preview once a card summary update arrives, because the shown data may be stale
   * after an edit.
   */
  private BroadcastReceiver updateReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      BuildFlags.log(TAG, "card summary update, maybe edit success");
      finish();
    }
  };
  /**
   * License manager for ID card detection, created lazily on the first checkCameraAndDetect call.
   */
  private LicenseManager detector;

  @Override
  protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    BuildFlags.log(TAG, "onActivityResult req : " + requestCode + " ; res : " + resultCode);
    // The guard's request code is handled apart from the codes below. A failed check finishes only when
    // it came from the guard-verify request.
    if (requestCode == CardFolderGuardManager.GUARD_REQUEST_CODE) {
      if (!CardFolderGuardManager.verifyCardFolderGuard(this, data)) {
        if (data != null) {
          int req = data.getIntExtra(CardFolderGuardManager.GUARD_ENTRANCE_REQUEST_CODE_KEY, -1);
          if (req == REQUEST_GUARD_VERIFY) {
            finish();
            BuildFlags.log(TAG, "verify setting failed, do finish");
          }
        }
      }
      return;
    }

    // Both the guard being accessible and a successful result code are required for the send and
    // view branches below.
    boolean hasSetGuard = CardFolderGuardManager.isCardFolderAccessible(getApplicationContext());
    boolean verifySuccess = CardFolderGuardManager.isGuardResultSuccess(resultCode, data);
    BuildFlags.log(TAG, "verify success : " + verifySuccess);

    if (requestCode == REQUEST_SEND_VERIFY) {
      if (hasSetGuard && verifySuccess) {
        // Shares the image on the page that was showing when send was tapped.
        PreviewData.PreviewImage image = previewData.getImages().get(currentPage);
        CardPreviewUtils.shareCard(this, image.getImageId(), image.getKey(),
            previewData.getWaterMaskText(),
            image.isImageIdValid());
      }
    } else if (requestCode == REQUEST_GUARD_VERIFY) {
      // Success enables edit mode, so this screen and later ones skip the guard dialog in
      // onCreate.
      if (hasSetGuard && verifySuccess) {
        CardEditState.getInstance().setEditMode(true);
        imageSlider.setVisibility(View.VISIBLE);
      } else {
        BuildFlags.log(TAG, "verify failed, do finish");
        finish();
      }
    }
  }


  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_card_preview);
    LocalBroadcastManager
        .getInstance(this)
        .registerReceiver(updateReceiver, new IntentFilter("com.xiaomi.jr.action.CARD_SUMMARY_UPDATE"));

    SystemBarHelper.setColor(this, Color.BLACK);
    Intent intent = getIntent();
    // A local that shadows the field; the field is set only after the data and type checks pass.
    PreviewData previewData = (PreviewData) intent.getSerializableExtra("data");

    if (!isDataValid(previewData)) {
      BuildFlags.log(TAG, "data is empty, do finish");
      finish();
      return;
    }

    int type = intent.getIntExtra("type", TYPE_PREVIEW);
    if (type != TYPE_PRINT && type != TYPE_SEND && type != TYPE_PREVIEW) {
      BuildFlags.log(TAG, "type invalid, do finish");
      finish();
      return;
    }

    View headerView = findViewById(R.id.ll_header_card_preview);
    // Pushes the header below the status bar, since the content is drawn under it.
    LinearLayout.LayoutParams l = (LinearLayout.LayoutParams) headerView.getLayoutParams();
    l.topMargin = Utils.getStatusBarHeight(this);
    headerView.setLayoutParams(l);

    this.previewData = previewData;
    this.cardSummary = intent.getParcelableExtra("cardInfo");

    findViewById(R.id.iv_back_card_preview).setOnClickListener(new BaseClickListener() {
      @Override
      protected void onViewClick(View view) {
        super.onViewClick(view);

        BuildFlags.log(TAG, "back btn clicked");

        CardFolderStat.trackEvent("card_preview_back", "credentialType",
            cardSummary == null ? "" : cardSummary.credentialType);

        onBackPressed();
      }
    });

    // Captured before any toggle so onDestroy can put the window back.
    originalFullBrightness = getWindow().getAttributes().screenBrightness == 1;
    pageCount = previewData.getImages().size();

    TextView titleView = findViewById(R.id.tv_title_card_preview);
    // Page numbers shown are one-based: the listener passes page + 1, so zero-based page 2 of 5
    // shows as 3 of 5.
    String title = getString(R.string.card_preview_title, 1, pageCount);
    titleView.setText(title);

    imageSlider = findViewById(R.id.is_image_slider);
    // The listener is attached before setImages so the title tracks the first selection events.
    imageSlider.setListener(page -> {
      currentPage = page;
      String currentTitle = getString(R.string.card_preview_title, page + 1, pageCount);
      titleView.setText(currentTitle);
      BuildFlags.log("ImageSlider", "current : " + imageSlider.getCurrentItem());
    });
    imageSlider.setImages(previewData);

    if (type == TYPE_PRINT) {
      View printContainer = findViewById(R.id.ll_print_container);
      printContainer.setVisibility(View.VISIBLE);
      printContainer.setOnClickListener(new BaseClickListener() {
        @Override
        protected void onViewClick(View view) {
          super.onViewClick(view);
          BuildFlags.log(TAG, "print clicked");

          CardFolderStat.trackEvent("card_preview_print", "credentialType",
              cardSummary == null ? "" : cardSummary.credentialType);

          PrintHelper.printPreview(CardPreviewActivity.this, previewData);
        }
      });
    } else if (type == TYPE_SEND) {
      View sendContainer = findViewById(R.id.ll_send_container);
      sendContainer.setVisibility(View.VISIBLE);
      sendContainer.setOnClickListener(new BaseClickListener() {
        @Override
        protected void onViewClick(View view) {
          super.onViewClick(view);
          BuildFlags.log(TAG, "send clicked");

          CardFolderStat.trackEvent("card_preview_send", "credentialType",
              cardSummary == null ? "" : cardSummary.credentialType);

          CardFolderGuardManager.showGuardDialog(CardPreviewActivity.this,
              REQUEST_SEND_VERIFY);
        }
      });
    } else {
      findViewById(R.id.ll_preview_container).setVisibility(View.VISIBLE);

      findViewById(R.id.rotate_card_preview).setOnClickListener(new BaseClickListener() {
        @Override
        protected void onViewClick(View view) {
          View currentView = imageSlider.getCurrentView();

          if (currentView != null) {
            // A page is the cached RelativeLayout built by ImageSlider, and child 0 is its
            // WaterMaskImageView.
            View imageView = ((RelativeLayout) currentView).getChildAt(0);
            // 证件
            if (previewData.isIDCard() &&
                !previewData.getImages().get(imageSlider.getCurrentItem()).isImageIdValid()) {
              float rotation = 90 + imageView.getRotation();
              CardPreviewUtils.rotateView(imageView, currentView.getWidth(), rotation);
            } else {
              CardPreviewUtils.rotateImageView((ImageView) imageView, imageView.getRotation() + 90);
            }

            CardFolderStat.trackEvent("card_preview_rotate", "credentialType",
                cardSummary == null ? "" : cardSummary.credentialType);
          }
        }
      });

      PreviewNavigatorItem brightnessCardPreview = findViewById(R.id.brightness_card_preview);
      brightnessCardPreview.setOnClickListener(new BaseClickListener() {
        @Override
        protected void onViewClick(View view) {
          // The event records the brightness state before the toggle below.
          CardFolderStat.trackEvent("card_preview_brightness", "credentialType",
              cardSummary == null ? "" : cardSummary.credentialType,
              "fullBrightness", fullBrightness);

          fullBrightness = !fullBrightness;
          setScreenBrightness(fullBrightness);
          brightnessCardPreview.setText(fullBrightness ?
              R.string.card_preview_navigation_brightness_down :
              R.string.card_preview_navigation_brightness_up);
        }
      });

      // The edit button is hidden unless the caller asks for it.
      boolean showEditButton = intent.getBooleanExtra("showEditButton", false);
      View editCardPreview = findViewById(R.id.edit_card_preview);
      if (showEditButton) {
        editCardPreview.setOnClickListener(new EditButtonListener(this));
      } else {
        editCardPreview.setVisibility(View.GONE);
      }
    }

    // The guard dialog is shown with REQUEST_GUARD_VERIFY so its result reaches the branch above.
    // Cancelling it finishes the screen.
    if (!CardEditState.getInstance().isEditMode()) {
      CardFolderGuardManager.showGuardDialogWithListener(
          this,
          REQUEST_GUARD_VERIFY,
          (dialog, which) -> {
            BuildFlags.log(TAG, "verify canceled, do finish");
            finish();
          });
    } else {
      imageSlider.setVisibility(View.VISIBLE);
    }
  }

  private void setScreenBrightness(boolean isHigh) {
    Window window = getWindow();
    WindowManager.LayoutParams params = window.getAttributes();
    // 1.0 forces full brightness; -1 is the window override value that falls back to the user's
    // setting.
    params.screenBrightness = isHigh ? 1.0F : -1.0F;
    window.setAttributes(params);
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    LocalBroadcastManager
        .getInstance(this)
        .unregisterReceiver(updateReceiver);
    setScreenBrightness(originalFullBrightness);
    // Removes files prepared for sharing when the preview closes.
    CardPreviewUtils.clearSafeShareDir(this);
  }

  @Override
  protected int getSystemBarColor() {
    return Color.BLACK;
  }


  /**
   * Runs on a worker thread started by checkCameraAndDetect. It fetches a license keyed by the
   * device identifier, or a fallback identifier when that is empty. Detection is started on the UI
   * thread only if the license then reports a positive expire time; otherwise nothing happens.
   */
  private void runCardDetection(final Activity activity) {
    SdkDetector idCardDetectSdk = new SdkDetector(activity, true);
    idCardDetectSdk.setLicenseManager(detector);
    String programId = DeviceUtils.getDeviceIdentifier(activity);
    if (TextUtils.isEmpty(programId)) {
      programId = DeviceUtils.getFallbackIdentifier(activity);
    }
    idCardDetectSdk.fetchLicense(detector.getContext(programId));
    if (detector.getExpireTime() > 0) {
      activity.runOnUiThread(() -> {
        startIdCardDetect(activity);
      });
    }
  }

  /**
   * Declared as needing the camera permission; called from EditButtonListener for ID cards.
   */
  @NeedPermission(value = Manifest.permission.CAMERA)
  public void checkCameraAndDetect(final Activity activity) {
    if (detector == null) {
      detector = new LicenseManager(activity);
    }
    // Any failure reading the expire time counts as 0, which sends the call down the license-fetch
    // path.
    long expireTime = 0;
    try {
      expireTime = detector.getExpireTime();
    } catch (Throwable throwable) {
      throwable.printStackTrace();
    }
    // A license already in force skips the network fetch and starts detection at once.
    if (expireTime > 0) {
      startIdCardDetect(activity);
    } else {
      new Thread(() -> {
        try {
          runCardDetection(activity);
        } catch (Throwable e) {
          e.printStackTrace();
        }
      }).start();
    }
  }

  private void startIdCardDetect(Context context) {
    Intent intent = new Intent(context, IDCardDetectActivity.class);
    // The card ID is passed only when a summary exists, so detection can update that card.
    if (cardSummary != null) {
      intent.putExtra("key_card_id", cardSummary.credentialId);
    }
    DeeplinkUtils.startActivityForResult(context, intent, REQUEST_ID_CARD_DETECT);
  }

  /**
   * Rejects null data, a null or empty image list, and a list containing any null entry, so later
   * index lookups always find an image.
   */
  private boolean isDataValid(PreviewData previewData) {
    if (previewData == null || previewData.getImages() == null || previewData.getImages().size() == 0) {
      return false;
    }

    for (PreviewData.PreviewImage image : previewData.getImages()) {
      if (image == null) {
        BuildFlags.log(TAG, "item is null");
        return false;
      }
    }

    return true;
  }

}
