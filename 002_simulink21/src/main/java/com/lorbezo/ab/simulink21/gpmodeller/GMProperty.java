/*
 * Mutable name and value pair. Both fields start as null, and the setters accept any value, null
 * included. The package-private constructor keeps creation inside the package.
 */
package com.lorbezo.ab.simulink21.gpmodeller;

/**
 * Named text value of a {@link GMObject}; created through {@link GpmodellerFactory}.
 */
public class GMProperty {

	private String name;
	private String value;

	GMProperty() {
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
