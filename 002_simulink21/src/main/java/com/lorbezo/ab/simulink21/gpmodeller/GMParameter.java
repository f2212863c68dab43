/*
 * Stateless class whose package-private constructor keeps creation inside this package.
 */
package com.lorbezo.ab.simulink21.gpmodeller;

/**
 * Parameter of a {@link GMModel} (element of {@link GMModel#getParameters()}); it carries nothing yet.
 */
public class GMParameter {

	GMParameter() {
	}
}
