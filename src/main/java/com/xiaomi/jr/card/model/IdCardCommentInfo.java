/*
 * Decrypted identity-card details. parseEncrypted decrypts a comment string with a card secret key
 * and maps the JSON onto this class through the shared Gson instance in CredentialCrypto; encrypt
 * does the reverse, serializing this object and encrypting it with a given key, so the two
 * round-trip when the same key is used. The object is also Parcelable so it can travel inside a
 * parceled CardSummary.
 */
package com.xiaomi.jr.card.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.xiaomi.jr.card.credential.CredentialCrypto;
import com.xiaomi.jr.ciphersuite.CipherSessionKeys;

public class IdCardCommentInfo implements Parcelable {
    @SerializedName("name")
    public String name;

    @SerializedName("citizenIdNo")
    public String citizenIdNo;

    @SerializedName("validPeriodFrom")
    public String validPeriodFrom;

    @SerializedName("validPeriodTo")
    public String validPeriodTo;

    @SerializedName("address")
    public String address;

    @SerializedName("issuingAuthority")
    public String issuingAuthority;

    @SerializedName("longTermValidity")
    public boolean longTermValidity;

    /**
     * Field order here must match writeToParcel; longTermValidity travels as one byte, nonzero
     * meaning true.
     */
    protected IdCardCommentInfo(Parcel in) {
        name = in.readString();
        citizenIdNo = in.readString();
        validPeriodFrom = in.readString();
        validPeriodTo = in.readString();
        address = in.readString();
        issuingAuthority = in.readString();
        longTermValidity = in.readByte() != 0;
    }

    /**
     * The Gson output uses the SerializedName keys, which is the shape parseEncrypted expects
     * back.
     */
    public String encrypt(String secretKey) {
        return CipherSessionKeys.encrypt(CredentialCrypto.gson.toJson(this), secretKey);
    }

    public static final Creator<IdCardCommentInfo> CREATOR = new Creator<IdCardCommentInfo>() {
        @Override
        public IdCardCommentInfo createFromParcel(Parcel in) {
            return new IdCardCommentInfo(in);
        }

        @Override
        public IdCardCommentInfo[] newArray(int size) {
            return new IdCardCommentInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(citizenIdNo);
        dest.writeString(validPeriodFrom);
        dest.writeString(validPeriodTo);
        dest.writeString(address);
        dest.writeString(issuingAuthority);
        dest.writeByte((byte) (longTermValidity ? 1 : 0));
    }

    /**
     * Gson returns null for null or empty JSON, in which case CardSummary's ID-card accessors
     * return null.
     */
    public static IdCardCommentInfo parseEncrypted(String encryptedCommentInfo, String secretKey) {
        String decryptedContent = CipherSessionKeys.decrypt(encryptedCommentInfo, secretKey);
        return CredentialCrypto.gson.fromJson(decryptedContent, IdCardCommentInfo.class);
    }
}
