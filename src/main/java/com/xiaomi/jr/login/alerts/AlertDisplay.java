package com.xiaomi.jr.login.alerts;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.xiaomi.jr.account.AccountManager;
import com.xiaomi.jr.common.utils.MifiLog;
import com.xiaomi.jr.dialog.DialogHelper;
import com.xiaomi.jr.scaffold.config.BackendClient;

/**
 * Shows the alerts the backend keeps for the logged-in user: GET api/login/alerts/{user id}
 * answers one alert {"title": ..., "message": ...} or a JSON array of them; each is shown in a
 * dialog over the given screen.
 */
public class AlertDisplay {
    static final String ALERTS_PATH = "api/login/alerts/";

    /** One alert as the backend stores it. */
    static class Alert {
        String title;
        String message;
    }

    private AlertDisplay() {
    }

    /** Fetches the alerts off the main thread and shows them over {@code context}, an activity. */
    public static void show(Context context) {
        String userId = AccountManager.getUserId();
        if (context == null || TextUtils.isEmpty(userId)) {
            return;
        }
        BackendClient.get(ALERTS_PATH + Uri.encode(userId), 0, (status, body) -> {
            if (status != 200) {
                MifiLog.d("no login alerts, status " + status);
                return;
            }
            Alert[] alerts = parse(body);
            for (int i = 0; i < alerts.length; i++) {
                DialogHelper.showDialog(context, alerts[i].title, alerts[i].message, true, true,
                        null, context.getString(android.R.string.ok), null, null, "login_alert_" + i);
            }
        });
    }

    private static Alert[] parse(String body) {
        try {
            JsonElement json = JsonParser.parseString(body);
            if (json.isJsonArray()) {
                return new Gson().fromJson(json, Alert[].class);
            }
            if (json.isJsonObject()) {
                return new Alert[]{new Gson().fromJson(json, Alert.class)};
            }
        } catch (JsonParseException | IllegalStateException e) {
            MifiLog.w("bad login alerts: " + e);
        }
        return new Alert[0];
    }
}
