/*
 * Callback interface with one method, setError, taking an isMultiAsr flag.
 */
package com.xiaomi.chatbot.speechsdk;

public interface ErrorListener {
    void setError(boolean isMultiAsr);
}
