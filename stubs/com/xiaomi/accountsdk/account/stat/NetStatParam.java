/*
 * Stand-in for the outside account SDK: one request's network figures, as reported to its
 * statistics backend. No built class reads a field of it.
 */
package com.xiaomi.accountsdk.account.stat;

public class NetStatParam {
}
