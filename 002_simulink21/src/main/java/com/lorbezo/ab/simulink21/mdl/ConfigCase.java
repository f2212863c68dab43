/*
 * Holds the ordered choices of one case and selects one for an instance by comparing the
 * instance's system property, read under the field name, with each choice's value.
 */
package com.lorbezo.ab.simulink21.mdl;

import com.lorbezo.ab.simulink21.gpmodeller.GMInstance;

import java.util.ArrayList;
import java.util.List;

/**
 * Choice of a block configuration by the value of the property named field: one
 * {@link ConfigChoice} per value, and the default one.
 */
public class ConfigCase {

	private final String field;
	private final List<ConfigChoice> choices = new ArrayList<ConfigChoice>();

	public ConfigCase(String field) {
		this.field = field;
	}

	/**
	 * Returns the live list, so callers fill the case by adding to it.
	 */
	public List<ConfigChoice> getChoices() {
		return choices;
	}

	/** The choice whose value is the instance's value of the field, else the default one (or null). */
	public ConfigChoice choose(GMInstance inst) {
		String v = inst.getSystemPropertyNamed(field);
		ConfigChoice byDefault = null;
		// A matching value returns at once, while a default choice is remembered, the last one
		// winning if there are several. For example, with choices A, default, B: value "B" gives
		// B, and value "C" gives the default.
		for (ConfigChoice c : choices) {
			if (c.isDefault())
				byDefault = c;
			else if (c.getValue() != null && c.getValue().equals(v))
				return c;
		}
		return byDefault;
	}
}
