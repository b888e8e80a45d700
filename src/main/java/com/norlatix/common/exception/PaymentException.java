package com.norlatix.common.exception;

/**
 * A failure of the wallet SDK's payment calls.
 */
public class PaymentException extends Exception {

    public PaymentException(Throwable cause) {
        super(cause);
    }
}
