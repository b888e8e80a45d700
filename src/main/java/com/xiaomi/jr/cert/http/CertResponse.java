package com.xiaomi.jr.cert.http;

/**
 * Base of the certificate service's replies; each reply adds the fields it reads.
 */
public class CertResponse {
}
