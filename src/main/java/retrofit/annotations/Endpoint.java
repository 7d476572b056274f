/*
 * Method annotation kept at runtime, so it is readable through reflection, carrying one string
 * that is empty unless set.
 */
package retrofit.annotations;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Endpoint {
  String value() default "";
}
