/*
 * Reports the UID of a MifareClassic card. When the card object yields a Tag, the bundle gets
 * "success" set to true, "card_type" set to 3, and the tag ID as a hex string under "uid". A null
 * Tag gives an empty bundle, and an empty hex UID throws UnProcessableCardException.
 */
package com.dalmedor.smartcard.handler;

import android.nfc.Tag;
import android.nfc.tech.MifareClassic;
import android.os.Bundle;
import android.text.TextUtils;

import com.dalmedor.smartcard.Coder;
import com.dalmedor.smartcard.exception.UnProcessableCardException;
import com.dalmedor.smartcard.terminal.IScTerminal;

import java.io.IOException;

/**
 * MifareClassic卡处理类
 */
public class MifareCardHandler implements ISmartCardHandler<MifareClassic> {

    private static final String TAG = "MifareCardHandler";

    /**
     * 处理MifareClassic卡
     * @param mad 传入的MifareClassic对象
     * @return 读卡结果
     * @throws IOException IO异常
     * @throws UnProcessableCardException 不可处理的卡异常
     */
    @Override
    public Bundle onHandleCard(MifareClassic mad) throws IOException, UnProcessableCardException {
        Bundle bundle = new Bundle();
        // 获取tag
        Tag tag = mad.getTag();
        // "success" and "card_type" are written before the UID is checked, but the throw on an
        // empty UID discards the bundle, so a caller never receives those keys without "uid".
        if (tag != null) {
            bundle.putBoolean("success", true);
            bundle.putInt("card_type", 3);
            // 获取卡片id
            String uid = Coder.bytesToHexString(tag.getId());
            if (TextUtils.isEmpty(uid)) {
                // 读取uid为空，则认为是不可处理的卡片类型
                throw new UnProcessableCardException("BankCardHandler: unsupported card type");
            }
            bundle.putString("uid", uid);
        }
        return bundle;
    }

    @Override
    public int getTechType() {
        // This is the same value the handler stores as "card_type".
        return 3;
    }

    @Override
    public Bundle onHandleCard(IScTerminal terminal, Bundle params) throws IOException, UnProcessableCardException {
        return null;
    }
}
