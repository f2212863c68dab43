/*
 * Writes a GMModel to an XML ".giml" file, named from the model's "_MDL" property with its
 * extension replaced. Using a mapping read from the "mapping.xml" classpath resource, saveModel
 * emits one Block per non-annotation instance and one Connection per link. It then recurses into
 * the models of subsystem instances, nesting each one a level deeper. Block ids come from a
 * counter shared across the whole export, and connections refer to blocks by those numbers.
 */
package com.lorbezo.ab.simulink21.giotto;

import com.lorbezo.ab.simulink21.gpmodeller.GMInstance;
import com.lorbezo.ab.simulink21.gpmodeller.GMInstancePort;
import com.lorbezo.ab.simulink21.gpmodeller.GMLink;
import com.lorbezo.ab.simulink21.gpmodeller.GMModel;
import com.lorbezo.ab.simulink21.gpmodeller.GMObject;
import com.lorbezo.ab.simulink21.mdl.ConfigModel;
import com.lorbezo.ab.simulink21.mdl.ZimulConfiguration;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.util.HashMap;

import javax.xml.stream.XMLStreamException;

public class GiottoTranslator {

	/**
	 * Each object gets a number on first request and keeps it afterwards; this class never clears
	 * the map, so a second export with the same translator continues the numbering.
	 */
	HashMap<GMObject, Integer> map_ids = new HashMap<GMObject, Integer>();
	private int currentId = 0;
	
	public void export (GMModel model) {	
		try {		
			InputStream is = getClass().getClassLoader().getResourceAsStream("mapping.xml");
			ZimulConfiguration zimulConf = new ZimulConfiguration(is);
			
			String mdlName = model.getPropertyNamed("_MDL");
			int i = mdlName.lastIndexOf('.');
			// Example: "plant.mdl" yields "plant.giml", cut at the last dot.
			String filename = mdlName.substring(0, i) + ".giml"; //$NON-NLS-1$
			PrintWriter ws = new PrintWriter(new BufferedWriter(new FileWriter(filename)));
			saveModel(model, zimulConf, ws, 0);
			ws.close();			
		} catch (IOException e) {
			e.printStackTrace();
		} catch (XMLStreamException e) {
			e.printStackTrace();
		}		
	}
	
	private void saveModel(GMModel model, ZimulConfiguration zimulConf,	PrintWriter ws, int tab) {
		tabs(ws, tab);
		ws.printf("<GiottoModel name =\"%1$s\">\n", model.getName()); 
		// Only the top-level model gets a Cycle block with the sample time; on a fresh translator
		// it takes id 0.
		if (tab == 0) 
		{			
			//ajout d'un bloc d'echantillonnage
			String sampleTime = zimulConf.getSampleTime(model);
			tabs(ws, tab+1);
			ws.printf("<Block id=\"%1$d\" class=\"Cycle\" SampleTime=\"%2$s\"/>\n", getId(model), sampleTime);
		}

		// ajout de blocs
		for (GMInstance gmi : model.getInstances()) {

			GMModel m = gmi.getGmmodel();
			if (!m.isAnnotation()) {
				ConfigModel configModel = zimulConf.getConfig(m);
				// When there is no mapping entry, the block class is the referenced model's name
				// and no parameters are written.
				String giottoClassName = configModel == null ? m.getName() : configModel.getGiottoClassName(gmi);
				tabs(ws, tab+1);
				ws.printf("<Block id=\"%1$d\" class=\"%2$s\" name=\"%3$s\">\n", getId(gmi), giottoClassName, gmi.getName());	
				if (configModel != null) configModel.saveParameters(gmi, ws, tab+2);
				tabs(ws, tab+1);
				ws.printf("</Block>\n");			
			}
		}
		
		// ajout de liens
		for (GMLink lk : model.getLinks()) {			
			tabs(ws, tab+1);
			ws.printf("<Connection>\n");
			
			GMInstancePort srcPort = lk.getSrcPort();
			GMInstancePort dstPort = lk.getDestPort();
			tabs(ws, tab+2);
			// An endpoint instance that has not been numbered yet gets a new id here.
			ws.printf("<origin block=\"%1$d\" port=\"%2$d\"/>\n", getId(srcPort.getInstance()), srcPort.getPortIndex());
			tabs(ws, tab+2);
			ws.printf("<destination block=\"%1$d\" port=\"%2$d\"/>\n", getId(dstPort.getInstance()), dstPort.getPortIndex());			
			
			tabs(ws, tab+1);
			ws.printf("</Connection>\n");				
		}
		
		// sous-systemes
		for (GMInstance gmi : model.getInstances()) {
			
			// recherche de subsystems
			GMModel m = gmi.getGmmodel();
			// Subsystems are written after this model's links but before its closing tag, so they
			// appear nested inside it.
			if (m.isSubSystem())
				saveModel(m, zimulConf, ws, tab+1);	
		}
		
		tabs(ws, tab);
		ws.printf("</GiottoModel>\n");			
	}
	
	public static void tabs(PrintWriter ws, int tab) {
		for (int i = 0; i < tab; i++)
			ws.print('\t');		
	}

	private Integer getId(GMObject item) {
		Integer i = map_ids.get(item);
		if (i == null) {
			// Post-increment returns the current value and then advances it, so the first call
			// gives 0 and the next new object gets 1.
			map_ids.put(item, currentId);
			return currentId++;
		}
		return i;
	}
}
