/*
 * Lets the user type a watermark over a card's images and then send one image or print several.
 * onCreate validates the "funcMode" extra and the card, initView binds views and attaches the
 * inherited send or print listener to the confirm button, and populatePages builds one pager page
 * per id from parseImageIds. Page check events update the selectedMask bitmask, which
 * getSelectedImageIds turns back into image ids for the base class's buildPreviewData. Text typed
 * in the input is written to every page's title on each change and is also returned as the
 * watermark for preview, print and send.
 */
package com.xiaomi.jr.card.display;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.mifi.apm.trace.core.ApmTrace;
import com.norlatix.common.listener.SafeClickListener;
import com.norlatix.common.listener.SimpleTextWatcher;
import com.xiaomi.jr.card.R;
import com.xiaomi.jr.card.display.component.Checkable2;
import com.xiaomi.jr.card.display.scroller.ScrollerItem;
import com.xiaomi.jr.card.display.scroller.ViewPagerIndicator;
import com.xiaomi.jr.card.display.scroller.ViewPagerScroller;
import com.xiaomi.jr.common.utils.Logger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import braneto.view.TitleBar;

public class CardWaterMaskActivity extends BaseDisplayActivity {
    /**
     * These are the two valid modes; onCreate rejects any value outside 101..102, including
     * NO_MODE.
     */
    public static final int MODE_SEND = 101;
    public static final int MODE_PRINT = 102;
    private static final String logTag = "CardWaterMaskActivity";
    private static final int NO_MODE = -1;
    private ViewPagerScroller pager;
    private ViewPagerIndicator pagerIndicator;
    private View checkTipContainer;
    private EditText waterMaskInput;
    private TextView confirmButton;
    private TitleBar titleBar;
    private int mode;
    // bit i is set while page i is checked
    private int selectedMask = 0;
    private final TextWatcher waterMaskWatcher = new SimpleTextWatcher() {
        @Override
        public void afterTextChanged(Editable editable) {
            applyWaterMask(editable.toString());
        }
    };
    private final Checkable2.OnCheckedListener itemCheckListener = new Checkable2.OnCheckedListener() {
        @Override
        public void onCheckedChanged(ScrollerItem item) {
            // Print mode allows many selections: a page's bit is set only when the page is both
            // selected and expanded, and cleared otherwise. For example, checking pages 0 and 2
            // gives mask 0b101 = 5.
            if (mode == MODE_PRINT) {
                if (item.isSelected() && item.isExpanded()) {
                    selectedMask |= (1 << item.getIndex());
                } else {
                    selectedMask &= ~(1 << item.getIndex());
                }
            } else if (mode == MODE_SEND) {
                if (item.isSelected() && item.isExpanded()) {
                    // Send mode keeps a single selection: the mask is replaced by this page's bit,
                    // and every other page is collapsed and then redrawn.
                    selectedMask = 1 << item.getIndex();
                    for (ScrollerItem i : pager.getData()) {
                        if (i.getIndex() == item.getIndex()) {
                            continue;
                        }
                        i.setExpanded(false);
                    }
                    pager.refreshChildren();
                } else {
                    selectedMask &= ~(1 << item.getIndex());
                }
            }
            // (selectedMask & ~0) equals selectedMask, so print needs at least one bit set, while
            // send is always enabled.
            boolean enableButton = mode == MODE_SEND || (selectedMask & ~0) > 0;
            updateConfirmButton(enableButton);
        }
    };
    private final ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            pagerIndicator.setSelected(position);
        }
    };

    /**
     * Only the alpha changes and the button stays clickable; the canSend and canPrint gates in the
     * base listeners stop a click that has nothing to act on.
     */
    private void updateConfirmButton(boolean enable) {
        if (enable) {
            confirmButton.setAlpha(1.0f);
        } else {
            confirmButton.setAlpha(0.3f);
        }
        Logger.debug(logTag, "enable button: " + enable);
    }

    /**
     * Returns the page's image id only for a DrawableItem whose image has loaded. It returns null
     * otherwise, so callers skip unloaded pages.
     */
    private String getWaterMaskAt(int index) {
        ScrollerItem item = pager.getData().get(index);
        if (!item.isVisible()) {
            return null;
        }
        if (item instanceof ScrollerItem.DrawableItem) {
            return ((ScrollerItem.DrawableItem) item).getName();
        }
        return null;
    }

    private List<Integer> getSelectedIndexes() {
        List<Integer> indexes = new ArrayList<>();
        int count = 0;
        // Walks the bits from the lowest up, clearing each found bit so the loop ends after the
        // highest one. For mask 5 it adds 0, skips 1, adds 2 and stops with i = 0.
        for (int i = selectedMask; i > 0; count++) {
            int mask = 1 << count;
            if ((i & mask) != 0) {
                indexes.add(count);
                i &= ~mask;
            }
        }
        return indexes;
    }

    private void initSelectedMask() {
        // Uses each page's list position as its bit, counting in list order.
        int count = 0;
        for (ScrollerItem item : pager.getData()) {
            if (item.isSelected() && item.isExpanded()) {
                selectedMask |= (1 << count);
            }
            count++;
        }
    }

    private void applyWaterMask(String waterMaskText) {
        // Every page gets the same title, so the watermark shown on the pages follows each
        // keystroke.
        for (ScrollerItem item : pager.getData()) {
            item.setTitle(waterMaskText);
        }
        pager.refreshChildren();
    }

    private void populatePages() {
        Logger.debug(logTag, "update card info");
        List<ScrollerItem> pages = new ArrayList<>();
        int index = 0;
        for (String id : parseImageIds()) {
            ScrollerItem.DrawableItem item = new ScrollerItem.DrawableItem(id);
            // Print pages start selected and send pages start unselected.
            item.setSelected(mode == MODE_PRINT);
            item.setIndex(index++);
            // Each page carries the card's secret key, the same key buildPreviewData attaches to
            // each image.
            item.setCategory(cardSummary.getSecretKey());
            // The page cell shows its check box and watermark at the print (2) and send (3)
            // positions, on items with the watermark on.
            item.setPosition(mode == MODE_PRINT ? 2 : 3);
            item.setLoaded(true);
            pages.add(item);
        }
        pager.setItems(pages);
        // The indicator is sized to the page count with page 0 highlighted, matching
        // setCurrentItem(0); later page changes reach it through pageChangeListener.
        pagerIndicator.setIndicatorNum(pages.size(), 0);
        pager.setCurrentItem(0);
        pager.addOnPageChangeListener(pageChangeListener);
        if (mode == MODE_PRINT) {
            checkTipContainer.setVisibility(View.VISIBLE);
            confirmButton.setText(R.string.card_button_confirm_print);
        } else {
            confirmButton.setText(R.string.card_button_confirm_send);
            checkTipContainer.setVisibility(View.INVISIBLE);
        }
    }

    private void initView() {
        // titleBar is assigned first so that the setTitle overrides called in the switch below
        // reach it.
        titleBar = findViewById(R.id.title_bar);
        titleBar.setOnLeftClickListener(new SafeClickListener() {
            @Override
            protected void doClick(View v) {
                onBackPressed();
            }
        });
        titleBar.b(false);
        pager = findViewById(R.id.view_page);
        pagerIndicator = findViewById(R.id.pager_indicator);
        checkTipContainer = findViewById(R.id.check_tip_container);
        waterMaskInput = findViewById(R.id.water_mask_input);
        confirmButton = findViewById(R.id.btn_right);
        TextView cancelButton = findViewById(R.id.btn_left);
        // Only the right-hand button serves as confirm; the left one is hidden when the layout has
        // it.
        if (cancelButton != null) {
            cancelButton.setVisibility(View.GONE);
        }
        switch (mode) {
            case MODE_SEND:
                setTitle(R.string.card_display_send_text);
                confirmButton.setOnClickListener(sendClickListener);
                updateConfirmButton(true);
                break;
            case MODE_PRINT:
                setTitle(R.string.card_display_print_text);
                // The starting mask comes from the pages' current selected-and-expanded state and
                // decides whether the print button starts at full alpha.
                initSelectedMask();
                confirmButton.setOnClickListener(printClickListener);
                updateConfirmButton((selectedMask & ~0) > 0);
                break;
        }
        waterMaskInput.addTextChangedListener(waterMaskWatcher);
        pager.setOnItemCheckListener(itemCheckListener);
        // Clicking a page opens the preview with the current selection and watermark.
        pager.setOnItemClickListener(previewClickListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super.onCreate must run first because it loads cardSummary, which the check below and
        // populatePages rely on.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.card_water_mask_layout);
        mode = getIntent().getIntExtra("funcMode", NO_MODE);
        // An invalid mode or a missing card closes the screen before any view is bound.
        if (mode > MODE_PRINT || mode < MODE_SEND || cardSummary == null) {
            Logger.warn(logTag, "mode illegal");
            finish();
            return;
        }
        // initView must run before populatePages, which uses the pager, indicator, tip container
        // and confirm button that initView finds.
        initView();
        populatePages();
    }

    @Override
    protected String[] getSelectedImageIds() {
        if (mode == MODE_SEND) {
            // Send uses only the page on screen. A page that is not visible or not a DrawableItem
            // gives an empty array, which makes buildPreviewData return null.
            String mask = getWaterMaskAt(pager.getCurrentItem());
            return !TextUtils.isEmpty(mask) ? new String[]{mask} : new String[0];
        } else if (mode == MODE_PRINT) {
            List<Integer> selected = getSelectedIndexes();
            // The array is sized for every selected index and then trimmed to the ids actually
            // filled. For example, indexes [0, 2] with page 2 not visible give an array of length
            // 1.
            String[] imageIds = new String[selected.size()];
            int count = 0;
            for (Integer index : selected) {
                String mask = getWaterMaskAt(index);
                if (!TextUtils.isEmpty(mask)) {
                    imageIds[count++] = mask;
                }
            }
            return Arrays.copyOf(imageIds, count);
        }
        return new String[0];
    }

    @Override
    public void setTitle(int titleId) {
        // Title changes are ignored until initView has bound titleBar.
        if (titleBar != null) {
            titleBar.setTitle(titleId);
        }
    }

    @Override
    protected String getWaterMaskText() {
        // The text is read on demand, so preview, print and send all use what the input holds at
        // click time.
        return waterMaskInput.getText().toString();
    }

    @Override
    protected boolean canPrint() {
        // Print is allowed only in print mode with at least one usable selected image.
        String[] selectedImageIds = getSelectedImageIds();
        return mode == MODE_PRINT && selectedImageIds != null && selectedImageIds.length > 0;
    }

    @Override
    public void setTitle(CharSequence title) {
        if (titleBar != null) {
            titleBar.setTitle(title == null ? "" : title.toString());
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        ApmTrace.traceWindowFocus(this,hasFocus);
    }

    @Override
    protected boolean canSend() {
        // Send is allowed only in send mode; whether the current page has an image id is checked
        // later, in buildPreviewData.
        return mode == MODE_SEND;
    }
}
