/* Stand-in support for the AUTOSAR 2.0, 2.1 and 3.x metamodels: marks a single-valued reference
 * as the container end of the named containment feature of its type (EMF opposites: setting
 * it adds the object to that feature). */
package autosar.stub;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Owner {
	/** name of the containment feature of the container's type */
	String value();
}
