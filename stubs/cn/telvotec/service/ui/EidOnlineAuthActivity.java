/*
 * Stands in for the eID framework's authorisation page (cn.telvotec.service.ui), which the wallet's
 * eID service opens with "appAuth": "login" (sign in first), "open" (open eID) or
 * "<app>-<provider>" (confirm a signing by fingerprint). It answers by broadcast as the page does:
 * "android.net.conn.EID.AUTH" when opening ends, "android.net.conn.FUNGER.AUTH" with keyType when
 * a signing is confirmed or refused. This device has no eID and no enrolled fingerprint: opening
 * ends with nothing opened and a signing is refused (keyType "1").
 */
package cn.telvotec.service.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class EidOnlineAuthActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String appAuth = getIntent().getStringExtra("appAuth");
        if ("open".equals(appAuth)) {
            sendBroadcast(new Intent("android.net.conn.EID.AUTH").setPackage(getPackageName()));
        } else if (appAuth != null && !"login".equals(appAuth)) {
            sendBroadcast(new Intent("android.net.conn.FUNGER.AUTH").setPackage(getPackageName())
                    .putExtra("keyType", "1"));
        }
        finish();
    }
}
