/*
 * Stand-in for the outside account SDK: the native page a server error asks the app to open. No
 * built class reads a field of it.
 */
package com.xiaomi.accountsdk.account.serverpassthrougherror.data;

public class NativePageInfo {
}
