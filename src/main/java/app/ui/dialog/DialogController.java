/*
 * Builds and runs the content of a dialog window from state stored ahead of time. Setters only
 * record title, icon, message, custom views, checkbox and button texts with their click messages.
 * install then puts the themed layout into the window and fills each panel it finds, hiding panels
 * with nothing to show. A shared click listener re-sends a button's stored Message to
 * ButtonHandler and then queues a dismiss on the same handler, so the button's listener runs
 * before the dialog closes. A MenuBuilder built from list items reports selections back through
 * the Callback methods.
 */
package app.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.Layout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ScrollView;
import android.widget.TextView;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import app.config.SystemConfig;
import miuicompat.widget.R;

/**
 * Acts as the MenuBuilder callback, so menus made by createMenu deliver item selections to
 * onMenuItemSelected.
 */
public class DialogController implements MenuBuilder.Callback {
    /**
     * Delivers button clicks and dismissals on the thread whose Looper was current when the
     * controller was built. Its no-argument Handler constructor binds to that Looper, so the
     * controller must be created on a Looper thread.
     */
    private static final class ButtonHandler extends Handler {

        private static final int WHAT_DISMISS = 1;
        /**
         * The three button codes equal DialogInterface.BUTTON_POSITIVE, BUTTON_NEGATIVE and
         * BUTTON_NEUTRAL (-1, -2, -3). This lets setButton use its whichButton argument directly
         * as the message what. WHAT_DISMISS is positive so it cannot collide with them.
         */
        private static final int WHAT_BUTTON_POSITION = -1;
        private static final int WHAT_BUTTON_NEGATIVE = -2;
        private static final int WHAT_BUTTON_NEUTRAL = -3;

        /**
         * Held weakly so pending messages do not keep the dialog alive. onClick may therefore
         * receive null if the dialog has already been collected.
         */
        private WeakReference<DialogInterface> dialogRef;

        public ButtonHandler(DialogInterface dialog) {
            dialogRef = new WeakReference<DialogInterface>(dialog);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case WHAT_BUTTON_POSITION:
                case WHAT_BUTTON_NEGATIVE:
                case WHAT_BUTTON_NEUTRAL:
                    ((OnClickListener) msg.obj).onClick(dialogRef.get(), msg.what);
                    break;

                case WHAT_DISMISS:
                    ((DialogInterface) msg.obj).dismiss();
                    break;
            }
        }

    }

    private ArrayList<DelegatingDialog.Builder.ListItem>  menuItems;
    private OnClickListener                        menuItemListener;
    private Context                                context;
    private DialogInterface                        dialog;// Dialog's interface
    private final Window                           window;
    /**
     * One ButtonHandler shared by all button messages and the dismiss message, which keeps them in
     * the order they were sent.
     */
    private Handler                                handler;

    private TextView                               titleView;
    private CharSequence                           title;
    private TextView                               messageView;
    private CharSequence                           message;
    private boolean                                checked;
    private CharSequence                           checkBoxMessage;

    private View                                   customView;
    private View                                   customTitleView;
    private Drawable                               icon;
    private int                                    iconId   = 0;              // icon's resource id
    private ViewGroup                              parentPanel;              //main content view group
    private ScrollView                             scrollView;
    private ListAdapter                            listAdapter;

    private Button                                 positiveButton;
    private CharSequence                           positiveText;
    private Message                                positiveMessage;
    private Button                                 negativeButton;
    private CharSequence                           negativeText;
    private Message                                negativeMessage;
    private Button                                 neutralButton;
    private CharSequence                           neutralText;
    private Message                                neutralMessage;
    private Button                                 dismissButton;

    private boolean[]                              checkedItems;
    /**
     * -1 means no item is checked.
     */
    private int                                    checkedItem = -1;
    private MenuBuilder                            menu;
    private final int                              layoutId;
    /**
     * Shared by all three buttons. It picks the stored Message matching the clicked view; a button
     * with no listener sends nothing but still dismisses.
     */
    private View.OnClickListener                   buttonListener = new View.OnClickListener() {
        @SensorsDataInstrumented
        @Override
        public void onClick(View v) {
            Message m = null;
            if (v == positiveButton && positiveMessage != null) {
                // A copy is sent because sendToTarget hands the message to the queue, which
                // recycles it after delivery. The stored original must stay intact so the button
                // works on every click.
                m = Message.obtain(positiveMessage);
            }
            else if (v == negativeButton && negativeMessage != null) {
                m = Message.obtain(negativeMessage);
            }
            else if (v == neutralButton && neutralMessage != null) {
                m = Message.obtain(neutralMessage);
            }

            if (m != null) {
                m.sendToTarget();
            }

            // Post a message so we dismiss after the above handlers are
            // executed
            handler.obtainMessage(ButtonHandler.WHAT_DISMISS, dialog).sendToTarget();
            // Reports the click to the analytics helper library.
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    };

    public DialogController(Context context, DialogInterface dialog, Window window){
        this.context = context;
        this.dialog = dialog;
        this.window = window;
        this.handler = new ButtonHandler(dialog);

        // The layout comes from the theme's alertDialogStyle attributes. It falls back to
        // miuicompat_alert_dialog when the theme does not set one.
        TypedArray attr = context.obtainStyledAttributes(null,
                R.styleable.MiuiCompat_AlertDialog,
                android.R.attr.alertDialogStyle,
                0);
        layoutId = attr.getResourceId(R.styleable.MiuiCompat_AlertDialog_miuicompat_layout, R.layout.miuicompat_alert_dialog);
        // The TypedArray must be recycled once the id has been read.
        attr.recycle();
    }

    private void setMenu(MenuBuilder menu){
        if(menu == this.menu)
            return;

        this.menu = menu;

    }

    /**
     * Must run once, before the window shows content. After it, parentPanel and the button, title
     * and message views are bound and the live getters work.
     */
    public void install() {

        // Window features must be requested before setContentView, which applyWindowLayout calls
        // next.
        window.requestFeature(Window.FEATURE_NO_TITLE);
        // The IME flag is added only when no view in the custom view reports itself as a text
        // editor. Dialogs with input fields therefore keep the normal soft keyboard behaviour.
        if (customView == null || !hasEditText(customView)) {
            window.setFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM,
                    WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        }
        applyWindowLayout();

        // Every panel lookup below searches inside this view, so the inflated layout must contain
        // it.
        parentPanel = (ViewGroup) window.findViewById(R.id.parentPanel);

        setupPanels();

    }

    public boolean isCheckBoxChecked(){
        CheckBox checkBox = (CheckBox) parentPanel.findViewById(android.R.id.checkbox);
        // Also refreshes the stored checked value, keeping it in step with what the user toggled.
        checked = checkBox.isChecked();
        return checkBox.isChecked();
    }



    private void applyWindowLayout() {
        window.setContentView(layoutId);

        // Unless the global config keeps the theme's gravity, the dialog sticks to the bottom of
        // the screen at full width and content height.
        if(!SystemConfig.keepDialogGravity){
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }

    private void setupPanels() {
        // Panels missing from the layout are skipped. The title goes first because setupMessage
        // checks whether the top panel was hidden to choose its padding.
        ViewGroup topPanel = (ViewGroup) parentPanel.findViewById(R.id.topPanel);
        if(topPanel != null) {
            setupTitle(topPanel);
        }
        ViewGroup contentPanel = (ViewGroup) parentPanel.findViewById(R.id.contentPanel);
        if(contentPanel != null) {
            setupMessage(contentPanel);
        }
        FrameLayout customPanel = (FrameLayout) parentPanel.findViewById(R.id.customPanel);
        if(customPanel != null) {
            setupCustom(customPanel);
        }
        FrameLayout checkboxPanel = (FrameLayout) parentPanel.findViewById(R.id.checkboxPanel);
        if(checkboxPanel != null){
            setupCheckBox(checkboxPanel);
        }
        ViewGroup buttonPanel = (ViewGroup) parentPanel.findViewById(R.id.buttonPanel);
        if(buttonPanel != null) {
            setupButtons(buttonPanel);
        }

    }

    public void setIconDrawable(Drawable icon) {
        // The icon drawable and iconId are mutually exclusive: setting one clears the other.
        this.icon = icon;
        this.iconId = 0;
    }

    public void setTitle(CharSequence title){
        this.title = title;
        // titleView is only bound when install showed a non-empty plain title. Otherwise the new
        // text is just stored, and a title set after install with an initially empty title stays
        // hidden.
        if(titleView != null){
            titleView.setText(title);
        }
    }

    public void setCustomTitle(View customTitleView) {
        this.customTitleView = customTitleView;
    }

    public void setIconId(int iconId) {
        this.iconId = iconId;
        this.icon = null;
    }

    public void setMessage(CharSequence message){
        this.message = message;
        // messageView is bound during install, so calls after it change the shown text directly.
        if(messageView != null){
            messageView.setText(message);
        }
    }

    public void setCustomView(View view) {
        customView = view;
    }

    public void setListAdapter(ListAdapter listAdapter){
        this.listAdapter = listAdapter;
    }

    public void setCheckedItem(int checkedItem){
        this.checkedItem = checkedItem;
    }

    public void setCheckedItems(boolean[] checkedItems){
        this.checkedItems = checkedItems;
    }

    public void setCheckBox(boolean checked, CharSequence checkBoxMessage){
        this.checked = checked;
        this.checkBoxMessage = checkBoxMessage;
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Forwards the event to the message scroll view so keys can scroll long messages. Before
        // install, or without a content panel, scrollView is null and this returns false.
        return scrollView != null && scrollView.executeKeyEvent(event);
    }

    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return scrollView != null && scrollView.executeKeyEvent(event);
    }

    private void setupTitle(ViewGroup topPanel) {
        // Either a custom title view replaces the template title, a non-empty text title fills the
        // template, or the whole top panel is hidden.
        if (customTitleView != null) {
            // Add the custom title view directly to the topPanel layout
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);

            // Index 0 puts the custom title above the template views in the top panel.
            topPanel.addView(customTitleView, 0, lp);
            int topPadding = context.getResources()
                            .getDimensionPixelSize(R.dimen.miuicompat_dialog_title_vertical_padding);
            // The view's own padding is kept wherever it is non-zero, and each zero side falls
            // back to the dialog dimension. The bottom padding is always forced to 0.
            if(customTitleView.getPaddingTop() != 0) {
                topPadding = customTitleView.getPaddingTop();
            }
            int horizontalPadding = context.getResources()
                            .getDimensionPixelSize(R.dimen.miuicompat_dialog_title_horizontal_padding);
            if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                int startPadding = customTitleView.getPaddingStart() != 0? customTitleView.getPaddingStart() : horizontalPadding;
                int endPadding = customTitleView.getPaddingEnd() != 0? customTitleView.getPaddingEnd() : horizontalPadding;
                customTitleView.setPaddingRelative(startPadding, topPadding, endPadding, 0);
            } else {
                int leftPadding = customTitleView.getPaddingLeft() != 0? customTitleView.getPaddingLeft() : horizontalPadding;
                int rightPadding = customTitleView.getPaddingRight() != 0? customTitleView.getPaddingRight() : horizontalPadding;
                customTitleView.setPadding(leftPadding, topPadding, rightPadding, 0);
            }

            View titleTemplate = parentPanel.findViewById(R.id.alertTitle);
            // The unused template title is removed so it takes no space next to the custom title.
            topPanel.removeView(titleTemplate);
        } else if (!TextUtils.isEmpty(title)){

            titleView = (TextView) topPanel.findViewById(R.id.alertTitle);
            titleView.setText(title);
            // The icon goes at the start edge, using the relative call on API 17 and above.
            // Because the setters keep icon and iconId exclusive, at most one of these two
            // branches has something to set.
            if (icon != null) {
                if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    titleView.setCompoundDrawablesRelativeWithIntrinsicBounds(icon, null, null, null);
                } else {
                    titleView.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
                }
            }
            if(iconId != 0) {
                if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    titleView.setCompoundDrawablesRelativeWithIntrinsicBounds(iconId, 0, 0, 0);
                } else {
                    titleView.setCompoundDrawablesWithIntrinsicBounds(iconId, 0, 0, 0);
                }
            }

        } else {
            // With neither a custom title nor title text, the top panel is hidden, and
            // setupMessage then adds extra top padding.
            topPanel.setVisibility(View.GONE);
        }
    }

    private void setupMessage(ViewGroup contentPanel) {
        // The scroll view is made non-focusable; onKeyDown and onKeyUp feed it key events instead.
        scrollView = (ScrollView) parentPanel.findViewById(R.id.scrollView);
        scrollView.setFocusable(false);

        messageView = (TextView) parentPanel.findViewById(R.id.message);
        // A layout without a message view leaves the content panel as it is, and no message is
        // shown.
        if (messageView == null) {
            return;
        }

        if(message != null) {
            messageView.setText(message);
            View topPanel = parentPanel.findViewById(R.id.topPanel);
            // When the top panel is hidden, the content panel gets the larger no-title top
            // padding, keeping its other sides unchanged.
            if(topPanel != null && topPanel.getVisibility() == View.GONE) {
                int topPadding = context.getResources()
                        .getDimensionPixelSize(R.dimen.miuicompat_dialog_message_without_title_vertical_padding);

                contentPanel.setPadding(contentPanel.getPaddingLeft(), topPadding,
                                        contentPanel.getPaddingRight(), contentPanel.getPaddingBottom());
            }
        } else {
            // With no message, the message view is hidden and detached, and the whole content
            // panel is collapsed.
            messageView.setVisibility(View.GONE);
            scrollView.removeView(messageView);
            contentPanel.setVisibility(View.GONE);
        }
    }

    public void setMenuItems(ArrayList<DelegatingDialog.Builder.ListItem> menuItems, OnClickListener menuItemListener){
        this.menuItems = menuItems;
        this.menuItemListener = menuItemListener;
    }

    public void setButton(int whichButton, CharSequence text,
            OnClickListener listener, Message msg) {

        // Only when no Message is given is one built from the listener, with what set to the
        // button code and obj set to the listener. With both null, the button just dismisses.
        if (msg == null && listener != null) {
            msg = handler.obtainMessage(whichButton, listener);
        }

        // Only the three DialogInterface button codes are accepted; any other value throws
        // IllegalStateException.
        switch (whichButton) {

            case ButtonHandler.WHAT_BUTTON_POSITION:
                positiveText = text;
                positiveMessage = msg;
                break;

            case ButtonHandler.WHAT_BUTTON_NEGATIVE:
                negativeText = text;
                negativeMessage = msg;
                break;

            case ButtonHandler.WHAT_BUTTON_NEUTRAL:
                neutralText = text;
                neutralMessage = msg;
                break;

            default:
                throw new IllegalStateException("Button does not exist");
        }
    }

    /**
     * A button is shown only if its text is non-empty, and each shown button counts toward the
     * layout choice. android.R.id.button1, button2 and button3 are the positive, negative and
     * neutral buttons.
     */
    private void setupButtons(ViewGroup buttonPanel) {
        boolean hasButton =false;
        boolean needWrap = false;
        int buttonCount = 0;
        positiveButton = (Button) buttonPanel.findViewById(android.R.id.button1);
        if(positiveButton != null){
            positiveButton.setOnClickListener(buttonListener);
            if(!TextUtils.isEmpty(positiveText)) {
                positiveButton.setText(positiveText);
                positiveButton.setVisibility(View.VISIBLE);
                buttonCount ++;
                hasButton = true;
                // Becomes true when a shown button's label was cut short with an ellipsis, which
                // makes the buttons stack vertically.
                needWrap =  hasEllipsis(positiveButton);
            } else {
                positiveButton.setVisibility(View.GONE);
            }
        }
        negativeButton = (Button) buttonPanel.findViewById(android.R.id.button2);
        if (negativeButton != null) {
            negativeButton.setOnClickListener(buttonListener);
            if(TextUtils.isEmpty(negativeText)) {
                negativeButton.setVisibility(View.GONE);
            } else {
                negativeButton.setText(negativeText);
                negativeButton.setVisibility(View.VISIBLE);
                buttonCount ++;
                hasButton = true;

                needWrap = needWrap || hasEllipsis(negativeButton);
            }
        }
        neutralButton = (Button) buttonPanel.findViewById(android.R.id.button3);
        if (neutralButton != null) {
            neutralButton.setOnClickListener(buttonListener);
            if(TextUtils.isEmpty(neutralText)) {
                neutralButton.setVisibility(View.GONE);
            } else {
                neutralButton.setText(neutralText);
                neutralButton.setVisibility(View.VISIBLE);
                buttonCount ++;
                hasButton = true;
                needWrap = needWrap || hasEllipsis(neutralButton);
            }
        }

        if(hasButton){

            LinearLayout buttonGroupLayout  = (LinearLayout) buttonPanel.findViewById(R.id.buttonGroup);

            // Three shown buttons, or any shown button with an ellipsized label, switch to a
            // vertical stack. For example, positive, negative and neutral all with text gives a
            // count of 3, so they stack as positive, neutral, negative at full width.
            if(needWrap || buttonCount > 2) {
                ViewGroup.LayoutParams lp;
                buttonGroupLayout.setOrientation(LinearLayout.VERTICAL);
                // Views are removed and added again to force the stacking order. Hidden buttons
                // are re-added too, but they stay GONE.
                buttonGroupLayout.removeAllViews();

                if(positiveButton != null) {
                    lp = positiveButton.getLayoutParams();
                    lp.width = LinearLayout.LayoutParams.MATCH_PARENT;
                    buttonGroupLayout.addView(positiveButton, lp);
                }
                if(neutralButton != null) {
                    lp = neutralButton.getLayoutParams();
                    lp.width = LinearLayout.LayoutParams.MATCH_PARENT;
                    buttonGroupLayout.addView(neutralButton, lp);
                }
                if(negativeButton != null) {
                    lp = negativeButton.getLayoutParams();
                    lp.width = LinearLayout.LayoutParams.MATCH_PARENT;
                    buttonGroupLayout.addView(negativeButton, lp);
                }

            }

            // With a checkbox shown above, the button group's top padding is dropped to 0.
            if(checkBoxMessage != null) {
                buttonGroupLayout.setPadding(buttonGroupLayout.getPaddingLeft(), 0,
                                        buttonGroupLayout.getPaddingRight(), buttonGroupLayout.getPaddingBottom());
            }

        } else {
            // With no visible button, the whole button panel is collapsed.
            buttonPanel.setVisibility(View.GONE);
        }
    }

    private void setupCheckBox(FrameLayout checkboxPanel) {

        // The panel is shown only when a label was set, and the stored checked state is applied to
        // the checkbox.
        if(checkBoxMessage != null) {
            checkboxPanel.setVisibility(View.VISIBLE);
            CheckBox checkBox = (CheckBox) checkboxPanel.findViewById(android.R.id.checkbox);
            checkBox.setChecked(checked);
            checkBox.setText(checkBoxMessage);
        } else {
            checkboxPanel.setVisibility(View.GONE);
        }
    }

    private void setupCustom(FrameLayout customPanel) {
        if(customView != null) {
            // The custom view fills the android.R.id.custom container.
            FrameLayout container = (FrameLayout) parentPanel.findViewById(android.R.id.custom);
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);

            container.addView(customView, lp);

            // Only a ViewGroup has its padding moved to the panel: non-zero sides are kept, zero
            // sides fall back to the dialog dimensions, and the bottom is copied as is. For
            // example, a group with top 0, start 24 and bottom 8 gives the panel a default top,
            // start 24, a default end and bottom 8.
            if(customView instanceof ViewGroup) {
                ViewGroup customViewGroup = (ViewGroup) customView;

                int topPadding = context.getResources()
                            .getDimensionPixelSize(R.dimen.miuicompat_dialog_custom_vertical_padding);
                if(customViewGroup.getPaddingTop() != 0) {
                    topPadding = customViewGroup.getPaddingTop();
                }
                int horizontalPadding = context.getResources()
                        .getDimensionPixelSize(R.dimen.miuicompat_dialog_custom_horizontal_padding);
                if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    int startPadding = customViewGroup.getPaddingStart() != 0? customViewGroup.getPaddingStart() : horizontalPadding;
                    int endPadding = customViewGroup.getPaddingEnd() != 0? customViewGroup.getPaddingEnd() : horizontalPadding;

                    customPanel.setPaddingRelative(startPadding, topPadding, endPadding,
                                                    customViewGroup.getPaddingBottom());
                    // The group's own padding is then zeroed so the spacing is not applied twice.
                    customViewGroup.setPaddingRelative(0, 0, 0, 0);
                } else {
                    int leftPadding = customViewGroup.getPaddingLeft() != 0? customViewGroup.getPaddingLeft() : horizontalPadding;
                    int rightPadding = customViewGroup.getPaddingRight() != 0? customViewGroup.getPaddingRight() : horizontalPadding;

                    customPanel.setPadding(leftPadding, topPadding, rightPadding,
                                            customViewGroup.getPaddingBottom());
                    customViewGroup.setPadding(0,0,0,0);
                }
            }


        } else {
            customPanel.setVisibility(View.GONE);
        }
    }

    public TextView getMessageView() {
        return messageView;
    }

    /**
     * BUTTON1, BUTTON2 and BUTTON3 have the same values as the positive, negative and neutral
     * codes. The result is null before install or for any other code.
     */
    public Button getButton(int whichButton) {
        switch (whichButton) {
            case DialogInterface.BUTTON1:
                return positiveButton;
            case DialogInterface.BUTTON2:
                return negativeButton;
            case DialogInterface.BUTTON3:
                return neutralButton;
            default:
                return null;
        }
    }

    public DialogInterface getDialog() {
        return dialog;
    }

    public boolean[] getCheckedItems() {
        return checkedItems;
    }

    /**
     * Checks only the last laid-out line. It returns false when the TextView has no Layout yet or
     * has no lines.
     */
    private boolean hasEllipsis(TextView textView){
        Layout layout = textView.getLayout();
        return layout != null && layout.getLineCount() > 0 && layout.getEllipsisCount(layout.getLineCount() - 1) > 0;
    }

    @Override
    public boolean onMenuItemSelected(MenuBuilder menu, MenuItem item) {
        if (menuItemListener != null) {
            menuItemListener.onClick(dialog, item.getItemId());
        }

        return true;
    }

    @Override
    public void onMenuClosed(MenuBuilder menu) {

    }

    private final Runnable updateMenuRunnable = new Runnable() {
        @Override
        public void run() {
            final MenuBuilder m = createMenu();
            if (addMenuItems(m) && canShowMenu(m)) {
                setMenu(m);
            } else {
                setMenu(null);
            }
        }
    };

    /**
     * Registers this controller as the callback, so selections reach onMenuItemSelected.
     */
    MenuBuilder createMenu() {
        final MenuBuilder menu = new MenuBuilder(this.context);
        menu.setCallback(this);
        return menu;
    }

    private boolean canShowMenu(MenuBuilder m) {
        return true;
    }

    /**
     * Requires setMenuItems with a non-null list first. Each ListItem becomes a menu item with its
     * id, label and icon, and is always shown as an action.
     */
    private boolean addMenuItems(MenuBuilder menu) {
        final int count = menuItems.size();
        for (int i = 0; i < count; i++) {
            final DelegatingDialog.Builder.ListItem item = menuItems.get(i);
            MenuItem mi = menu.add(0, item.id, 0, item.label);
            mi.setIcon(item.iconResId);
            mi.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        }

        return true;
    }

    /**
     * 查看View是否为EditText（自带键盘），来决定Widow的Flags
     * window.setFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM, WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
     */
    static boolean hasEditText(View v) {
        // Searches depth-first and stops at the first view that reports itself as a text editor.
        if (v.onCheckIsTextEditor()) {
            return true;
        } else if (v instanceof ViewGroup) {
            final ViewGroup vg = (ViewGroup) v;
            final int count = vg.getChildCount();
            // Children are checked from last to first; the order affects only when the search
            // stops, not the result.
            for (int i = count -1; i >= 0; i--) {

                if (hasEditText(vg.getChildAt(i))) {
                    return true;
                }
            }
        }
        return false;
    }

    private MenuPresenter.PresenterCallback menuPresenterCallback = new MenuPresenter.PresenterCallback() {
        @Override
        public boolean onOpenSubMenu(MenuBuilder menu) {
            return false;
        }

        @Override
        public void onCloseMenu(MenuBuilder menu, boolean allMenusAreClosing) {

        }
    };
}
