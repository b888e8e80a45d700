package app.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

/**
 * Marks a method whose returned value is its result.
 */
@Documented
@Target(ElementType.METHOD)
public @interface ResultAnnotation {
}
