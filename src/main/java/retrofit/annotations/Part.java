package retrofit.annotations;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Denotes a single part of a multi-part request.
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.PARAMETER)
public @interface Part {
  /**
   * Empty when omitted. Encoding is separate and defaults to binary.
   */
  String value() default "";
  /**
   * The encoding of this part. Defaults to {@code binary}.
   */
  String encoding() default "binary";
}
