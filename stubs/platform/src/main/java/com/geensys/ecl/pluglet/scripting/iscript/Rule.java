/*
 * Stand-in for the tool's pluglet engine: marks a public method of a script (an IScript registered
 * as a pluglet) as a validation rule. The rule applies to the targets its first parameter accepts;
 * an optional second parameter RuleScriptContext gets the rule's context. It returns the problem's
 * message, or null when the target is fine.
 */
package com.geensys.ecl.pluglet.scripting.iscript;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Rule {

	String id();

	String label();

	String category() default "";

	String description() default "";
}
