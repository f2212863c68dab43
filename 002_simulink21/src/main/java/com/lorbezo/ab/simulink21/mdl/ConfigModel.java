/*
 * Assembles the property set for one block instance: the block type's own properties, followed by
 * those of the choice its case selects. That set is used to build editors, write edited values
 * back, pick the Giotto class and save parameters. createContents remembers the choice it showed,
 * and fill reuses it, so fill must follow createContents on the same model. The other methods
 * choose afresh from the instance.
 */
package com.lorbezo.ab.simulink21.mdl;

import com.lorbezo.ab.simulink21.gpmodeller.GMInstance;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.TabFolder;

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
	/**
	 * Set by createContents and read by fill. It is null before the first createContents or when
	 * no choice applies, and fill then writes only the base properties.
	 */
	private ConfigChoice shownChoice;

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

	/** The properties of the block type, then those of the case's choice for the instance. */
	private List<ConfigProperty> getPropertiesFor(ConfigChoice choice) {
		List<ConfigProperty> all = new ArrayList<ConfigProperty>(properties);
		if (choice != null)
			all.addAll(choice.getProperties());
		return all;
	}

	private ConfigChoice choose(GMInstance inst) {
		return configCase == null ? null : configCase.choose(inst);
	}

	/** Adds the block type's property editors to the general and format tabs of the dialog. */
	public void createContents(TabFolder tabFolder, Composite general, Composite format, GMInstance inst) {
		shownChoice = choose(inst);
		// Any tab other than "general", null included, goes to the format composite.
		for (ConfigProperty p : getPropertiesFor(shownChoice))
			p.addWidget("general".equals(p.getTab()) ? general : format, inst);
	}

	/** Writes the edited values back to the instance. */
	public void fill(GMInstance inst) {
		for (ConfigProperty p : getPropertiesFor(shownChoice))
			p.fill(inst);
	}

	/** The Giotto class of the case's choice for the instance, else that of the block type. */
	public String getGiottoClassName(GMInstance inst) {
		ConfigChoice choice = choose(inst);
		// Falls back to the block type's class when there is no case, no matching choice, or a
		// choice that names no class.
		return choice != null && choice.getGiottoName() != null ? choice.getGiottoName() : giottoName;
	}

	/** Writes one Parameter element per property of the instance's configuration. */
	public void saveParameters(GMInstance inst, PrintWriter ws, int indent) {
		for (ConfigProperty p : getPropertiesFor(choose(inst)))
			p.saveParameter(inst, ws, indent);
	}
}
