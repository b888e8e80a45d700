package app.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import javax.lang.model.element.Modifier;

/**
 * Specify the requisite modifiers for the annotated element.
 * 
 * 指定修订符
 */
@Documented
@Retention(RetentionPolicy.CLASS)
@Target(ElementType.ANNOTATION_TYPE)
public @interface RequiredModifiers {
    /**
     * Modifiers the annotated element must carry; kept in class files but not visible to runtime
     * reflection.
     */
    Modifier[] value();
}
