/*
 * Holds one constant that lists bundle names joined into a single semicolon-separated string, in a
 * final class with no other members.
 */
package com.xiaomi.jr;

public final class BundleModelManager {

    /**
     * Every part is a literal, so the whole value is a compile-time constant. Entries are
     * separated by ';' with no leading or trailing separator, so splitting on ';' gives 29 names
     * and no empty entries. Every entry but "braneto.v6" carries the com.norlatix prefix.
     */
    public static final String BUNDLE_LIST = "com.norlatix.operation" + ";" +
            "com.norlatix.info" + ";" +
            "com.norlatix.authority" + ";" +
            "com.norlatix.installment" + ";" +
            "com.norlatix.counter" + ";" +
            "com.norlatix.common" + ";" +
            "com.norlatix.ocr" + ";" +
            "com.norlatix.autopay" + ";" +
            "com.norlatix.fingerprint" + ";" +
            "com.norlatix.bindcard" + ";" +
            "com.norlatix.traderecord" + ";" +
            "com.norlatix.core" + ";" +
            "com.norlatix.push" + ";" +
            "com.norlatix.balance" + ";" +
            "com.norlatix.bankcard" + ";" +
            "com.norlatix.transfer" + ";" +
            "com.norlatix.idnfc" + ";" +
            "com.norlatix.wallet.platform" + ";" +
            "braneto.v6" + ";" +
            "com.norlatix.cardlist" + ";" +
            "com.norlatix.wallet.ucashier" + ";" +
            "com.norlatix.eid" + ";" +
            "com.norlatix.sample.mock" + ";" +
            "com.norlatix.facelive" + ";" +
            "com.norlatix.simrechargewidget" + ";" +
            "com.norlatix.identity" + ";" +
            "com.norlatix.tsm" + ";" +
            "com.norlatix.codepay" + ";" +
            "com.norlatix.account";

}
