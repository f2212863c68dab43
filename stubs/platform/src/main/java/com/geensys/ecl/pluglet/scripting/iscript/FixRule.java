/*
 * Stand-in for the tool's pluglet engine: marks a public method of a script as a quick fix of the
 * rule with the same id. Its one parameter takes the target of a marker (or, as an array, the
 * targets of all the markers fixed at once); it returns whether the problem is repaired.
 */
package com.geensys.ecl.pluglet.scripting.iscript;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface FixRule {

	String id();

	String label();

	String category() default "";
}
