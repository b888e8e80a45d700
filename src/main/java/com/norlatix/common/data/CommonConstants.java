package com.norlatix.common.data;

/**
 * Base of the wallet SDK's constant holders (WalletApi); it declares no constants of its own.
 */
public class CommonConstants {
}
