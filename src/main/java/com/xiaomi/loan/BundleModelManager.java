/*
 * Holds one constant, BUNDLE_LIST, a string of package-style bundle names.
 */
package com.xiaomi.loan;

public final class BundleModelManager {
    /**
     * Names are joined by semicolons with none at the end, so splitting on ";" yields each name,
     * in the order written.
     */
    public static final String BUNDLE_LIST = "com.norlatix.operation;com.norlatix.info;com.norlatix.authority;com.norlatix.installment;com.norlatix.counter;com.norlatix.common;com.norlatix.ocr;com.norlatix.autopay;com.norlatix.fingerprint;com.norlatix.bindcard;com.norlatix.traderecord;com.norlatix.core;com.norlatix.push;com.norlatix.balance;com.norlatix.bankcard;com.norlatix.transfer;com.norlatix.idnfc;com.norlatix.wallet.platform;braneto.v6;com.norlatix.cardlist;com.norlatix.wallet.ucashier;com.norlatix.eid;com.norlatix.sample.mock;com.norlatix.facelive;com.norlatix.simrechargewidget;com.norlatix.identity;com.norlatix.tsm;com.norlatix.codepay;com.norlatix.account";
}
