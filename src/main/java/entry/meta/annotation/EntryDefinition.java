package entry.meta.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a {@link com.norlatix.common.entry.LocalEntry} and names the entry id it serves.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface EntryDefinition {
    String id();

    /** Whether the entry hands a result back to the caller's request code. */
    boolean needReturnResult() default false;
}
