/*
 * Shows a saved card's images in a paging scroller and lets the user switch between a normal
 * viewing mode and print or send modes, in which images are checked, optionally watermarked,
 * previewed and then printed or shared. On create the view is built at once when CardEditState is
 * in edit mode; otherwise a guard dialog runs first and the view is built in onActivityResult on
 * success. The card summary comes from the intent, the saved state or a local broadcast, and
 * updateCardInfo turns it into scroller items. The current mode and the checkedMask bit set are
 * the shared state that the check listener, the mode switchers and buildPreviewData all read and
 * reset.
 */
package com.xiaomi.jr.card.display;

import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.norlatix.common.listener.BaseClickListener;
import com.miui.supportlite.app.Activity;
import com.miui.supportlite.app.sidebar.SideBarAspect;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;
import com.xiaomi.jr.card.R;
import com.xiaomi.jr.card.add.CardAdditionActivity;
import com.xiaomi.jr.card.display.component.Checkable2;
import com.xiaomi.jr.card.display.preview.CardPreviewActivity;
import com.xiaomi.jr.card.display.preview.CardPreviewUtils;
import com.xiaomi.jr.card.display.preview.PreviewData;
import com.xiaomi.jr.card.display.preview.PrintHelper;
import com.xiaomi.jr.card.display.scroller.ScrollerItem;
import com.xiaomi.jr.card.display.scroller.ViewPagerScroller;
import com.xiaomi.jr.card.list.CardFolderListActivity;
import com.xiaomi.jr.card.list.CardFolderListOperations;
import com.xiaomi.jr.card.model.CardSummary;
import com.xiaomi.jr.card.securestore.CardFolderGuardManager;
import com.xiaomi.jr.card.securestore.CardFolderStat;
import com.xiaomi.jr.card.view.CardFolderActionMenu;
import com.xiaomi.jr.common.utils.BuildFlags;
import com.xiaomi.jr.common.utils.ClipboardAspect;
import com.xiaomi.jr.common.utils.Utils;
import com.xiaomi.jr.deeplink.DeeplinkUtils;
import com.xiaomi.jr.ui.MenuHelper;

import java.util.ArrayList;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class CardDisplayActivity extends Activity {
    private static final String TAG = "CardDisplayActivity";
    /**
     * Request codes passed to startActivityForResult or the guard dialogs and matched again in
     * onActivityResult.
     */
    private static final int REQUEST_CREATE_GUARD = 1001;
    private static final int REQUEST_SHARE_VERIFY = 1002;
    private static final int REQUEST_PREVIEW = 1003;
    /**
     * Scopes for buildPreviewData: every visible image, or only the checked ones with the current
     * page as a fallback.
     */
    private static final int SCOPE_ALL_IMAGES = 101;
    private static final int SCOPE_SELECTED = 102;

    /**
     * Keys shared by the launching intent, the saved instance state and the update broadcast.
     */
    public static final String KEY_CARD_INFO = "key_card_info";
    public static final String KEY_CHECK_FLAG = "key_check_flag";
    public static final String KEY_CONTROL_STATUS = "key_control_status";

    /**
     * Default for getIntExtra, so that a missing entrance code can never equal
     * REQUEST_CREATE_GUARD.
     */
    private static final int INVALID_VALUE = -1;

    private static final String CARD_FOLDER_SCENE = "card_folder_display";

    private ViewPagerScroller scroller;
    private View printerGroup;
    private View sendGroup;
    private View infoGroup;
    private View copyButton;
    private TextView maskIdView;
    private TextView maskNameView;
    private View buttonGroup;
    private View waterMaskContainer;
    private SwitchCompat waterMaskSwitch;
    private EditText waterMaskInput;
    private TextView previewButton;
    private TextView confirmButton;
    private View outButtonGroup;
    private TextView confirmOutside;
    private CardFolderActionMenu actionMenu;

    private CardSummary cardSummary;

    /**
     * Bit n is set when the scroller item whose index is n is checked. For example, items 0 and 2
     * checked give 0b101 = 5. It is zeroed on every mode change and saved under KEY_CHECK_FLAG.
     */
    private int checkedMask = 0;

    /**
     * Holds one of NORMAL, PRINT or SEND. Items receive it through setPosition, and openPreview
     * maps it to the preview type code.
     */
    private int currentMode = NORMAL;

    /**
     * The mode values are written to the saved state under KEY_CONTROL_STATUS, so changing them
     * changes how a saved state is restored.
     */
    private static final int PRINT = 2;

    private static final int SEND = 3;

    private static final int NORMAL = 1;

    /**
     * AspectJ static parts are built once in the static initializer. The clipboard aspect and the
     * sidebar aspect receive them wrapped in per-call join points.
     */
    private static JoinPoint.StaticPart setPrimaryClipJoinPoint;
    private static JoinPoint.StaticPart startActivityJoinPoint;

    /**
     * Opens the action menu and logs the click; the credential type falls back to an empty string
     * when no summary is bound yet.
     */
    private final View.OnClickListener menuClickListener = new BaseClickListener() {
        @Override
        protected void onViewClicked(View v) {
            showMenu();
            BuildFlags.log(TAG, "menu click");
            CardFolderStat.logAppClick("CardDisplay_Menu", "credentialType",
                    cardSummary == null ? "" : cardSummary.credentialType);
        }
    };

    /**
     * Forwards each finished edit of the watermark input to every item, so the overlay follows the
     * text as it is typed.
     */
    private TextWatcher waterMaskWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            onWaterMaskTextChanged(s.toString());
        }
    };

    /**
     * Sets the watermark text as every item's title, then redraws the children, because setting
     * the title alone does not refresh the shown pages.
     */
    private void onWaterMaskTextChanged(String maskText) {
        for (ScrollerItem item : scroller.getData()) {
            item.setTitle(maskText);
        }
        scroller.refreshChildren();
    }

    /**
     * An item counts as checked only when it is both selected and expanded. PRINT mode allows any
     * number of checked items, and SEND mode keeps at most one. In NORMAL mode the mask is left
     * untouched. After each change the buttons are dimmed once the mask drops to zero.
     */
    private final Checkable2.OnCheckedListener checkListener = new Checkable2.OnCheckedListener() {
        @Override
        public void onCheckedChanged(ScrollerItem item) {
            if (currentMode == PRINT) {
                if (item.isSelected() && item.isExpanded()) {
                    checkedMask |= (1 << item.getIndex());
                } else {
                    checkedMask &= ~(1 << item.getIndex());
                }
            } else if (currentMode == SEND) {
                // only one item can be checked when sending
                if (item.isSelected() && item.isExpanded()) {
                    // Assigning the mask instead of OR-ing it drops the earlier choice. For
                    // example, a mask of 0b001 becomes 0b100 when item 2 is checked, and every
                    // other item is collapsed to match.
                    checkedMask = (1 << item.getIndex());
                    for (ScrollerItem scrollerItem : scroller.getData()) {
                        if (scrollerItem.getIndex() == item.getIndex()) {
                            continue;
                        }
                        scrollerItem.setExpanded(false);
                    }
                    scroller.refreshChildren();
                } else {
                    checkedMask &= ~(1 << item.getIndex());
                }
            }
            boolean hasChecked = checkedMask > 0;
            setButtonsEnabled(hasChecked);
        }
    };

    /**
     * A tap on a scroller page previews all images in NORMAL mode. In print or send mode it
     * previews only the checked ones, or the current page if none is checked.
     */
    private final View.OnClickListener previewClickListener = new BaseClickListener() {
        @Override
        protected void onViewClicked(View v) {
            if (currentMode == NORMAL) {
                openPreview(SCOPE_ALL_IMAGES);
            } else {
                openPreview(SCOPE_SELECTED);
            }
            String credentialType = cardSummary == null ? "" : cardSummary.credentialType;
            boolean switchOn = waterMaskSwitch != null && waterMaskSwitch.isChecked();
            boolean hasInput = waterMaskInput != null && !TextUtils.isEmpty(waterMaskInput.getText());
            CardFolderStat.logAppClick("CardDisplay_image_click_preview",
                    "credentialType", credentialType,
                    "scene", getScene(),
                    "waterMaskSwitchStatus", switchOn,
                    "hasWaterMask", hasInput);
        }
    };

    /**
     * Sharing happens only after the guard dialog returns with REQUEST_SHARE_VERIFY, which
     * onActivityResult handles. This click does nothing but check the selection and start that
     * verification.
     */
    private BaseClickListener sendClickListener = new BaseClickListener() {
        @Override
        protected void onViewClicked(View v) {
            super.onViewClicked(v);
            boolean hasChecked = checkedMask != 0;
            if (!hasChecked) {
                Utils.showToast(CardDisplayActivity.this, R.string.card_display_choose_pic_tips);
                return;
            }
            CardFolderGuardManager.showGuardDialog(CardDisplayActivity.this, REQUEST_SHARE_VERIFY);
            String credentialType = cardSummary == null ? "" : cardSummary.credentialType;
            boolean switchOn = waterMaskSwitch != null && waterMaskSwitch.isChecked();
            boolean hasInput = waterMaskInput != null && !TextUtils.isEmpty(waterMaskInput.getText());
            BuildFlags.log(TAG, "send button click, type: " + credentialType
                    + ", switch: " + switchOn + ", maskText: " + hasInput);
            CardFolderStat.logAppClick("CardDisplay_send_button",
                    "credentialType", credentialType,
                    "waterMaskSwitchStatus", switchOn,
                    "hasWaterMask", hasInput);
        }
    };

    /**
     * Unlike send, print needs no guard check: the checked images, plus any watermark text, go
     * straight to PrintHelper.
     */
    private BaseClickListener printClickListener = new BaseClickListener() {

        @Override
        protected void onViewClicked(View v) {
            super.onViewClicked(v);
            boolean hasChecked = checkedMask != 0;
            if (!hasChecked) {
                Utils.showToast(CardDisplayActivity.this, R.string.card_display_choose_pic_tips);
                return;
            }
            PrintHelper.printPreview(CardDisplayActivity.this, buildPreviewData(SCOPE_SELECTED));
            String credentialType = cardSummary == null ? "" : cardSummary.credentialType;
            boolean switchOn = waterMaskSwitch != null && waterMaskSwitch.isChecked();
            boolean hasInput = waterMaskInput != null && !TextUtils.isEmpty(waterMaskInput.getText());
            BuildFlags.log(TAG, "print button click, type: " + credentialType
                    + ", switch: " + switchOn + ", maskText: " + hasInput);
            CardFolderStat.logAppClick("CardDisplay_print_button",
                    "credentialType", credentialType,
                    "waterMaskSwitchStatus", switchOn,
                    "hasWaterMask", hasInput);
        }
    };

    /**
     * Registered in onCreate and unregistered in onDestroy. A received summary rebuilds the whole
     * display through updateCardInfo, which also drops any print or send mode back to NORMAL.
     */
    private BroadcastReceiver resultReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            PushAutoTrackHelper.onBroadcastReceiver(this, context, intent);
            CardSummary summary = intent.getParcelableExtra(KEY_CARD_INFO);
            if (summary != null) {
                updateCardInfo(summary);
            }
        }
    };

    @Override
    protected int getPageBackgroundColor() {
        return getResources().getColor(R.color.card_display_background);
    }

    @Override
    public void onHomeSelected() {
        super.onHomeSelected();
        BuildFlags.log(TAG, "onHomeSelected");
        CardFolderStat.logAppClick("CardDisplay_actionbar_back",
                "credentialType", cardSummary == null ? "" : cardSummary.credentialType,
                "scene", getScene());
    }

    /**
     * Handles three flows: verification of an existing guard, creation of the guard at page entry,
     * and the verification done before sharing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == CardFolderGuardManager.GUARD_REQUEST_CODE) {
            // Finishes only when verification fails and the guard flow was started for
            // REQUEST_CREATE_GUARD. A failed check from any other entrance keeps the page open.
            if (!CardFolderGuardManager.verifyCardFolderGuard(this, data) && data != null &&
                    data.getIntExtra(CardFolderGuardManager.GUARD_ENTRANCE_REQUEST_CODE_KEY, INVALID_VALUE) == REQUEST_CREATE_GUARD) {
                finish();
                BuildFlags.log(TAG, "verify setting failed, do finish");
            }
        } else if (requestCode == REQUEST_CREATE_GUARD) {
            // Turning edit mode on lets later onCreate calls skip the guard dialog. The view is
            // then built without saved state, because none reaches this path.
            if (CardFolderGuardManager.isGuardResultSuccess(resultCode, data)) {
                CardEditState.getInstance().setEditMode(true);
                initView(null);
            } else {
                finish();
            }
        } else if (requestCode == REQUEST_SHARE_VERIFY) {
            // Shares only when the folder is accessible and the guard reported success. SEND mode
            // keeps at most one item checked, so taking the first image covers the whole
            // selection.
            boolean needSetting = CardFolderGuardManager.isCardFolderAccessible(getApplicationContext());
            boolean success = CardFolderGuardManager.isGuardResultSuccess(resultCode, data);
            BuildFlags.log(TAG, "verify success : " + success);
            if (needSetting && success) {
                PreviewData previewData = buildPreviewData(SCOPE_SELECTED);
                if (previewData == null || previewData.getImages() == null || previewData.getImages().size() == 0) {
                    return;
                }
                // share method only for single one
                PreviewData.PreviewImage image = previewData.getImages().get(0);
                CardPreviewUtils.shareCard(this, image.getImageId(), image.getKey(), previewData.getWaterMaskText(),
                        image.isImageIdValid());
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back first leaves print or send mode; only a second back press in NORMAL mode closes the
        // page.
        if (currentMode != NORMAL) {
            enterNormalMode();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The receiver is registered before the guard branch, so onDestroy unregisters it whether
        // or not the view was ever built.
        LocalBroadcastManager.getInstance(this).registerReceiver(
                resultReceiver, new IntentFilter("com.xiaomi.jr.action.CARD_SUMMARY_UPDATE"));
        // When edit mode is off, no layout is set until the guard result arrives. Dismissing the
        // dialog through its listener finishes the page.
        boolean guardGenerated = CardEditState.getInstance().isEditMode();
        if (guardGenerated) {
            initView(savedInstanceState);
        } else {
            DialogInterface.OnClickListener listener = (dialog, which) -> {
                finish();
                SensorsDataAutoTrackHelper.trackDialog(dialog, which);
            };
            CardFolderGuardManager.showGuardDialogWithListener(this, REQUEST_CREATE_GUARD, listener);
        }
        BuildFlags.log(TAG, "onCreate, needSecurity " + guardGenerated);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The share directory is cleared on each destroy, so files written for a share last only
        // as long as this page.
        CardPreviewUtils.clearSafeShareDir(this);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(resultReceiver);
        // The scroller is null when the guard never succeeded and initView never ran.
        if (scroller != null) {
            for (ScrollerItem item : scroller.getData()) {
                item.reset();
            }
        }
    }

    /**
     * Saves everything restoreState needs: the summary, the check mask and the mode.
     */
    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        if (cardSummary != null) {
            outState.putParcelable(KEY_CARD_INFO, cardSummary);
        }
        outState.putInt(KEY_CHECK_FLAG, checkedMask);
        outState.putInt(KEY_CONTROL_STATUS, currentMode);
    }

    /**
     * Exceptions from launching an activity are logged and swallowed rather than crashing the
     * page. The sidebar aspect's after-advice runs after every attempt, whether it succeeded or
     * failed.
     */
    @Override
    public void startActivity(Intent intent) {
        JoinPoint joinPoint = Factory.makeJP(startActivityJoinPoint, this, this, intent);
        try {
            super.startActivity(intent);
        } catch (Exception e) {
            BuildFlags.log(TAG, "start activity failed", e);
        } finally {
            SideBarAspect.aspectOf().afterStartActivity(joinPoint);
        }
    }

    /**
     * Only the alpha changes and the buttons stay clickable; each click handler checks the mask
     * itself and shows a toast when nothing is checked.
     */
    private void setButtonsEnabled(boolean enabled) {
        if (enabled) {
            confirmOutside.setAlpha(1.0f);
            confirmButton.setAlpha(1.0f);
            previewButton.setAlpha(1.0f);
        } else {
            confirmOutside.setAlpha(0.3f);
            confirmButton.setAlpha(0.3f);
            previewButton.setAlpha(0.3f);
        }
        BuildFlags.log(TAG, "enable button: " + enabled);
    }

    /**
     * bindViews must run before updateCardInfo, because bindCardInfo writes to the masked id and
     * name views. The scroller listeners are attached first, so they cover the items set during
     * the update.
     */
    private void initView(Bundle savedState) {
        setContentView(R.layout.card_display_layout);
        scroller = findViewById(R.id.view_page);
        scroller.setOnItemClickListener(previewClickListener);
        scroller.setOnItemCheckListener(checkListener);
        bindViews();
        MenuHelper.addMenuIcon(this, R.drawable.card_display_menu, menuClickListener);
        getActionBar().setBackgroundColor(getResources().getColor(R.color.card_display_background));
        if (savedState == null) {
            // The field is assigned first and then passed on; updateCardInfo assigns it again.
            updateCardInfo(cardSummary = getIntent().<CardSummary>getParcelableExtra(KEY_CARD_INFO));
        } else {
            updateCardInfo(cardSummary = savedState.<CardSummary>getParcelable(KEY_CARD_INFO));
            restoreState(savedState);
        }
    }

    /**
     * The mode is entered before the mask is read because entering a mode zeroes checkedMask and
     * collapses all items. The saved mask is then applied on top. For example, a saved mask of 6
     * re-expands the items at positions 1 and 2.
     */
    private void restoreState(Bundle savedState) {
        currentMode = savedState.getInt(KEY_CONTROL_STATUS);
        if (currentMode == NORMAL) {
            enterNormalMode();
        } else if (currentMode == SEND) {
            enterSendMode();
        } else if (currentMode == PRINT) {
            enterPrintMode();
        }
        checkedMask = savedState.getInt(KEY_CHECK_FLAG);
        if (checkedMask > 0) {
            for (ScrollerItem item : getCheckedItems()) {
                // The position is set again with the restored mode before expanding, so the items
                // redraw in that mode's layout.
                item.setPosition(currentMode);
                item.setExpanded(true);
            }
            scroller.refreshChildren();
        }
        // The buttons exist only after initBottomViews, which runs only when print or send mode is
        // entered.
        if (currentMode == SEND || currentMode == PRINT) {
            boolean hasChecked = checkedMask > 0;
            setButtonsEnabled(hasChecked);
        }
    }

    /**
     * Maps the mode to the preview type extra: PRINT gives 1, SEND gives 2 and NORMAL gives 3.
     * Nothing is opened when there are no images to show.
     */
    private void openPreview(int scope) {
        PreviewData previewData = buildPreviewData(scope);
        if (previewData == null) {
            BuildFlags.log(TAG, "preview data is null");
            return;
        }
        Intent intent = new Intent(this, CardPreviewActivity.class);
        intent.putExtra("data", previewData);
        int modeType = 3;
        if (currentMode == PRINT) {
            modeType = 1;
        } else if (currentMode == SEND) {
            modeType = 2;
        }
        intent.putExtra("type", modeType);
        intent.putExtra("cardInfo", cardSummary);
        intent.putExtra("showEditButton", true);
        startActivityForResult(intent, REQUEST_PREVIEW);
    }

    /**
     * Hidden items yield null. A DrawableItem contributes its name and an ImageItem its key, each
     * paired with the card's secret key. The index must be within the scroller data and a summary
     * must be bound.
     */
    private PreviewData.PreviewImage buildPreviewImage(int index) {
        ScrollerItem item = scroller.getData().get(index);
        if (!item.isVisible()) {
            return null;
        }
        if (item instanceof ScrollerItem.DrawableItem) {
            String imagePath = ((ScrollerItem.DrawableItem) item).getName();
            return new PreviewData.PreviewImage(imagePath, cardSummary.getSecretKey());
        } else if (item instanceof ScrollerItem.ImageItem) {
            String imageId = ((ScrollerItem.ImageItem) item).getKey();
            return new PreviewData.PreviewImage(imageId, cardSummary.getSecretKey());
        }
        return null;
    }

    /**
     * Returns null when no image qualifies, so callers must check for null. Watermark text is
     * included only in print or send mode with the switch on; otherwise it is the empty string.
     */
    private PreviewData buildPreviewData(int scope) {
        ArrayList<PreviewData.PreviewImage> imageList = new ArrayList<>();
        if (scope == SCOPE_ALL_IMAGES) {
            List<ScrollerItem> allItems = scroller.getData();
            for (int i = 0; i < allItems.size(); i++) {
                // the ID card item is only previewed when its bitmap exists
                if (cardSummary.isIdCard() && i == 0 &&
                        ((ScrollerItem.ImageItem) allItems.get(i)).getBitmap() == null) {
                    continue;
                }
                PreviewData.PreviewImage image = buildPreviewImage(i);
                if (image != null) {
                    imageList.add(image);
                }
            }
        } else {
            List<Integer> selectedItems = getCheckedIndexes();
            for (Integer itemIndex : selectedItems) {
                PreviewData.PreviewImage image = buildPreviewImage(itemIndex);
                if (image != null) {
                    imageList.add(image);
                }
            }
            // In the selected scope, no usable checked image falls back to the page currently
            // shown. For example, previewing with nothing checked shows just that page.
            if (imageList.isEmpty()) {
                PreviewData.PreviewImage image = buildPreviewImage(scroller.getCurrentItem());
                if (image != null) {
                    imageList.add(image);
                }
            }
        }
        if (imageList.isEmpty()) {
            return null;
        }
        String maskText = "";
        // The mode test runs first and short-circuits, so waterMaskSwitch is only read once
        // initBottomViews has bound it.
        if ((currentMode == PRINT || currentMode == SEND) && waterMaskSwitch.isChecked()) {
            maskText = waterMaskInput.getText().toString();
        }
        return new PreviewData(cardSummary.isIdCard(), maskText, imageList);
    }

    /**
     * The scene label is sent as the "scene" value in the click statistics.
     */
    private String getScene() {
        switch (currentMode) {
            case PRINT:
                return "PRINT";
            case SEND:
                return "SEND";
            default:
                return "NORMAL";
        }
    }

    /**
     * imageIdList is a comma-separated list in which only odd positions hold image ids. For
     * example, "a,x,b,y" splits into 4 parts and yields ids [x, y], while "a,x,b" yields [x].
     * Every id becomes a selected DrawableItem. An ID card also gets a combined ImageItem in
     * front, built from the first two ids as face and back. The result for [x, y] is Image(x,y) at
     * index 0, then x at 1 and y at 2.
     */
    private void updateCardInfo(CardSummary cardSummary) {
        BuildFlags.log(TAG, "update card info");
        this.cardSummary = cardSummary;
        String allImageIds = cardSummary.imageIdList;
        if (TextUtils.isEmpty(allImageIds)) {
            BuildFlags.log(TAG, "card info image list is empty");
            return;
        }
        String[] items = allImageIds.split(",");
        int length = items.length;
        // String.split drops trailing empty strings, so a value made only of commas, such as ",,",
        // gives length 0 here.
        if (length <= 0) {
            BuildFlags.log(TAG, "no image id");
            return;
        }
        List<ScrollerItem> cardImages = new ArrayList<>();
        String[] imageIds = new String[length / 2];
        for (int index = 0; index < length; index++) {
            if (index % 2 != 0) {
                imageIds[index / 2] = items[index];
            }
        }

        // Item indices follow list positions, which keeps the bit positions in checkedMask equal
        // to list positions.
        int currentIndex = 0;
        if (this.cardSummary.isIdCard()) {
            String faceId = imageIds[0];
            String backId = null;
            if (imageIds.length > 1) {
                backId = imageIds[1];
            }
            ScrollerItem.ImageItem imageItem = new ScrollerItem.ImageItem(faceId, backId);
            imageItem.setExtra(this.cardSummary.getSecretKey());
            imageItem.setIndex(currentIndex++);
            cardImages.add(imageItem);
        }

        for (String imageId : imageIds) {
            ScrollerItem.DrawableItem drawableItem = new ScrollerItem.DrawableItem(imageId);
            // select all items by default
            drawableItem.setSelected(true);
            drawableItem.setIndex(currentIndex++);
            drawableItem.setCategory(this.cardSummary.getSecretKey());
            cardImages.add(drawableItem);
        }
        scroller.setItems(cardImages);
        if (this.cardSummary.isIdCard()) {
            // An ID card opens on its first single image, at position 1, rather than on the
            // combined item at position 0.
            scroller.setCurrentItem(1);
        } else {
            scroller.setCurrentItem(0);
        }
        // Binding the card info and re-entering NORMAL mode resets the title, the mask and every
        // item's expansion for the new summary.
        bindCardInfo();
        enterNormalMode();
    }

    /**
     * The two groups are toggled only when leaving another mode. waterMaskContainer is bound only
     * after print or send mode has run initBottomViews.
     */
    private void enterNormalMode() {
        if (currentMode != NORMAL) {
            infoGroup.setVisibility(View.VISIBLE);
            waterMaskContainer.setVisibility(View.GONE);
        }
        currentMode = NORMAL;
        checkedMask = 0;
        for (ScrollerItem item : scroller.getData()) {
            item.setPosition(currentMode);
            item.setExpanded(false);
        }
        scroller.refreshChildren();
        setTitle(cardSummary.getCardName(this));
        BuildFlags.log(TAG, "normal status");
    }

    /**
     * initBottomViews must come first, because setMode touches waterMaskContainer. Both confirm
     * buttons get the print label and the print listener.
     */
    private void enterPrintMode() {
        initBottomViews();
        setMode(PRINT);
        confirmOutside.setText(R.string.card_button_confirm_print);
        confirmButton.setText(R.string.card_button_confirm_print);
        confirmOutside.setOnClickListener(printClickListener);
        confirmButton.setOnClickListener(printClickListener);
        setMode(PRINT);
    }

    /**
     * Same sequence as print mode, but both confirm buttons get the send label and the listener
     * that starts share verification.
     */
    private void enterSendMode() {
        initBottomViews();
        setMode(SEND);
        confirmOutside.setText(R.string.card_button_confirm_send);
        confirmButton.setText(R.string.card_button_confirm_send);
        confirmOutside.setOnClickListener(sendClickListener);
        confirmButton.setOnClickListener(sendClickListener);
    }

    /**
     * Shared entry step for print and send. It hides the info group, shows the watermark area,
     * clears the mask, collapses every item and sets the mode title.
     */
    private void setMode(int mode) {
        infoGroup.setVisibility(View.GONE);
        waterMaskContainer.setVisibility(View.VISIBLE);
        currentMode = mode;
        checkedMask = 0;
        for (ScrollerItem item : scroller.getData()) {
            item.setPosition(currentMode);
            item.setExpanded(false);
        }
        scroller.refreshChildren();
        if (currentMode == PRINT) {
            setTitle(R.string.card_display_print_text);
        } else if (currentMode == SEND) {
            setTitle(R.string.card_display_send_text);
        }
        BuildFlags.log(TAG, "checkable status : " + currentMode);
    }

    /**
     * Applies the watermark switch state to every item through setLoaded, then redraws.
     */
    private void setAllChecked(boolean checked) {
        for (ScrollerItem item : scroller.getData()) {
            item.setLoaded(checked);
        }
        scroller.refreshChildren();
    }

    /**
     * ORs bits into the current mask by list position, which equals item index because
     * updateCardInfo numbers the items in list order. It runs only on the first initBottomViews
     * call.
     */
    private void syncCheckedMask() {
        int index = 0;
        for (ScrollerItem item : scroller.getData()) {
            if (item.isSelected() && item.isExpanded()) {
                checkedMask |= (1 << index);
            }
            index++;
        }
    }

    /**
     * Returns the items whose list position has its bit set in checkedMask, in list order.
     */
    private List<ScrollerItem> getCheckedItems() {
        List<ScrollerItem> result = new ArrayList<>();
        int index = 0;
        for (ScrollerItem item : scroller.getData()) {
            if ((checkedMask & (1 << index)) != 0) {
                result.add(item);
            }
            index++;
        }
        return result;
    }

    /**
     * Each bit is cleared as it is found, so the loop ends right after the highest set bit. For
     * example, a mask of 5 yields [0, 2] after three iterations, and a mask of 0 yields an empty
     * list.
     */
    private List<Integer> getCheckedIndexes() {
        List<Integer> result = new ArrayList<>();
        int checked = checkedMask;
        int index = 0;
        while (checked > 0) {
            if ((checked & (1 << index)) != 0) {
                result.add(index);
                checked &= ~(1 << index);
            }
            index++;
        }
        return result;
    }

    /**
     * Builds a fixed list: one unselected ImageItem made from two URL strings, followed by four
     * selected DrawableItems. None of the items is given an index.
     */
    private List<ScrollerItem> createScrollerItems() {
        List<ScrollerItem> items = new ArrayList<>();
        ScrollerItem imageItem = new ScrollerItem.ImageItem("https://gimg2.baidu.com/image_search/src=http%3A%2F%2Fup.bizhizu.com%2Fpic_source%2Fe4%2F03%2F73%2Fe4037326ad26fabb507bdbece55ffd88.jpg&refer=http%3A%2F%2Fup.bizhizu.com&app=2002&size=f9999,10000&q=a80&n=0&g=0n&fmt=auto?sec=1671868323&t=1b25fbd5f329065bc4e92d467e95e5e4",
                "https://gimg2.baidu.com/image_search/src=http%3A%2F%2Fpic1.win4000.com%2Fmobile%2F2019-12-04%2F5de74853a833f.jpg&refer=http%3A%2F%2Fpic1.win4000.com&app=2002&size=f9999,10000&q=a80&n=0&g=0n&fmt=auto?sec=1671785593&t=65d8cb2dd302c547d984fc6ded5bdc27");
        imageItem.setSelected(false);
        items.add(imageItem);
        imageItem = new ScrollerItem.DrawableItem("https://gimg2.baidu.com/image_search/src=http%3A%2F%2Fup.bizhizu.com%2Fpic_source%2Fe4%2F03%2F73%2Fe4037326ad26fabb507bdbece55ffd88.jpg&refer=http%3A%2F%2Fup.bizhizu.com&app=2002&size=f9999,10000&q=a80&n=0&g=0n&fmt=auto?sec=1671868323&t=1b25fbd5f329065bc4e92d467e95e5e4");
        ScrollerItem item2 = new ScrollerItem.DrawableItem("https://gimg2.baidu.com/image_search/src=http%3A%2F%2Fpic1.win4000.com%2Fmobile%2F2019-12-04%2F5de74853a833f.jpg&refer=http%3A%2F%2Fpic1.win4000.com&app=2002&size=f9999,10000&q=a80&n=0&g=0n&fmt=auto?sec=1671785593&t=65d8cb2dd302c547d984fc6ded5bdc27");
        ScrollerItem item3 = new ScrollerItem.DrawableItem("https://gimg2.baidu.com/image_search/src=http%3A%2F%2Fup.bizhizu.com%2Fpic_source%2Fe4%2F03%2F73%2Fe4037326ad26fabb507bdbece55ffd88.jpg&refer=http%3A%2F%2Fup.bizhizu.com&app=2002&size=f9999,10000&q=a80&n=0&g=0n&fmt=auto?sec=1671868323&t=1b25fbd5f329065bc4e92d467e95e5e4");
        ScrollerItem item4 = new ScrollerItem.DrawableItem("https://img0.baidu.com/it/u=3251444720,2087998293&fm=253&fmt=auto&app=138&f=BMP?w=500&h=752");
        imageItem.setSelected(true);
        item2.setSelected(true);
        item3.setSelected(true);
        item4.setSelected(true);
        items.add(imageItem);
        items.add(item2);
        items.add(item3);
        items.add(item4);
        return items;
    }

    /**
     * The listeners set here make the print and send groups enter their modes, the info group open
     * the detail page and the copy button copy the card number.
     */
    private void bindViews() {
        printerGroup = findViewById(R.id.card_printer_group);
        sendGroup = findViewById(R.id.card_send_group);
        infoGroup = findViewById(R.id.card_info_group);
        maskIdView = findViewById(R.id.mask_id);
        maskNameView = findViewById(R.id.mask_name);
        copyButton = findViewById(R.id.card_info_copy);

        printerGroup.setOnClickListener(new BaseClickListener() {
            @Override
            protected void onViewClicked(View v) {
                enterPrintMode();
                BuildFlags.log(TAG, "printer View click");
                CardFolderStat.logAppClick("CardDisplay_print",
                        "credentialType", cardSummary == null ? "" : cardSummary.credentialType);
            }
        });
        sendGroup.setOnClickListener(new BaseClickListener() {
            @Override
            protected void onViewClicked(View v) {
                enterSendMode();
                BuildFlags.log(TAG, "send View click");
                CardFolderStat.logAppClick("CardDisplay_send",
                        "credentialType", cardSummary == null ? "" : cardSummary.credentialType);
            }
        });
        infoGroup.setOnClickListener(new BaseClickListener() {
            @Override
            protected void onViewClicked(View v) {
                openCardDetail();
                BuildFlags.log(TAG, "card detail View click");
                CardFolderStat.logAppClick("CardDisplay_showDetail",
                        "credentialType", cardSummary == null ? "" : cardSummary.credentialType);
            }
        });
        copyButton.setOnClickListener(new BaseClickListener() {
            @Override
            protected void onViewClicked(View v) {
                copyCardId();
                BuildFlags.log(TAG, "copy id View click");
            }
        });
    }

    /**
     * Copies the full card number, not the masked one shown on screen. The clipboard aspect runs
     * in a finally block, so it runs even when setPrimaryClip throws, and any Throwable is
     * rethrown unchanged through sneakyThrow.
     */
    private void copyCardId() {
        try {
            ClipData clipData = ClipData.newPlainText("cardId", cardSummary.getCardNo());
            ClipboardManager clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            JoinPoint joinPoint = Factory.makeJP(setPrimaryClipJoinPoint, this, clipboardManager, clipData);
            try {
                clipboardManager.setPrimaryClip(clipData);
            } finally {
                ClipboardAspect.aspectOf().aroundCallSetPrimaryClip(joinPoint);
            }
            BuildFlags.log(TAG, "copay card id");
        } catch (Throwable throwable) {
            // the clipboard aspect may throw any throwable; pass it on unchanged
            throw sneakyThrow(throwable);
        }
    }

    /**
     * The masked id and its copy button are hidden together when the masked number is empty; the
     * name is always set.
     */
    private void bindCardInfo() {
        String cardId = cardSummary.getMaskedCardNo();
        String cardName = cardSummary.getMaskedName();
        if (TextUtils.isEmpty(cardId)) {
            maskIdView.setVisibility(View.GONE);
            copyButton.setVisibility(View.GONE);
        } else {
            maskIdView.setVisibility(View.VISIBLE);
            copyButton.setVisibility(View.VISIBLE);
        }
        maskIdView.setText(cardId);
        maskNameView.setText(cardName);
    }

    /**
     * Lazy one-time setup keyed on waterMaskContainer. Later calls return at once, so the
     * listeners and the text watcher are attached only once.
     */
    private void initBottomViews() {
        if (waterMaskContainer != null) {
            return;
        }
        buttonGroup = findViewById(R.id.button_group);
        waterMaskContainer = findViewById(R.id.water_mask_container);
        waterMaskSwitch = findViewById(R.id.water_mask_switch);
        waterMaskInput = findViewById(R.id.water_mask_input);
        previewButton = findViewById(R.id.btn_preview);
        confirmButton = findViewById(R.id.btn_confirm);
        outButtonGroup = findViewById(R.id.out_button_group);
        confirmOutside = findViewById(R.id.confirm_outside);

        // Previews only the checked images and shows a toast when none is checked. This lambda is
        // attached here because the button is bound only in this method.
        previewButton.setOnClickListener(view -> {
            boolean hasChecked = checkedMask != 0;
            if (!hasChecked) {
                Utils.showToast(this, R.string.card_display_choose_pic_tips);
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                return;
            }
            openPreview(SCOPE_SELECTED);
            String credentialType = cardSummary == null ? "" : cardSummary.credentialType;
            boolean switchOn = waterMaskSwitch != null && waterMaskSwitch.isChecked();
            boolean hasInput = waterMaskInput != null && !TextUtils.isEmpty(waterMaskInput.getText());
            BuildFlags.log(TAG, "preview button click, type: " + credentialType
                    + ", switch: " + switchOn + ", maskText: " + hasInput);
            CardFolderStat.logAppClick("CardDisplay_button_click_preview",
                    "credentialType", credentialType,
                    "scene", getScene(),
                    "waterMaskSwitchStatus", switchOn,
                    "hasWaterMask", hasInput);

            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });

        // With the switch on, the input and the inner button group are shown and the outside
        // confirm is hidden; with it off, only the outside confirm remains. Items are then updated
        // through setAllChecked.
        waterMaskSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                outButtonGroup.setVisibility(View.GONE);
                waterMaskInput.setVisibility(View.VISIBLE);
                buttonGroup.setVisibility(View.VISIBLE);
                waterMaskInput.setVisibility(View.VISIBLE);
            } else {
                outButtonGroup.setVisibility(View.VISIBLE);
                waterMaskInput.setVisibility(View.GONE);
                buttonGroup.setVisibility(View.GONE);
                waterMaskInput.setVisibility(View.GONE);
            }
            setAllChecked(isChecked);
            String credentialType = cardSummary == null ? "" : cardSummary.credentialType;
            String scene = getScene();
            BuildFlags.log(TAG, "water mask switch click, type: " + credentialType
                    + ", scene: " + scene + " checked: " + isChecked);
            CardFolderStat.logAppClick("CardDisplay_water_mask_switch",
                    "credentialType", credentialType,
                    "scene", scene,
                    "waterMaskSwitchStatus", isChecked);
            SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
        });
        // Gives the buttons their initial enabled look from whatever items are already checked.
        syncCheckedMask();
        setButtonsEnabled(checkedMask > 0);
        waterMaskInput.addTextChangedListener(waterMaskWatcher);
    }

    /**
     * The menu is created once and reused. Result state 0 flips the local default-credential flag,
     * and state 2 returns to the folder list.
     */
    private void showMenu() {
        if (actionMenu == null) {
            CardFolderListOperations.OperationListener listener = new CardFolderListOperations.OperationListener() {
                @Override
                public void onStateStart(int state) {
                }

                @Override
                public void onStateResult(int state, boolean success) {
                    if (state == 0) {
                        cardSummary.defaultCredential = !cardSummary.defaultCredential;
                    } else if (state == 2) {
                        openCardFolderList();
                    }
                }
            };
            actionMenu = new CardFolderActionMenu(listener, CARD_FOLDER_SCENE);
        }
        actionMenu.showActions(this, cardSummary, true);
    }

    /**
     * Opens the addition page in DETAIL mode for the current summary.
     */
    private void openCardDetail() {
        Intent intent = new Intent(this, CardAdditionActivity.class);
        intent.putExtra("key_card_type", CardAdditionActivity.AdditionMode.DETAIL);
        intent.putExtra(KEY_CARD_INFO, cardSummary);
        DeeplinkUtils.startActivity(this, intent);
    }

    /**
     * CLEAR_TOP together with SINGLE_TOP returns to an existing list activity instead of stacking
     * a new one on top.
     */
    private void openCardFolderList() {
        Intent intent = new Intent(this, CardFolderListActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        DeeplinkUtils.startActivity(this, intent);
    }

    static {
        // The join-point static parts must exist before startActivity or copyCardId runs, so they
        // are built when the class loads.
        initJoinPoints();
    }

    private static void initJoinPoints() {
        Factory factory = new Factory("CardDisplayActivity.java", CardDisplayActivity.class);
        setPrimaryClipJoinPoint = factory.makeSJP("method-call", factory.makeMethodSig("1", "setPrimaryClip", "android.content.ClipboardManager", "android.content.ClipData", "clip", "", "void"), 609);
        startActivityJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "startActivity", "com.xiaomi.jr.card.display.CardDisplayActivity", "android.content.Intent", "intent", "", "void"), 743);
    }

    /**
     * Generic erasure makes the unchecked cast a no-op, so the original throwable is thrown
     * without wrapping. The RuntimeException return type only lets callers write "throw"; the
     * method never returns normally.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
