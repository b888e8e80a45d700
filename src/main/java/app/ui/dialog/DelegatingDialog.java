/*
 * Concrete DialogDelegate that keeps almost no state itself. The constructor builds a
 * DialogController for the same context, dialog and window, and most calls are forwarded to it.
 * Builder collects dialog settings in public fields, and its apply method copies the ones that are
 * set into a DelegatingDialog. show then has the controller build the window from what was stored,
 * so apply and the other setters must run before show.
 */
package app.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import java.util.ArrayList;

public class DelegatingDialog extends DialogDelegate {
    /**
     * Holds the real state: setters here only record values in it, and it turns them into views
     * during show.
     */
    DialogController controller; // 渲染UI

    public DelegatingDialog(Context context, DialogInterface dialog, Window window) {
        super(context, dialog, window);
        controller = new DialogController(context, dialog, window);
    }

    /** 渲染控制UI */
    @Override
    public void show() {
        // Builds every panel from the values stored so far. Custom title, custom view, checkbox
        // and button texts set after this are not shown, because the controller reads them only
        // while installing.
        controller.install();
    }

    /** 设置弹框标题 */
    @Override
    public void setTitle(CharSequence title) {
        controller.setTitle(title);
    }

    /** 返回控制器，含有获取UI各元素的方法 */
    public DialogController getController() {
        return controller;
    }

    /** 获取对话框消息文本视图 */
    public TextView getMessageView() {
        return controller.getMessageView();
    }

    /** 返回对话框复选框是否勾选 */
    public boolean isCheckBoxChecked(){
        // Reads the live checkbox, so it needs show to have run first. Before that the controller
        // has no parent panel to search.
        return controller.isCheckBoxChecked();
    }

    /** 设置弹框自定义标题 */
    @Override
    public void setCustomTitle(View customTitleView) {
        controller.setCustomTitle(customTitleView);
    }

    @Override
    public void setCancelable(boolean mCancelable) {

    }

    /** 设置自定义视图内容 */
    @Override
    public void setCustomView(View view) {
        controller.setCustomView(view);
    }

    /** 设置弹框内容 */
    @Override
    public void setMessage(CharSequence message) {
        controller.setMessage(message);
    }

    /** 设置弹框图标 */
    @Override
    public void setIconId(int iconId) {
        controller.setIconId(iconId);
    }

    /** 设置按钮 */
    @Override
    public void setButton(int whichButton, CharSequence text, DialogInterface.OnClickListener listener, Message msg) {
        controller.setButton(whichButton, text, listener, msg);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Returns true only when the controller's scroll view exists, which means after show with
        // a content panel, and that view consumed the event.
        return controller.onKeyUp(keyCode, event);
    }

    @Override
    public void setIconDrawable(Drawable icon) {
        controller.setIconDrawable(icon);
    }

    /**
     * Returns the array reference stored by the controller's setCheckedItems, or null if that was
     * never called.
     */
    public boolean[] getCheckedItems(){
        return controller.getCheckedItems();
    }

    @Override
    public Button getButton(int whichButton) {
        // Returns null before show, because the button views are only looked up while the panels
        // are built.
        return controller.getButton(whichButton);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return controller.onKeyDown(keyCode, event);
    }

    public void setCheckBox(boolean checked, CharSequence checkBoxMessage){
        // Only stores the state and label; the checkbox panel is shown at install time only when
        // the label is non-null.
        controller.setCheckBox(checked, checkBoxMessage);
    }

    /**
     * Public fields filled by the caller. apply copies into the delegate only those that are set,
     * meaning non-null, or non-zero for iconId.
     */
    public static class Builder extends DialogParams{

        public DialogInterface.OnClickListener    itemClickListener;
        public DialogInterface.OnDismissListener  dismissListener;
        public DialogInterface.OnShowListener     showListener;
        /**
         * When non-null, passed together with itemClickListener to the controller as menu items.
         * Each ListItem id later arrives as the which argument of the listener.
         */
        public ArrayList<ListItem>              listItems;
        public boolean          isFullWidth;
        /**
         * Only used when checkBoxMessage is non-null; a checked state without a label is never
         * applied.
         */
        public boolean                          checkBoxChecked;
        public CharSequence                     checkBoxMessage;

        public Builder(Context context){
            super(context);
        }

        /**
         * 具体为对应的Controller元素set相应作用的值
         */
        @Override
        public void apply(DialogDelegate delegate){
            // A custom title takes precedence: when customTitle is set, title is not forwarded at
            // all.
            if (customTitle != null) {
                delegate.setCustomTitle(customTitle);
            } else {
                if (title != null) {
                    delegate.setTitle(title);
                }
            }

            if (icon != null) {
                delegate.setIconDrawable(icon);
            }
            // This runs after the drawable, and the controller's setIconId clears the drawable. So
            // when both icon and iconId are set, the resource id wins; with iconId 0 the drawable
            // is kept.
            if (iconId != 0) {
                delegate.setIconId(iconId);
            }
            if (message != null) {
                delegate.setMessage(message);
            }


            // The checkbox and the list item calls need DelegatingDialog's controller, so apply
            // throws ClassCastException for another delegate type when either value is set.
            if (checkBoxMessage != null) {
                ((DelegatingDialog) delegate).getController().setCheckBox(checkBoxChecked, checkBoxMessage);
            }

            // The Message argument is null, so the controller builds its own handler message from
            // the listener. A null listener leaves the button only dismissing the dialog.
            if (positiveText != null) {
                delegate.setButton(DialogInterface.BUTTON_POSITIVE, positiveText, positiveListener, null);
            }
            if (negativeText != null) {
                delegate.setButton(DialogInterface.BUTTON_NEGATIVE, negativeText, negativeListener, null);
            }
            if (neutralText != null) {
                delegate.setButton(DialogInterface.BUTTON_NEUTRAL, neutralText, neutralListener, null);
            }

            if (view != null) {
                delegate.setCustomView(view);
            }
            if (listItems != null) {
                ((DelegatingDialog) delegate).getController().setMenuItems(listItems, itemClickListener);
            }
        }
        /**
         *
         * menu list项
         */
        public static class ListItem {
            public CharSequence     label;
            public int              iconResId;
            public int              id;

            /**
             * iconResId is passed to MenuItem.setIcon and id becomes the menu item id reported on
             * selection.
             */
            public ListItem(CharSequence label, int iconResId, int id){
                this.label = label;
                this.iconResId = iconResId;
                this.id = id;
            }

        }

    }

}
