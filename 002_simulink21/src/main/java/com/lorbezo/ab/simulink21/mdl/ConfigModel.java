package com.lorbezo.ab.simulink21.mdl;

import java.util.ArrayList;
import java.util.List;

/**
 * Configuration of one block type (a model element of the configuration file read by
 * {@link ZimulConfiguration}): its Simulink name, its Giotto class, its properties and the case
 * that selects further properties by the value of a field.
 */
public class ConfigModel {

	private final String mdlName;
	private final String giottoName;
	private final List<ConfigProperty> properties = new ArrayList<ConfigProperty>();
	private ConfigCase configCase;

	public ConfigModel(String mdlName, String giottoName) {
		this.mdlName = mdlName;
		this.giottoName = giottoName;
	}

	public List<ConfigProperty> getProperties() {
		return properties;
	}

	public void setConfigCase(ConfigCase configCase) {
		this.configCase = configCase;
	}
}
