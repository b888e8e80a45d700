/*
 * Stands in for the smart-card reading library (com.dalmedor.smartcard) that the card handlers
 * in src/main build on: a BER-TLV reader.
 */
package com.dalmedor.smartcard.tlv;

import com.dalmedor.smartcard.ByteArray;
import com.dalmedor.smartcard.exception.InvalidTLVException;
import com.dalmedor.smartcard.exception.TagNotFoundException;

import java.util.ArrayList;
import java.util.List;

public final class TLVParser {
    private TLVParser() {
    }

    /** The TLV objects in data, under one root. */
    public static TLV parseTLVValue(ByteArray data) throws InvalidTLVException {
        TLV root = new TLV(ByteArray.wrap(null), data);
        root.children = parse(data);
        return root;
    }

    private static List<TLV> parse(ByteArray data) throws InvalidTLVException {
        List<TLV> list = new ArrayList<>();
        int i = 0;
        int n = data.length();
        while (i < n) {
            int tagStart = i;
            boolean constructed = (data.get(i) & 0x20) != 0;
            if ((data.get(i++) & 0x1f) == 0x1f) {
                while (i < n && (data.get(i) & 0x80) != 0) {
                    i++;
                }
                i++;
            }
            if (i >= n) {
                throw new InvalidTLVException("truncated tag at " + tagStart);
            }
            ByteArray tag = data.sub(tagStart, i);
            int len = data.get(i++) & 0xff;
            if (len > 0x80) {
                int count = len & 0x7f;
                len = 0;
                for (int k = 0; k < count && i < n; k++) {
                    len = (len << 8) | (data.get(i++) & 0xff);
                }
            }
            if (i + len > n) {
                throw new InvalidTLVException("length past end at " + tagStart);
            }
            TLV tlv = new TLV(tag, data.sub(i, i + len));
            if (constructed) {
                tlv.children = parse(tlv.getValue());
            }
            list.add(tlv);
            i += len;
        }
        return list;
    }

    public static class TLV {
        private final ByteArray mTag;
        private final ByteArray mValue;
        List<TLV> children = new ArrayList<>();

        TLV(ByteArray tag, ByteArray value) {
            mTag = tag;
            mValue = value;
        }

        public ByteArray getValue() {
            return mValue;
        }

        /** The first TLV with this tag at any depth below this one. */
        public TLV findTLV(ByteArray tag) throws TagNotFoundException {
            for (TLV child : children) {
                if (ByteArray.equals(child.mTag, tag)) {
                    return child;
                }
                try {
                    return child.findTLV(tag);
                } catch (TagNotFoundException ignored) {
                    // not below this child
                }
            }
            throw new TagNotFoundException("tag not found");
        }
    }
}
