/* Stand-in support for the AUTOSAR 2.0, 2.1 and 3.x metamodels: marks a list getter as a plain
 * (non-containment) reference list. */
package autosar.stub;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Refers {
}
