/*
 * Reads an XML configuration with a streaming StAX reader into per-model property settings, then
 * serves them to the property dialog and to sample-time lookup. The constructor scans the stream
 * once and hands root, defaultProperties and model elements to reader methods. Each of those
 * methods consumes events up to its own end tag, so nested property elements are collected by the
 * method that owns them. Default properties go to the dialog for every model, and model
 * configurations are keyed by their mdl attribute. getSampleTime resolves the root's cycle path
 * against a model's parsed context tree.
 */
package com.lorbezo.ab.simulink21.mdl;

import com.lorbezo.ab.simulink21.diagram.editor.PropertyDialog;
import com.lorbezo.ab.simulink21.gpmodeller.GMInstance;
import com.lorbezo.ab.simulink21.gpmodeller.GMModel;
import com.lorbezo.ab.simulink21.parsing.SimulinkContext;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

import org.eclipse.swt.widgets.Shell;

public class ZimulConfiguration {

	private static XMLInputFactory inputFactory = XMLInputFactory.newInstance();

	static {
		// External entities are never resolved when reading configuration files
		inputFactory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, Boolean.FALSE);
	}

	/**
	 * Taken from the root's name attribute, and null when that attribute is absent.
	 */
	private String modelNamePath;
	
	/**
	 * Slash-separated path from the root's cycle attribute, read by getSampleTime.
	 */
	private String cyclePath;

	public ZimulConfiguration(File configFile) throws IOException, XMLStreamException {
		this(new FileInputStream(configFile));
	}

	public ZimulConfiguration(InputStream fileInputStream) throws XMLStreamException {
		XMLStreamReader reader = inputFactory.createXMLStreamReader(fileInputStream);
		// Elements with other names are skipped here, including property elements outside
		// defaultProperties or model.
		while (reader.hasNext()) {
			int event = reader.next();
			if (event == XMLStreamConstants.START_ELEMENT) {
				String name = reader.getLocalName();
				if ("root".equals(name)) {
					// readRoot only reads attributes, so this loop still sees the root's children.
					readRoot(reader);
				} else if ("defaultProperties".equals(name)) {
					readDefaultProperties(reader);
				} else if ("model".equals(name)) {
					readModel(reader);
				}
			}
		}
	}

	private ArrayList<ConfigProperty> defaultsProperties = new ArrayList<ConfigProperty>();

	private HashMap<String, ConfigModel> modelConfigs = new HashMap<String, ConfigModel>();

	private void readRoot(XMLStreamReader reader) {
		Map<String, String> attrs = getAttributes(reader);
		this.modelNamePath = attrs.get("name");
		cyclePath = attrs.get("cycle");
	}

	private void readDefaultProperties(XMLStreamReader reader) throws XMLStreamException {
		while (reader.hasNext()) {
			int event = reader.next();
			if (event == XMLStreamConstants.START_ELEMENT) {
				String name = reader.getLocalName();
				if ("property".equals(name)) {
					ConfigProperty prop = readProperty(reader);
					this.defaultsProperties.add(prop);
				}
			} else if (event == XMLStreamConstants.END_ELEMENT) {
				if ("defaultProperties".equals(reader.getLocalName())) {
					return;
				}
			}
		}
	}

	private void readModel(XMLStreamReader reader) throws XMLStreamException {
		Map<String, String> attrs = getAttributes(reader);
		String modelName = attrs.get("mdl");
		String giottoName = attrs.get("giotto");
		ConfigModel confModel = new ConfigModel(modelName, giottoName);

		while (reader.hasNext()) {
			int event = reader.next();
			if (event == XMLStreamConstants.START_ELEMENT) {
				String name = reader.getLocalName();
				if ("property".equals(name)) {
					ConfigProperty p = readProperty(reader);
					confModel.getProperties().add(p);
				} else if ("case".equals(name)) {
					ConfigCase c = readCase(reader);
					// Only the last case element of a model is kept, because each one replaces the
					// previous.
					confModel.setConfigCase(c);
				}
			} else if (event == XMLStreamConstants.END_ELEMENT) {
				if ("model".equals(reader.getLocalName())) {
					break;
				}
			}
		}
		// A later model with the same mdl value replaces the earlier one in the map.
		this.modelConfigs.put(modelName, confModel);
	}

	private ConfigProperty readProperty(XMLStreamReader reader) {
		Map<String, String> attrs = getAttributes(reader);
		String name = attrs.get("name");
		String tab = attrs.get("tab");
		String type = attrs.get("type");
		String enumType = attrs.get("enum");
		return new ConfigProperty(name, tab, type, enumType);
	}

	private ConfigCase readCase(XMLStreamReader reader) throws XMLStreamException {
		Map<String, String> attrs = getAttributes(reader);
		String field = attrs.get("field");
		ConfigCase configCase = new ConfigCase(field);

		while (reader.hasNext()) {
			int event = reader.next();
			if (event == XMLStreamConstants.START_ELEMENT) {
				String name = reader.getLocalName();
				if ("choice".equals(name)) {
					ConfigChoice c = readChoice(reader, false);
					configCase.getChoices().add(c);
				} 
				// Both choice and default children become ConfigChoice entries in document order,
				// and only the flag tells them apart.
				if ("default".equals(name)) {
					ConfigChoice c = readChoice(reader, true);
					configCase.getChoices().add(c);
				}
			} else if (event == XMLStreamConstants.END_ELEMENT) {
				String name = reader.getLocalName();
				if ("case".equals(name)) {
					break;
				}
			}
		}
		return configCase;
	}

	private ConfigChoice readChoice(XMLStreamReader reader, boolean isDefault) throws XMLStreamException {
		Map<String, String> attrs = getAttributes(reader);
		String value = attrs.get("value");
		String giottoName = attrs.get("giotto");
		ConfigChoice choice = new ConfigChoice(value, giottoName, isDefault);

		while (reader.hasNext()) {
			int event = reader.next();
			if (event == XMLStreamConstants.START_ELEMENT) {
				String name = reader.getLocalName();
				if ("property".equals(name)) {
					ConfigProperty p = readProperty(reader);
					choice.getProperties().add(p);
				}
			} else if (event == XMLStreamConstants.END_ELEMENT) {
				// Either end tag closes the choice, since readChoice reads both element kinds.
				String name = reader.getLocalName();
				if ("choice".equals(name)) {
					break;
				}
				if ("default".equals(name)) {
					break;
				}
			}
		}
		return choice;
	}

	private static Map<String, String> getAttributes(XMLStreamReader reader) {
		// Missing attributes read as null from this map. Namespace prefixes are dropped because
		// only local names are stored.
		Map<String, String> attrs = new HashMap<String, String>(0);
		int count = reader.getAttributeCount();
		for (int i = 0; i < count; i++) {
			attrs.put(reader.getAttributeLocalName(i), reader.getAttributeValue(i));
		}
		return attrs;
	}

	public void openPropertySheet(GMInstance gmi) {
		GMModel model = gmi.getGmmodel();
		ConfigModel config = getConfig(model);
		// A model with no configuration opens no dialog.
		if (config != null) {
			PropertyDialog dialog = new PropertyDialog(new Shell(), gmi, config, defaultsProperties);
			dialog.open();
		}
	}

	public ConfigModel getConfig(GMModel model) {
		// Every subsystem shares the single SubSystem entry instead of using its own name.
		return modelConfigs.get(model.isSubSystem() ? "SubSystem" : model.getName());
	}


	/**
	 * For cycle $bdroot/A/B, the first segment sets ctxt to the model's root context, A is found
	 * as a subcontext, and B's string value is returned. A missing subcontext gives auto. The
	 * first segment must be $bdroot so that ctxt is set before any lookup.
	 */
	public String getSampleTime(GMModel model) {
		String[] paths = this.cyclePath.split("/");
		SimulinkContext ctxt = null;
		for (int i = 0; i < paths.length; i++) {
			String p = paths[i];
			if (p.equals("$bdroot")) {
				ctxt = model.getMdlOrigin().getRootContexte();
			} else {
				if (i < paths.length - 1) {
					ctxt = ctxt.findSubContextNamed(p);
					if (ctxt == null) {
						return "auto";
					}
				} else {
					return ctxt.findValueST(p, false);
				}
			} 
				
		}
		return "auto";
	}

}
