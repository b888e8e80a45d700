package com.norlatix.common.entry;

import android.os.Bundle;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * What to open for an entry: its id, whether a page of the app serves it (NATIVE) or only its
 * web address (WEB), that address, and the arguments given with it.
 */
public class EntryData implements Serializable {
    private static final long serialVersionUID = 1L;

    public enum Type {
        /** An entry of the app serves the id. */
        NATIVE,
        /** Only the web address can be opened. */
        WEB
    }

    private final String mId;
    private final Type mType;
    private final String mUrl;
    private final HashMap<String, String> mParams;

    public EntryData(String id, Type type, String url, Map<String, String> params) {
        mId = id;
        mType = type;
        mUrl = url;
        mParams = params != null ? new HashMap<>(params) : new HashMap<>();
    }

    public String getId() {
        return mId;
    }

    public Type getType() {
        return mType;
    }

    /** The web address of the entry; may be null. */
    public String getUrl() {
        return mUrl;
    }

    /**
     * The arguments as extras of a new Bundle: "true" and "false" as booleans, the face check's
     * scene ("faceVerifyScene") as an int, the others as Strings.
     */
    public Bundle toBundle() {
        Bundle bundle = new Bundle();
        for (Map.Entry<String, String> param : mParams.entrySet()) {
            if ("true".equals(param.getValue()) || "false".equals(param.getValue())) {
                bundle.putBoolean(param.getKey(), Boolean.parseBoolean(param.getValue()));
            } else if ("faceVerifyScene".equals(param.getKey()) && param.getValue().matches("\\d{1,9}")) {
                bundle.putInt(param.getKey(), Integer.parseInt(param.getValue()));
            } else {
                bundle.putString(param.getKey(), param.getValue());
            }
        }
        return bundle;
    }

    @Override
    public String toString() {
        return "EntryData{id=" + mId + ", type=" + mType + ", url=" + mUrl + ", params=" + mParams + "}";
    }
}
