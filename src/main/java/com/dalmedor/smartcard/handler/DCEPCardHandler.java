/*
 * Reads a digital currency balance from a card through an IScTerminal. A SELECT by AID is sent
 * first, and the read command is sent only if the card answers with the OK status. If the read
 * reply's data is longer than 22 bytes, it is parsed as TLV, the balance tag's value is converted
 * to an int and stored under "e_balance", and "success" is set to true. A missing applet raises
 * UnProcessableCardException and any other select status raises IOException. TLV or tag failures
 * are only logged, so the bundle comes back without "success".
 */
package com.dalmedor.smartcard.handler;

import android.nfc.tech.IsoDep;
import android.os.Bundle;

import com.dalmedor.smartcard.ByteArray;
import com.dalmedor.smartcard.Coder;
import com.dalmedor.smartcard.apdu.BaseCommand;
import com.dalmedor.smartcard.apdu.SelectCommand;
import com.dalmedor.smartcard.exception.InvalidTLVException;
import com.dalmedor.smartcard.exception.TagNotFoundException;
import com.dalmedor.smartcard.exception.UnProcessableCardException;
import com.dalmedor.smartcard.terminal.IScTerminal;
import com.dalmedor.smartcard.terminal.response.ScResponse;
import com.dalmedor.smartcard.tlv.TLVParser;
import com.dalmedor.smartcard.util.LogUtils;

import java.io.IOException;

/**
 * 数字货币卡处理类。使用isodep技术
 * 具体流程为：select AID，选中dc applet后，发送读取指令读取卡片相关信息
 */
public class DCEPCardHandler implements ISmartCardHandler<IsoDep> {
    // dc的aid
    private static final ByteArray AID_DCEP = ByteArray.wrap(new byte[]{});
    // dc的读卡指令
    private static final ByteArray READ_APDU = ByteArray.wrap(new byte[]{});
    // dc余额的TAG
    private static final ByteArray TAG_BALANCE = ByteArray.wrap(new byte[]{});

    /**
     * 实现ISmartCardHandler的方法。使用到ISO7816协议
     * @param dep 传入的终端对象
     * @param params 传入的参数
     * @return 读卡结果
     * @throws IOException IO异常
     * @throws UnProcessableCardException 不可处理的卡
     */
    @Override
    public Bundle onHandleCard(IScTerminal dep, Bundle params) throws IOException,
            UnProcessableCardException {
        // This bundle is returned even when nothing is added to it, so a missing "success" key,
        // which Bundle.getBoolean reads as false, marks a failed read.
        Bundle bundle = new Bundle();
        // 通过select命令选取applet
        BaseCommand selectCmd = new SelectCommand();
        // 设置p1，p1=04表示使用AID的方式处理
        selectCmd.setP1((byte) 0x04);
        // 设置select data的值为dc的AID
        selectCmd.setData(AID_DCEP);
        // The two exchanges go through the same terminal in a fixed order: the read command is
        // sent only after the select has returned the OK status.
        try {
            // 通过select命令选中dc aid对应的applet
            ScResponse selectResponse = dep.transmit(selectCmd.toRawAPDU().toBytes());
            // 如果select dc applet的响应是applet not exist
            if (ByteArray.equals(ScResponse.STATUS_APP_NOTE_EXISTS, selectResponse.getStatus())) {
                // 抛出不支持的卡片类型异常
                throw new UnProcessableCardException("DCEPCardHandler: unsupported card type");
            } else if (ByteArray.equals(selectResponse.getStatus(), ScResponse.STATUS_OK)) {
                // select success， 发送读卡的指令，读出余额
                ScResponse readResponse = dep.transmit(READ_APDU.toBytes());
                // Only the read reply's data is inspected, not its status. Null data, or data of
                // 22 bytes or fewer, leaves the bundle without a balance or "success".
                ByteArray rawData = readResponse.getData();
                // 根据返回的数据长度大于某值，则认为返回余额
                if (rawData != null && rawData.length() > 22) {
                    // 通过TLV解析unpack
                    ByteArray data = TLVParser.parseTLVValue(rawData).findTLV(TAG_BALANCE).getValue();
                    // 将余额的值转为int
                    int balance = Coder.bytesToInt(data.toBytes());
                    // 将余额放到bundle里，读出余额才算成功
                    bundle.putInt("e_balance", balance);
                    bundle.putBoolean("success", true);
                }
            } else {
                // select失败
                throw new IOException("failed to select dc applet");
            }
        } catch (InterruptedException e) {
            // Restoring the interrupt flag before rethrowing as IOException lets callers further
            // up still see that the thread was interrupted.
            Thread.currentThread().interrupt();
            throw new IOException("onHandleCard is interrupted");
        }catch (InvalidTLVException | TagNotFoundException e) {
            // 如果获取TLV失败，或找不到TAG
            LogUtils.e("onHandleCard", "occurs exception: ", e);
        }
        // This line is reached after a successful read, after a short or null reply, or after a
        // logged TLV or tag error; only thrown exceptions skip it.
        return bundle;
    }

    @Override
    public int getTechType() {
        return 1;
    }

    @Override
    public Bundle onHandleCard(IsoDep dep) throws IOException, UnProcessableCardException {
        return null;
    }
}
