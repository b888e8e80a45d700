/*
 * Stand-in for the outside account SDK: the profile of an account.
 */
package com.xiaomi.accountsdk.account.data;

public class XiaomiUserCoreInfo {
    public final String userId;
    public final String userName;
    /** URL of the avatar image, or null. */
    public final String avatarAddress;

    public XiaomiUserCoreInfo(String userId, String userName, String avatarAddress) {
        this.userId = userId;
        this.userName = userName;
        this.avatarAddress = avatarAddress;
    }
}
