/*
 * Declares a method annotation, retained at runtime for reflection. Its single string value has no
 * default and must be supplied at every use.
 */
package sender.JSON;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented @Retention(RetentionPolicy.RUNTIME) @Target(ElementType.METHOD)

public @interface JSONPropertyName {

    String value();

}
