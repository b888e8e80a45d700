/*
 * Stand-in for the title bar widget of the maker's outside view library (served by no registry):
 * a row with a back button on the left, the title in the middle, an image button on the right and
 * a divider line below. Members as the app's screens call them.
 */
package braneto.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

public class TitleBar extends FrameLayout {

    private final TextView leftView;
    private final TextView titleView;
    private final ImageView rightView;
    private final View dividerView;

    public TitleBar(Context context) {
        this(context, null);
    }

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        int height = (int) (48 * getResources().getDisplayMetrics().density);
        leftView = new TextView(context);
        leftView.setText("Back");
        leftView.setGravity(Gravity.CENTER_VERTICAL);
        leftView.setPadding(height / 4, 0, height / 4, 0);
        addView(leftView, new LayoutParams(LayoutParams.WRAP_CONTENT, height,
                Gravity.START | Gravity.CENTER_VERTICAL));
        titleView = new TextView(context);
        titleView.setTextSize(18);
        titleView.setTextColor(Color.BLACK);
        titleView.setSingleLine(true);
        addView(titleView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.CENTER));
        rightView = new ImageView(context);
        rightView.setVisibility(GONE);
        addView(rightView, new LayoutParams(height, height, Gravity.END | Gravity.CENTER_VERTICAL));
        dividerView = new View(context);
        dividerView.setBackgroundColor(Color.LTGRAY);
        addView(dividerView, new LayoutParams(LayoutParams.MATCH_PARENT, 1, Gravity.BOTTOM));
        setMinimumHeight(height);
    }

    public void setTitle(int resId) {
        titleView.setText(resId);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }


    public void setOnLeftClickListener(View.OnClickListener listener) {
        leftView.setOnClickListener(listener);
    }

    public void setOnRightClickListener(View.OnClickListener listener) {
        rightView.setOnClickListener(listener);
    }

    public void setRightVisible(boolean visible) {
        rightView.setVisibility(visible ? VISIBLE : GONE);
    }

    /** Shows or hides the right button (the short name some callers use). */
    public void b(boolean visible) {
        setRightVisible(visible);
    }

    /** Shows or hides the divider line under the bar. */
    public void a(boolean visible) {
        dividerView.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setRightImageResource(int resId) {
        rightView.setImageResource(resId);
    }

    public void setRightImageContentDescription(CharSequence description) {
        rightView.setContentDescription(description);
    }
}
