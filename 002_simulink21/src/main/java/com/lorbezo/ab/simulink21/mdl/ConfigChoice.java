/*
 * Branch data fixed at construction, plus a live property list that callers fill. A null
 * giottoName leaves the block type's own class in force.
 */
package com.lorbezo.ab.simulink21.mdl;

import java.util.ArrayList;
import java.util.List;

/**
 * One branch of a {@link ConfigCase}: the field value it applies to (none for the default
 * branch), the Giotto class it gives and the properties it adds.
 */
public class ConfigChoice {

	private final String value;
	private final String giottoName;
	private final boolean isDefault;
	private final List<ConfigProperty> properties = new ArrayList<ConfigProperty>();

	/**
	 * A default choice is recognised by the flag, not by a null value; ConfigCase never compares a
	 * default's value.
	 */
	public ConfigChoice(String value, String giottoName, boolean isDefault) {
		this.value = value;
		this.giottoName = giottoName;
		this.isDefault = isDefault;
	}

	public List<ConfigProperty> getProperties() {
		return properties;
	}

	public String getValue() {
		return value;
	}

	public String getGiottoName() {
		return giottoName;
	}

	public boolean isDefault() {
		return isDefault;
	}
}
