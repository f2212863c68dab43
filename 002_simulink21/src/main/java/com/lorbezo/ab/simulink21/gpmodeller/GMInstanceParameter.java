/*
 * Class with no state; its package-private constructor limits creation to this package.
 */
package com.lorbezo.ab.simulink21.gpmodeller;

/**
 * Parameter of a {@link GMInstance} (element of {@link GMInstance#getParameters()}); it carries
 * nothing yet.
 */
public class GMInstanceParameter {

	GMInstanceParameter() {
	}
}
