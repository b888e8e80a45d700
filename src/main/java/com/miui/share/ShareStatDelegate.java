/*
 * Holds one process-wide statistics delegate in a static field, set only from inside the package
 * and read publicly, plus a mapping from share flags to element ids. Subclasses implement
 * recordExpose and recordClick.
 */
package com.miui.share;

/**
 * 用于记录分享界面中某项内容的点击或显示。
 */
public abstract class ShareStatDelegate {
    /**
     * Null until setShareStatDelegate runs, so callers of shareStatDelegate must handle null; a
     * later set replaces the earlier delegate.
     */
    private static ShareStatDelegate sShareStatDelegate;

    static void setShareStatDelegate(ShareStatDelegate delegate) {
        sShareStatDelegate = delegate;
    }

    public static ShareStatDelegate shareStatDelegate() {
        return sShareStatDelegate;
    }

    public static final String DIALOG_EXPOSE_NAME = "share_popup";

    public static final String CANCEL = "share_popup_Cancel";

    public abstract void recordExpose(String exposeName);

    public abstract void recordClick(String eventName);

    /**
     * Flag 65794 yields share_popup_Moments; any flag not listed, such as 1, yields null.
     */
    public static String elementIdForShareFlag(int shareFlag) {
        switch (shareFlag) {
            case 5:
                return "share_popup_MiCommunity";
            case 251658241:
                return "share_popup_CopyLink";
            case 65538:
                return "share_popup_WeChat";
            case 65794:
                return "share_popup_Moments";
            case 65539:
                return "share_popup_Weibo";
            case 65540:
                return "share_popup_QQ";
            case 0:
                return "share_popup_More";
            default:
                return null;
        }
    }
}
