package com.norlatix.info.event;

/**
 * An event of the wallet's info page: its code, a sub-code and optional data.
 */
public class InfoEvent {
    public final int mCode;
    public final int mSubCode;
    public final Object mData;

    public InfoEvent(int code, int subCode, Object data) {
        mCode = code;
        mSubCode = subCode;
        mData = data;
    }
}
