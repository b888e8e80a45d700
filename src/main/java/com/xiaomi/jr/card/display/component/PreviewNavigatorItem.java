/*
 * Navigator button made of an icon and a title, styled from CardPreviewNavigator attributes.
 * Touching down shows the pressed icon and color, and release or cancel restores the normal ones.
 * When iconStayAfterPressed is set, a release inside the view swaps the normal and pressed icon
 * ids first, so each tap toggles which icon stays visible. Touch events are then passed on to the
 * view's own touch handling.
 */
package com.xiaomi.jr.card.display.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.xiaomi.jr.card.R;

public class PreviewNavigatorItem extends LinearLayout implements View.OnTouchListener {
    /**
     * Marks an attribute that was not supplied; such icons or colors are never applied.
     */
    private static final int NO_RESOURCE = -1;
    /**
     * Icon ids may be swapped by swapIcons, so these hold the current roles, not the declared
     * ones.
     */
    private int iconResNormal;
    private int iconResPressed;
    /**
     * Color resource ids, resolved with getColor each time they are applied.
     */
    private int textColorNormal;
    private int textColorPressed;

    private boolean iconStayAfterPressed;
    private ImageView iconView;
    private TextView titleView;

    public PreviewNavigatorItem(Context context) {
        this(context, null);
    }

    public PreviewNavigatorItem(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PreviewNavigatorItem(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        View root = View.inflate(getContext(), R.layout.card_preview_navigator_item, this);
        iconView = root.findViewById(R.id.iv_icon_card_preview_navigator_item);
        titleView = root.findViewById(R.id.tv_title_card_preview_navigator_item);
        // Without attrs every resource id stays 0 and iconStayAfterPressed stays false.
        if (attrs != null) {
            final TypedArray tArray = context.obtainStyledAttributes(attrs, R.styleable.CardPreviewNavigator);
            String text = tArray.getString(R.styleable.CardPreviewNavigator_android_text);
            titleView.setText(text);
            iconResNormal = tArray.getResourceId(R.styleable.CardPreviewNavigator_iconResNormal, NO_RESOURCE);
            iconResPressed = tArray.getResourceId(R.styleable.CardPreviewNavigator_iconResPressed, NO_RESOURCE);
            textColorNormal = tArray.getResourceId(R.styleable.CardPreviewNavigator_textColorNormal, NO_RESOURCE);
            textColorPressed = tArray.getResourceId(R.styleable.CardPreviewNavigator_textColorPressed, NO_RESOURCE);
            if (iconResNormal != NO_RESOURCE) {
                iconView.setImageResource(iconResNormal);
            }
            if (textColorNormal != NO_RESOURCE) {
                titleView.setTextColor(getResources().getColor(textColorNormal));
            }
            iconStayAfterPressed = tArray.getBoolean(R.styleable.CardPreviewNavigator_iconStayAfterPressed, false);
            tArray.recycle();
        }
        setOnTouchListener(this);
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                //按住不放
                setPressedState(false);
                break;
            case MotionEvent.ACTION_UP:
                //松开按钮
                int touchX = (int) event.getRawX();
                int touchY = (int) event.getRawY();
                // Raw screen coordinates are compared with the on-screen bounds, so a finger
                // lifted outside the view does not toggle the icon.
                if (!isOutside(touchX, touchY)) {
                    // Swapping before restoring keeps the icon: with normal A and pressed B, a
                    // press shows B, the release swaps the ids and then shows B as the new normal;
                    // the next tap goes back to A.
                    swapIcons();
                }
                setPressedState(true);
                break;
            case MotionEvent.ACTION_CANCEL:
                //取消事件
                setPressedState(true);
                break;
            default:
                break;
        }
        // Returns the view's own onTouchEvent result, so the usual click handling still sees the
        // event.
        return super.onTouchEvent(event);
    }

    public void setText(String text) {
        titleView.setText(text);
    }

    public void setText(int text) {
        titleView.setText(text);
    }

    /**
     * Edges count as inside: for a 50x40 view at screen (100, 200), x from 100 to 150 and y from
     * 200 to 240 are inside, and 151 is outside.
     */
    private boolean isOutside(int x, int y) {
        int[] location = new int[2];
        getLocationOnScreen(location);
        int left = location[0];  //获取控件左边距
        int right = location[0] + getWidth(); //获取控件右边距
        int top = location[1]; //控件上边距
        int bottom = location[1] + getHeight();//获取控件下边距
        return x < left || x > right || y < top || y > bottom;
    }
    /**
     * Only the stored ids change; the shown icon updates on the next setPressedState call.
     */
    private void swapIcons() {
        if (!iconStayAfterPressed) {
            return;
        }
        int temp = iconResNormal;
        iconResNormal = iconResPressed;
        iconResPressed = temp;
    }

    /**
     * true applies the normal icon and color, false the pressed ones; an id left at NO_RESOURCE
     * leaves that part as it is.
     */
    public void setPressedState(boolean pressedOrNot) {
        if (pressedOrNot) {
            if (textColorNormal != NO_RESOURCE) {
                titleView.setTextColor(getResources().getColor(textColorNormal));
            }
            if (iconResNormal != NO_RESOURCE) {
                iconView.setImageResource(iconResNormal);
            }
        } else {
            if (textColorPressed != NO_RESOURCE) {
                titleView.setTextColor(getResources().getColor(textColorPressed));
            }
            if (iconResPressed != NO_RESOURCE) {
                iconView.setImageResource(iconResPressed);
            }
        }
    }
}
