/*
 * Shows a UserNoticeBean through the user_notice data-binding layout. The constructor inflates the
 * layout into this LinearLayout, and setUserNoticeBean hands the bean to that binding.
 */
package com.xiaomi.jr.view;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.xiaomi.jr.R;
import com.xiaomi.jr.databinding.UserNoticeBinding;
import com.xiaomi.jr.model.UserNoticeBean;

public class UserNoticeView extends LinearLayout {
    private UserNoticeBinding binding;

    public UserNoticeView(Context context) {
        this(context, null);
    }

    public UserNoticeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // With attachToParent true, the inflated layout becomes a child of this view. Both
        // constructors reach this line, so setUserNoticeBean always has a binding.
        binding = DataBindingUtil.inflate(inflater, R.layout.user_notice, this, true);
    }

    public void setUserNoticeBean(UserNoticeBean userNoticeBean) {
        binding.setUserNoticeBean(userNoticeBean);
    }
}
