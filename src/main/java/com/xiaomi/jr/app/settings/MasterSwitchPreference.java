/*
 * Groups switch rows under one category and keeps a master switch on top whose checked state
 * mirrors the visible, enabled child switches. When a switch is added, addPreference puts the
 * master switch at order 0 and a placeholder category at order 1, and gives each switch an order
 * from 2 up. removePreference drops the master switch and placeholder once two or fewer children
 * remain. Every add, remove, check or visibility change made through this class runs
 * syncMasterSwitch, and changes on the children and on the master switch are passed to the
 * category's own change listener.
 */
package com.xiaomi.jr.app.settings;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;
import androidx.preference.SwitchPreferenceCompat;

import com.xiaomi.jr.app.R;
import com.xiaomi.jr.common.utils.MifiLog;
import com.xiaomi.jr.common.utils.MifiLogAspect;

import java.util.ArrayList;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * PreferenceCategory with Master Switch.
 */
public class MasterSwitchPreference extends PreferenceCategory {

    // key of master switch
    public static final String MASTER_KEY = "switch_preference_master_key";

    /**
     * Built in master_init_ with a fixed key and no persistence; it is in the group only while at
     * least one child switch has been added.
     */
    private SwitchPreferenceCompat masterSwitch;

    /**
     * Spacer kept at order 1 between the master switch and the children; it is added and removed
     * together with the master switch.
     */
    private PreferenceCategory placeholderCategory;

    /**
     * Resolved once in initAttributes and used as the master switch title.
     */
    private String title = "";

    public MasterSwitchPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs, 0, 0);
    }

    public MasterSwitchPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs, defStyleAttr, 0);
    }

    public MasterSwitchPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initAttributes(context, attrs, defStyleAttr, defStyleRes);
    }

    public MasterSwitchPreference(Context context) {
        super(context);
        initAttributes(context, null, 0, 0);
    }

    /**
     * The title attribute is tried first as a resource id, then as a literal string, and falls
     * back to "" so the master switch never gets a null title. The TypedArray is recycled before
     * master_init_ builds the master switch and placeholder.
     */
    private void initAttributes(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.Preference, defStyleAttr, defStyleRes);
        title = "";
        int titleId = typedArray.getResourceId(R.styleable.Preference_title, -1);
        if (titleId != -1) {
            title = context.getString(titleId);
        }
        if (TextUtils.isEmpty(title)) {
            title = typedArray.getString(R.styleable.Preference_title);
            if (TextUtils.isEmpty(title)) {
                title = "";
            }
        }
        typedArray.recycle();

        master_init_(context);
    }

    private void master_init_(Context context) {
        masterSwitch = new MiFiSwitchPreferenceCompat(context);
        masterSwitch.setKey(MASTER_KEY);
        masterSwitch.setTitle(title);
        masterSwitch.setIconSpaceReserved(false);
        masterSwitch.setDefaultValue(false);
        masterSwitch.setPersistent(false);
        masterSwitch.setOnPreferenceChangeListener(this::onChildPreferenceChange);

        placeholderCategory = new PreferenceCategory(context);
        placeholderCategory.setLayoutResource(R.layout.preference_category_placeholder_layout);
        placeholderCategory.setIconSpaceReserved(false);
    }

    /**
     * Index of the first real child: 2 skips the master switch and placeholder, 0 when they are
     * absent, so loops over children don't touch them.
     */
    private int getMasterOffset() {
        return hasMasterSwitch() ? 2 : 0;
    }

    private boolean hasMasterSwitch() {
        // Needs three children because the master switch only sits in the group alongside the
        // placeholder and at least one other preference.
        return getPreferenceCount() >= 3 && getPreference(0) == masterSwitch;
    }

    /**
     * Example: visible switches checked [on, on] turn the master on, [off, off] turn it off, and
     * [on, off] turn it off. With no visible, enabled switch the master keeps its state, and
     * setChecked is skipped when the state already matches.
     */
    private void syncMasterSwitch() {
        List<SwitchPreferenceCompat> visibleSwitches = getVisibleSwitches();
        int len = visibleSwitches.size();
        if (len < 1) {
            return;
        }

        boolean baseChecked = visibleSwitches.get(0).isChecked();
        boolean isAllChecked = true;

        for (int i = 1; i < len; i++) {
            SwitchPreferenceCompat pra = visibleSwitches.get(i);
            if (pra.isChecked() != baseChecked) {
                isAllChecked = false;
                break;
            }
        }

        if (isAllChecked) {
            if (masterSwitch.isChecked() != baseChecked) {
                masterSwitch.setChecked(baseChecked);
            }
        } else {
            if (masterSwitch.isChecked()) {
                masterSwitch.setChecked(false);
            }
        }
    }

    @Override
    public boolean addPreference(@NonNull Preference preference) {
        // Only switches are taken over: they stop persisting and their changes go to this
        // category's listener. Other preferences are added unchanged.
        if (preference instanceof SwitchPreferenceCompat) {
            preference.setPersistent(false);
            preference.setOnPreferenceChangeListener((pra, newValue) -> this.notifyPreferenceChange(pra, newValue));

            String key = preference.getKey();
            String msg = "preference key = " + key + " has been override.";
            // Debug log saying the switch's persistence and change listener were replaced.
            MifiLogAspect.proceedCall(new MasterSwitchPreferenceInvoker(MifiLogAspect.callState(overrideLogPoint, this, msg)), 4096);

            //master switch position = 0
            //first preference position = 2
            preference.setOrder(2 + getPreferenceCount());
            // Order is 2 plus the current child count, so the first switch gets 2 and the next
            // gets 5 (three children by then), keeping children after the master switch and
            // placeholder in the order they were added.
            boolean result = super.addPreference(preference);

            // The master switch and placeholder are re-added with fixed orders each time a switch
            // goes in; the group sorts children by order, which keeps them at indexes 0 and 1.
            if (getPreferenceCount() >= 1) {
                //ensure placeholderCategory at position = 1
                this.placeholderCategory.setOrder(1);
                super.addPreference(this.placeholderCategory);

                //ensure masterSwitch at position = 0
                this.masterSwitch.setOrder(0);
                super.addPreference(this.masterSwitch);
            }

            if (result) {
                syncMasterSwitch();
            }

            return result;
        } else {
            return super.addPreference(preference);
        }
    }

    @Override
    public boolean removePreference(Preference preference) {
        if (preference == null) {
            return false;
        }

        boolean result = super.removePreference(preference);
        // Two or fewer children means only the master switch and placeholder (or fewer) are left,
        // so both are dropped; the next switch added brings them back.
        if (getPreferenceCount() <= 2) {
            super.removePreference(this.masterSwitch);
            super.removePreference(this.placeholderCategory);
        }

        if (result) {
            syncMasterSwitch();
        }

        return result;
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Enabled state is pushed to every real child and to the master switch, skipping the
        // placeholder.
        super.setEnabled(enabled);

        int len = this.getPreferenceCount();
        for (int idx = getMasterOffset(); idx < len; idx++) {
            this.getPreference(idx).setEnabled(enabled);
        }

        this.masterSwitch.setEnabled(enabled);
    }

    /**
     * Listener set on each child switch. It returns the category listener's answer, so that
     * listener can veto a child's change; with no listener the change is allowed.
     */
    private boolean notifyPreferenceChange(Preference preference, Object newValue) {
        if (getOnPreferenceChangeListener() != null) {
            return getOnPreferenceChangeListener().onPreferenceChange(preference, newValue);
        } else {
            return true;
        }
    }

    /**
     * 设置特定的switch preference选中状态
     */
    public void setPreferenceChecked(String key, boolean checked) {
        // Hidden or disabled switches, missing keys and non-switch preferences are ignored; after
        // a change the master switch is re-synced.
        Preference preference = findPreference(key);
        if (preference instanceof SwitchPreferenceCompat) {
            if (preference.isVisible() && preference.isEnabled()) {
                SwitchPreferenceCompat singlePreference = (SwitchPreferenceCompat) preference;
                singlePreference.setChecked(checked);
                syncMasterSwitch();
            }
        }
    }

    /**
     * 设置特定preference可见状态
     */
    public void setPreferenceVisible(String key, boolean visible) {
        Preference preference = findPreference(key);
        if (preference == null) {
            return;
        }
        // Re-syncs only on a real change, because visibility decides whether the switch is among
        // those the master mirrors.
        if (preference.isVisible() != visible) {
            preference.setVisible(visible);
            syncMasterSwitch();
        }
    }

    /**
     * change listener of the master switch
     */
    public boolean onChildPreferenceChange(Preference childPreference, Object newValue) {
        // The master switch's changes reach the same listener as the children's; callers can tell
        // them apart with isMasterSwitch.
        if (getOnPreferenceChangeListener() != null) {
            return getOnPreferenceChangeListener().onPreferenceChange(childPreference, newValue);
        } else {
            return true;
        }
    }

    /**
     * 检查Preference是否是Master Switch
     */
    public boolean isMasterSwitch(Preference preference) {
        return preference == masterSwitch;
    }

    /**
     * get visible and enabled children switches
     */
    public List<SwitchPreferenceCompat> getVisibleSwitches() {
        // Starts at getMasterOffset so the master switch is never counted among the children it
        // mirrors.
        List<SwitchPreferenceCompat> switches = new ArrayList<>();
        int len = this.getPreferenceCount();
        for (int idx = getMasterOffset(); idx < len; idx++) {
            Preference preference = this.getPreference(idx);

            if (preference instanceof SwitchPreferenceCompat
                    && preference.isVisible()
                    && preference.isEnabled()) {
                switches.add((SwitchPreferenceCompat) preference);
            }
        }
        return switches;
    }


    /**
     * Static join point handed to MifiLogAspect for the override log in addPreference, filled in
     * by the static initializer.
     */
    private static JoinPoint.StaticPart overrideLogPoint;

    static {
        initJoinPoints();
    }

    // The MifiLog calls above are woven: each runs through MifiLogAspect with its join point.
    private static void initJoinPoints() {
        Factory factory = new Factory("MasterSwitchPreference.java", MasterSwitchPreference.class);
        overrideLogPoint = MifiLogAspect.logCallPart(factory, "d", 156);
    }

    // Bodies of the MifiLog calls that MifiLogAspect runs through the invokers.
    static final void logOverride(MasterSwitchPreference preference, String message, String[] options, JoinPoint joinPoint) {
        MifiLog.d(message, options);
    }
}
