/*
 * Abstract contract for a dialog implementation: title, icon, message, custom views, buttons,
 * showing and key handling. DialogParams holds a builder's collected settings as public fields,
 * and its subclasses implement apply to copy them into a delegate before the dialog is shown.
 */
package app.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListAdapter;

public abstract class DialogDelegate {

    /**
     * 设置窗口tittle
     */
    public abstract void setTitle(CharSequence title);
    public abstract void setIconDrawable(Drawable icon);
    public abstract void setIconId(int iconId);
    public abstract void setCustomTitle(View customTitleView);

    public abstract void setMessage(CharSequence message);
    public abstract void setCancelable(boolean mCancelable);

    public abstract void setButton(int whichButton, CharSequence text,
                                   DialogInterface.OnClickListener listener, Message msg);

    public abstract void setCustomView(View view);// 自定义view

    public abstract void show();

    public abstract boolean onKeyDown(int keyCode, KeyEvent event);

    public abstract boolean onKeyUp(int keyCode, KeyEvent event);

    public abstract Button getButton(int whichButton);

    /**
     * Stores nothing; a subclass keeps its own references, as DelegatingDialog does by handing
     * them to its controller.
     */
    public DialogDelegate(Context context, DialogInterface dialog, Window window) {
    }

    /**
     * 窗口参数设置类，用来提供统一接口，在Builder.apply的时候为controller设置各项属性
     */
    public static abstract class DialogParams {
        public Context context;

        public String labelColumn;
        public String isCheckedColumn;
        public boolean isSingleChoice;

        public DialogParams(Context context) {
            this.context = context;
        }

        /**
         * Implementations copy only the fields that are set into the delegate, and must run this
         * before the delegate's show builds the views.
         */
        public abstract void apply(DialogDelegate delegate);

        public boolean cancelable;
        public DialogInterface.OnCancelListener cancelListener;
        public DialogInterface.OnKeyListener keyListener;
        public CharSequence title;
        public CharSequence message;
        public Drawable icon; // 图标
        /**
         * 0 means no icon resource.
         */
        public int iconId = 0; // 图标
        public View customTitle;
        public LayoutInflater inflater;

        public CharSequence positiveText;
        public DialogInterface.OnClickListener positiveListener;
        public CharSequence negativeText;
        public DialogInterface.OnClickListener negativeListener;
        public CharSequence neutralText;
        public DialogInterface.OnClickListener neutralListener;

        public ListAdapter adapter;

        public Cursor cursor;
        public boolean isCheckable;
        /**
         * One flag per entry of items.
         */
        public boolean[] checkedItems;
        public CharSequence[] items;
        public DialogInterface.OnMultiChoiceClickListener multiChoiceListener;
        public AdapterView.OnItemSelectedListener itemSelectedListener;
        public DialogInterface.OnClickListener listListener;
        /**
         * -1 means no item is checked.
         */
        public int checkedItem = -1;

        public View view; // 自定义view


    }
}
