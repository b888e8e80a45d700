/*
 * Runs one countdown shared by the whole process and reports it through a CountdownCallback as
 * formatted strings. start records the wall-clock start time and duration, fires onStart and posts
 * tickRunnable; each tick recomputes the time left from the clock, calls onTick and reposts itself
 * a second later until nothing remains, then calls onFinish. All state is static, so a new start
 * replaces the previous countdown and callback, and pause, resume and reset act on that single
 * timer.
 */
package com.norlatix.ucashier.utils;

import android.os.Handler;
import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.TimeZone;

/**
 * 倒计时工具
 * 最小时间范围：1s，传入的小于 1s 会按 1s 计时
 * 不足 1 分钟按 ss 的方式展示
 * 不足 1 小时按 mm:ss 的方式展示
 * 不足 1 天按 HH:mm:ss 的方式展示
 * 超过 1 天按 天数:HH:mm:ss 的方式展示
 */
public class CountdownTimer {

    /**
     * 每秒的毫秒数
     */
    private static final int MILLIS_PER_SECOND;

    /**
     * 每分的毫秒数
     */
    private static final int MILLIS_PER_MINUTE;

    /**
     * 每小时的毫秒数
     */
    private static final int MILLIS_PER_HOUR;

    /**
     * 每天的毫秒数
     */
    private static final int MILLIS_PER_DAY;

    private static final String PATTERN_SECONDS = "ss";
    private static final String PATTERN_MINUTES = "mm:ss";
    private static final String PATTERN_HOURS = "HH:mm:ss";

    static {
        MILLIS_PER_SECOND = 1000;
        MILLIS_PER_MINUTE = MILLIS_PER_SECOND * 60;
        MILLIS_PER_HOUR = MILLIS_PER_MINUTE * 60;
        MILLIS_PER_DAY = MILLIS_PER_HOUR * 24;
    }

    /**
     * Built with the no-argument constructor, so it posts to the looper of the thread that
     * initializes this class, and that thread must have a looper.
     */
    private static final Handler handler = new Handler();

    private static boolean running;
    private static long remainingSeconds;
    private static long startTime;
    private static CountdownCallback callback;
    private static SimpleDateFormat formatter;

    /**
     * Time left is read from the clock on each tick rather than decremented, so late posts do not
     * make the display drift.
     */
    private static final Runnable tickRunnable = new Runnable() {
        @Override
        public void run() {
            if (!running) {
                return;
            }

            long remainMillis = getRemainingMillis();
            if (remainMillis > 0) {
                callback.onTick(formatTime(remainMillis));
                handler.postDelayed(this, MILLIS_PER_SECOND);
            } else {
                running = false;
                callback.onFinish();
                stopTicking();
            }
        }
    };

    public interface CountdownCallback {
        void onTick(String timeString);
        void onFinish();
        void onCancel();
        void onStart();
    }

    static void stopTicking() {
        removeTicks();
    }

    /**
     * 重置计时器
     */
    public static void reset() {
        running = false;
        remainingSeconds = 0;
        startTime = 0;
        removeTicks();
        if (callback != null) {
            callback.onCancel();
            callback = null;
        }
    }

    private static long getRemainingMillis() {
        long delta = System.currentTimeMillis() - startTime;
        long remainingMillis = remainingSeconds * MILLIS_PER_SECOND;
        // Clamps at zero once elapsed time passes the duration; for example, 10 s with 3,200 ms
        // elapsed gives 6,800 ms.
        return remainingMillis < delta ? 0 : remainingMillis - delta;
    }

    /**
     * 计时器是否在运行中
     * @return true 是，false 否
     */
    public static boolean isRunning() {
        return running;
    }

    /**
     * 暂停计时器
     */
    public static void pause() {
        // Only stops the next tick from reposting. startTime is untouched, so the clock keeps
        // running, and resume shows the time left as if there had been no pause.
        running = false;
    }

    private static void removeTicks() {
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * 恢复计时器
     */
    public static void resume() {
        // If the duration has already elapsed, the callback gets onFinish instead of ticks, and a
        // countdown that finished earlier fires onFinish again.
        if (getRemainingMillis() > 0) {
            running = true;
            // Removing pending posts first keeps a resume during a live countdown from starting a
            // second tick chain.
            removeTicks();
            handler.postDelayed(tickRunnable, 0);
        } else {
            running = false;
            if (callback != null) {
                callback.onFinish();
            }
        }
    }

    /**
     * 格式化时间
     * @param remainMillis 毫秒时间
     * @return string
     */
    private static String formatTime(long remainMillis) {
        //秒的格式化
        if (remainMillis < MILLIS_PER_MINUTE) {
            // The pattern is reapplied only when it differs. The formatter uses GMT, so formatting
            // the millisecond count as a date yields the elapsed fields: 45,000 ms gives "45", and
            // 3,725,000 ms gives "01:02:05".
            if (!TextUtils.equals(PATTERN_SECONDS, formatter.toPattern())) {
                formatter.applyPattern(PATTERN_SECONDS);
            }
        // 分的格式化
        } else if (remainMillis < MILLIS_PER_HOUR) {
            if (!TextUtils.equals(PATTERN_MINUTES, formatter.toPattern())) {
                formatter.applyPattern(PATTERN_MINUTES);
            }
        // 时的格式化
        } else if (remainMillis < MILLIS_PER_DAY) {
            if (!TextUtils.equals(PATTERN_HOURS, formatter.toPattern())) {
                formatter.applyPattern(PATTERN_HOURS);
            }
        // 天的格式化
        } else {
            if (!TextUtils.equals(PATTERN_HOURS, formatter.toPattern())) {
                formatter.applyPattern(PATTERN_HOURS);
            }
            // HH wraps every 24 hours, so whole days are prefixed: 90,000,000 ms gives
            // "1:01:00:00".
            return (remainMillis / MILLIS_PER_DAY) + ":" +
                    formatter.format(remainMillis);
        }
        return formatter.format(remainMillis);
    }

    /**
     * 开始倒计时
     * @param duration 倒计时时长，单位秒
     * @param callback 回调，不能为 null
     */
    public static void start(long duration, CountdownCallback callback) {
        if (callback == null) {
            throw new NullPointerException("callback can`t be null");
        }
        // Durations under one second, including zero and negatives, run as one second.
        if (duration < 1) {
            duration = 1;
        }
        removeTicks();
        running = true;
        remainingSeconds = duration;
        CountdownTimer.callback = callback;
        startTime = System.currentTimeMillis();
        // Created once and reused; the GMT zone keeps local offsets out of the formatted fields.
        if (formatter == null) {
            formatter = new SimpleDateFormat("mm:ss");
            formatter.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
        }
        // onStart runs before the first tick, which is posted with no delay and so runs on a later
        // pass of the looper.
        CountdownTimer.callback.onStart();
        handler.postDelayed(tickRunnable, 0);
    }
}
