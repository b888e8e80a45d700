/*
 * A Gson-mapped subset of the card summary fields under the same JSON keys, with comment info and
 * secret key left in encrypted form.
 */
package com.xiaomi.jr.card.model;

import com.google.gson.annotations.SerializedName;

public class CardSummaryRecord {
    @SerializedName("credentialId")
    public String credentialId;

    @SerializedName("commentInfo")
    public String encryptedCommentInfo;

    @SerializedName("secretKey")
    public String encryptedSecretKey;

    @SerializedName("imageIdList")
    public String imageIdList;
}
