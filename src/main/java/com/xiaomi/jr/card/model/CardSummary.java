/*
 * Holds one card's list data as Gson parses it, with comment info and secret key still encrypted.
 * decryptDetails turns a password into the card's secret key and uses that key to fill either the
 * ID-card or the other-card detail object, chosen by credentialType. Name, number and label
 * accessors read whichever detail object matches the type and give null until it is set; masked
 * forms are cached on first success. Parceling carries every field, decrypted ones included, in
 * one fixed order.
 */
package com.xiaomi.jr.card.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.xiaomi.jr.card.R;
import com.xiaomi.jr.ciphersuite.CipherSessionKeys;

public class CardSummary implements Parcelable {
    @SerializedName("credentialId")
    public String credentialId;

    @SerializedName("commentInfo")
    public String encryptedCommentInfo;

    @SerializedName("credentialType")
    public String credentialType;

    @SerializedName("defaultCredential")
    public boolean defaultCredential;

    @SerializedName("orderNum")
    public int orderNum;

    @SerializedName("secretKey")
    public String encryptedSecretKey;

    @SerializedName("imageIdList")
    public String imageIdList;

    /**
     * Both stay null after Gson parsing; each decryptDetails call fills only the one isIdCard
     * selects.
     */
    private IdCardCommentInfo idCardInfo;
    private OtherCardCommentInfo otherCardInfo;

    /**
     * Caches for the masked getters; once set they are never recomputed, even if decryptDetails
     * later changes the details.
     */
    private String maskedCardNo;
    private String maskedName;

    // transient: Gson maps "secretKey" to encryptedSecretKey; this is the decrypted one
    private transient String secretKey;

    /**
     * Must read in exactly writeToParcel's order, or every later field is misread.
     */
    protected CardSummary(Parcel in) {
        credentialId = in.readString();
        encryptedCommentInfo = in.readString();
        credentialType = in.readString();
        defaultCredential = in.readByte() != 0;
        orderNum = in.readInt();
        encryptedSecretKey = in.readString();
        imageIdList = in.readString();
        idCardInfo = in.readParcelable(IdCardCommentInfo.class.getClassLoader());
        otherCardInfo = in.readParcelable(OtherCardCommentInfo.class.getClassLoader());
        maskedCardNo = in.readString();
        maskedName = in.readString();
        secretKey = in.readString();
    }

    public String getCardName(Context context) {
        // ID cards get a fixed resource label; others use the decrypted certificate name.
        return isIdCard() ? context.getString(R.string.card_folder_id_card) : otherCardInfo != null ? otherCardInfo.cardName : null;
    }

    public String getName() {
        return isIdCard() ? (idCardInfo != null ? idCardInfo.name : null) : (otherCardInfo != null ? otherCardInfo.name : null);
    }

    public IdCardCommentInfo getIdCardInfo() {
        return idCardInfo;
    }

    public String getSecretKey() {
        return secretKey;
    }

    public OtherCardCommentInfo getOtherCardInfo() {
        return otherCardInfo;
    }

    public boolean isIdCard() {
        // A null credentialType counts as not an ID card.
        return TextUtils.equals("id_card", credentialType);
    }

    // Keeps only the first and last characters of the card number visible.
    public String getMaskedCardNo() {
        // A null or empty number leaves the cache null, so the next call tries again.
        if (maskedCardNo == null) {
            String cardNo = getCardNo();
            if (cardNo != null && cardNo.length() > 0) {
                if (cardNo.length() == 1) {
                    maskedCardNo = "****************" + cardNo;
                } else {
                    StringBuffer stringBuffer = new StringBuffer(cardNo);
                    // The middle, of any length, becomes exactly sixteen stars: "12345" replaces
                    // indices 1 to 3 and gives "1", sixteen stars, "5".
                    stringBuffer.replace(1, cardNo.length() - 1, "****************");
                    maskedCardNo = stringBuffer.toString();
                }
            }
        }
        return maskedCardNo;
    }

    // Keeps only the last character of the name visible.
    public String getMaskedName() {
        if (maskedName == null) {
            String name = getName();
            if (name != null && name.length() > 0) {
                // A single character gets one star prefixed ("a" to "*a"); longer names keep only
                // the last character behind one star, so "abcd" gives "*d".
                if (name.length() == 1) {
                    maskedName = "*" + name;
                } else {
                    StringBuffer stringBuffer = new StringBuffer(name);
                    stringBuffer.replace(0, name.length() - 1, "*");
                    maskedName = stringBuffer.toString();
                }
            }
        }
        return maskedName;
    }

    public static final Creator<CardSummary> CREATOR = new Creator<CardSummary>() {
        @Override
        public CardSummary createFromParcel(Parcel in) {
            return new CardSummary(in);
        }

        @Override
        public CardSummary[] newArray(int size) {
            return new CardSummary[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(credentialId);
        dest.writeString(encryptedCommentInfo);
        dest.writeString(credentialType);
        dest.writeByte((byte) (defaultCredential ? 1 : 0));
        dest.writeInt(orderNum);
        dest.writeString(encryptedSecretKey);
        dest.writeString(imageIdList);
        dest.writeParcelable(idCardInfo, flags);
        dest.writeParcelable(otherCardInfo, flags);
        // The cached masks and the decrypted key are parceled as well, so the receiver needs no
        // second decryptDetails.
        dest.writeString(maskedCardNo);
        dest.writeString(maskedName);
        dest.writeString(secretKey);
    }

    public String getCardNo() {
        return isIdCard() ? (idCardInfo != null ? idCardInfo.citizenIdNo : null) : (otherCardInfo != null ? otherCardInfo.cardNo : null);
    }

    /**
     * The password unwraps the per-card key, which is stored and then decrypts the comment info
     * JSON.
     */
    public void decryptDetails(String password) {
        String secretKey = CipherSessionKeys.decrypt(encryptedSecretKey, password);
        this.secretKey = secretKey;
        if (isIdCard()) {
            idCardInfo = IdCardCommentInfo.parseEncrypted(encryptedCommentInfo, secretKey);
        } else {
            otherCardInfo = OtherCardCommentInfo.parseEncrypted(encryptedCommentInfo, secretKey);
        }
    }
}
