/* Stand-in support for the AUTOSAR 2.0, 2.1 and 3.x metamodels: marks a single-valued reference
 * (on its getter or setter) as containment. Lists contain unless marked @Refers. */
package autosar.stub;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Contains {
}
