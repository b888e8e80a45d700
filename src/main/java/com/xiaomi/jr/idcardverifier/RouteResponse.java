/*
 * Adds to CertResponse an int that Gson fills from JSON "dataSource".
 */
package com.xiaomi.jr.idcardverifier;

import com.google.gson.annotations.SerializedName;

import com.xiaomi.jr.cert.http.CertResponse;

public class RouteResponse extends CertResponse {
    @SerializedName("dataSource")
    public int dataSource;
}
