package com.lorbezo.ab.simulink21.mdl;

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

	public List<ConfigChoice> getChoices() {
		return choices;
	}
}
