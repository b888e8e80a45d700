/*
 * Declares an empty public class with no fields or methods.
 */
package com.xiaomi.jr.card.credential;

public class CredentialPlaceholder {
}
