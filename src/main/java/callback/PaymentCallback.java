package callback;

import com.norlatix.counter.data.NavigateResult;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * A page of a pay flow that hears where the flow goes next.
 */
public interface PaymentCallback {

    void onNavigate(NavigateResult result);

    /**
     * Marks the page's field that tells whether it has gone on to another page.
     */
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.FIELD)
    @interface Navigated {
    }
}
