/*
 * Decrypted details of a non-ID card: label, holder name, number and remark. It mirrors
 * IdCardCommentInfo: parseEncrypted decrypts with a card secret key and parses the JSON with
 * CredentialCrypto's Gson, encrypt serializes and encrypts, and parceling writes the four strings
 * in a fixed order.
 */
package com.xiaomi.jr.card.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.xiaomi.jr.card.credential.CredentialCrypto;
import com.xiaomi.jr.ciphersuite.CipherSessionKeys;

public class OtherCardCommentInfo implements Parcelable {
    /**
     * Java field names differ from the JSON keys; the SerializedName values, not the field names,
     * define the stored format.
     */
    @SerializedName("certificateName")
    public String cardName;

    @SerializedName("name")
    public String name;

    @SerializedName("certificateNo")
    public String cardNo;

    @SerializedName("remark")
    public String comment;

    /**
     * Lets callers fill the fields directly and then call encrypt.
     */
    public OtherCardCommentInfo() {
    }

    public String encrypt(String secretKey) {
        return CipherSessionKeys.encrypt(CredentialCrypto.gson.toJson(this), secretKey);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(cardName);
        dest.writeString(name);
        dest.writeString(cardNo);
        dest.writeString(comment);
    }

    public static final Creator<OtherCardCommentInfo> CREATOR = new Creator<OtherCardCommentInfo>() {
        @Override
        public OtherCardCommentInfo createFromParcel(Parcel in) {
            return new OtherCardCommentInfo(in);
        }

        @Override
        public OtherCardCommentInfo[] newArray(int size) {
            return new OtherCardCommentInfo[size];
        }
    };

    /**
     * Reads the four strings in writeToParcel's order.
     */
    protected OtherCardCommentInfo(Parcel in) {
        cardName = in.readString();
        name = in.readString();
        cardNo = in.readString();
        comment = in.readString();
    }

    public static OtherCardCommentInfo parseEncrypted(String encryptedCommentInfo, String secretKey) {
        String decryptedContent = CipherSessionKeys.decrypt(encryptedCommentInfo, secretKey);
        return CredentialCrypto.gson.fromJson(decryptedContent, OtherCardCommentInfo.class);
    }
}
