/*
 * Stand-in for the outside account SDK's JS bridge: what a method answers the page.
 */
package com.xiaomi.passport.jsb;

import org.json.JSONObject;

public class PassportJsbMethodResult {
    public final JSONObject result;

    public PassportJsbMethodResult(JSONObject result) {
        this.result = result;
    }
}
