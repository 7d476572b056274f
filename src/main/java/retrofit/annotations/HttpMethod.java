package retrofit.annotations;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Denotes an HTTP operation.
 */

@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface HttpMethod {
  /**
   * The HTTP method.
   */
  String method();

  /**
   * Empty when omitted, whereas method has no default and must always be given.
   */
  String path() default "";

  /**
   * Whether this operation may contain a request body.
   */
  boolean hasBody() default false;
}
