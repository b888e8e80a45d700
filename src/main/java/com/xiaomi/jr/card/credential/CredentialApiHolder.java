/*
 * Creates a single shared CredentialService lazily and returns it as CredentialApi. It uses
 * double-checked locking on a volatile field, so concurrent callers get one fully built instance.
 */
package com.xiaomi.jr.card.credential;

public class CredentialApiHolder {
    private static volatile CredentialApi instance;

    public static CredentialApi get() {
        if (instance == null) {
            synchronized (CredentialApiHolder.class) {
                if (instance == null) {
                    instance = new CredentialService();
                }
            }
        }
        return instance;
    }
}
