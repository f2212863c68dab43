package com.lorbezo.ab.simulink21.mdl;

/**
 * One property of a block configuration: its name, the dialog tab that shows it ("general" or
 * the format tab), its type and, for an enumeration, the enumeration's name.
 */
public class ConfigProperty {

	private final String name;
	private final String tab;
	private final String type;
	private final String enumType;

	public ConfigProperty(String name, String tab, String type, String enumType) {
		this.name = name;
		this.tab = tab;
		this.type = type;
		this.enumType = enumType;
	}
}
