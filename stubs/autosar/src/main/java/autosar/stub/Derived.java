/* Stand-in support for the AUTOSAR 2.0, 2.1 and 3.x metamodels: a getter that is computed, not
 * a structural feature. */
package autosar.stub;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Derived {
}
