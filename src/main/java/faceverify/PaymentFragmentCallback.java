package faceverify;

/**
 * Marks a payment page that runs a face check and hands its result back as the page's result.
 */
public interface PaymentFragmentCallback {
}
