/*
 * Stand-in for the wallet SDK's hybrid (web) module: a parsed hybrid configuration. No built class
 * reads it.
 */
package com.braneto.internal.hybrid;

public class Config {
}
