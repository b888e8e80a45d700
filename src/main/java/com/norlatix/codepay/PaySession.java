package com.norlatix.codepay;

import com.norlatix.common.account.AccountUtils;

/**
 * The pay code's session: logged in while the host has a signed-in account.
 */
public class PaySession {

    private PaySession() {
    }

    public static boolean isLoggedIn() {
        return AccountUtils.isLoggedIn();
    }
}
