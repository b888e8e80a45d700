/*
 * Declares an empty package-private interface with no methods.
 */
package com.norlatix.wallet;

interface WalletMarker {}
