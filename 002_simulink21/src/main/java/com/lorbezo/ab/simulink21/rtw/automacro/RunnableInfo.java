/*
 * Indexes the data accesses of one runnable entity by the name of the matching Simulink port, so
 * that callers can look a name up and learn how it is accessed. The constructor walks the
 * runnable's send points, receive points, read accesses, write accesses, and read and written
 * inter-runnable variables, in that order. For each one it builds a RunnableAttributes and stores
 * it under a key taken from persistence info or from the short name. Each successful
 * getRunnableInfo lookup marks its entry found and removes its name from the unused list, so
 * reading that list afterwards gives the names no caller asked for.
 */
package com.lorbezo.ab.simulink21.rtw.automacro;

import autosar21.swcomponent.internalbehavior.RunnableEntity;
import autosar21.swcomponent.internalbehavior.dataelements.DataReadAccess;
import autosar21.swcomponent.internalbehavior.dataelements.DataReceivePoint;
import autosar21.swcomponent.internalbehavior.dataelements.DataSendPoint;
import autosar21.swcomponent.internalbehavior.dataelements.DataWriteAccess;
import autosar21.swcomponent.internalbehavior.interrunnablecommunication.InterRunnableVariable;

import com.lorbezo.ab.simulink21.gpmodeller.functional_layer.GMUtil;

import java.util.ArrayList;
import java.util.HashMap;

import org.eclipse.emf.common.util.EList;

class RunnableInfo{
	/**
	 * Maps each key to its attributes, with one entry per distinct key; callers of getRunnableInfo
	 * receive the stored object itself.
	 */
	private HashMap<String,RunnableAttributes> RunPortInfo = new HashMap<String,RunnableAttributes>();
	/**
	 * Keys not yet requested through getRunnableInfo, in insertion order. It starts with every key
	 * added and shrinks as lookups succeed. An inter-runnable key added twice appears here twice.
	 */
	private ArrayList<String>RunPortNoUtilise= new ArrayList<String>();
	/**
	 * One two-element list per added entry, holding a name and then the key. For port accesses
	 * both are equal; for inter-runnable variables the first is the bare name and the second may
	 * carry the "irv_" prefix.
	 */
	private ArrayList<ArrayList<String>> ReturnList = new ArrayList<ArrayList<String>>();

	public RunnableInfo(RunnableEntity runn){
		RunnableEntity runnableEn = runn;
		EList<DataSendPoint> ListDSP = runnableEn.getDataSendPoints();            // Data send point list for the runnable
		EList<DataReceivePoint> ListDRP = runnableEn.getDataReceivePoints();      // Data receive point list for the runnable
		EList<DataReadAccess> ListDRA = runnableEn.getDataReadAccess();           // Data read access list for the runnable
		EList<DataWriteAccess> ListDWA = runnableEn.getDataWriteAccess();         // Data write access list for the runnable
		EList<InterRunnableVariable> ListReadIRV = runnableEn.getReadVariables(); // Data Inter Runnable Variable Read list for the runnable
		EList<InterRunnableVariable> ListWriteIRV= runnableEn.getWrittenVariables(); // Data Inter Runnable Variable Write list for the runnable
		
		// Reused by every loop below and reset at the start of each iteration.
		String SimulinkPortName = null;
		String stri = null;
		
		// Send points write through a provided port, so inOut is true; they are neither
		// inter-runnable nor implicit.
		for( DataSendPoint dsp  : ListDSP){
			RunnableAttributes attributes = new RunnableAttributes();
			SimulinkPortName = null;
			stri = null;
			
			attributes.setInOut(true);
			attributes.setIsIRV(false);
			attributes.setIsImplicit(false);
			attributes.setIsQueued(dsp.getDataElement().getDataElementPrototype().getIsQueued());
			attributes.setPortname(dsp.getDataElement().getPPortPrototype().getShortName());
			attributes.setDataelem(dsp.getDataElement().getDataElementPrototype().getShortName());

			/* Search for the source port name in the persistence info */
			if(GMUtil.getPersistanceInfo(dsp, "_mdl")!= null){
				// The key is the text after the first "$": "blk$Out1" gives "Out1". When there is
				// no "$", indexOf gives -1 and the whole string is kept.
				stri = GMUtil.getPersistanceInfo(dsp, "_mdl");
				SimulinkPortName = stri.substring(stri.indexOf("$")+1);
			}
			else{
				// Without persistence info, the P-port short name is cut after its "pp_" prefix:
				// "pp_Speed" gives "Speed".
				SimulinkPortName = dsp.getDataElement().getPPortPrototype().getShortName();
				SimulinkPortName = SimulinkPortName.substring(SimulinkPortName.indexOf("pp_")+3);
			}
			// Save the attributes in a HashMap keyed by the Simulink port name; duplicates are ignored
			if(!RunPortInfo.containsKey(SimulinkPortName)){
				// The four port loops skip keys already present, so the first access to claim a
				// name wins: send points, then receive points, then reads, then writes.
				RunPortInfo.put(SimulinkPortName, attributes);
				RunPortNoUtilise.add(SimulinkPortName);
				ArrayList<String> list = new ArrayList<String>();
				list.add(SimulinkPortName);
				list.add(SimulinkPortName);
				ReturnList.add(list);
			}
			
			
			
		}
		// Receive points use the required port, so inOut is false and the fallback cuts after
		// "rp_" instead of "pp_".
		for( DataReceivePoint drp  : ListDRP){
			RunnableAttributes attributes = new RunnableAttributes();
			SimulinkPortName = null;
			stri = null;

			attributes.setInOut(false);
			attributes.setIsIRV(false);
			attributes.setIsImplicit(false);
			attributes.setIsQueued(drp.getDataElement().getDataElementPrototype().getIsQueued());
			attributes.setPortname(drp.getDataElement().getRPortPrototype().getShortName());
			attributes.setDataelem(drp.getDataElement().getDataElementPrototype().getShortName());
			
			if(GMUtil.getPersistanceInfo(drp, "_mdl")!= null){
				stri = GMUtil.getPersistanceInfo(drp, "_mdl");
				SimulinkPortName = stri.substring(stri.indexOf("$")+1);
			}
			else{
				SimulinkPortName = drp.getDataElement().getRPortPrototype().getShortName();
				SimulinkPortName = SimulinkPortName.substring(SimulinkPortName.indexOf("rp_")+3);		
			}
			// Save the attributes in a HashMap keyed by the Simulink port name; duplicates are ignored
			
			if(!RunPortInfo.containsKey(SimulinkPortName)){
				RunPortInfo.put(SimulinkPortName, attributes);
				RunPortNoUtilise.add(SimulinkPortName);
				ArrayList<String> list = new ArrayList<String>();
				list.add(SimulinkPortName);
				list.add(SimulinkPortName);
				ReturnList.add(list);

			}
			
			
		}
		
		// Read accesses are handled like receive points, with the same port and prefix handling,
		// except that isImplicit is true.
		for( DataReadAccess dra  : ListDRA){
			RunnableAttributes attributes = new RunnableAttributes();
			SimulinkPortName = null;
			stri = null;

			attributes.setInOut(false);
			attributes.setIsIRV(false);
			attributes.setIsImplicit(true);
			attributes.setIsQueued(dra.getDataElement().getDataElementPrototype().getIsQueued());
			attributes.setPortname(dra.getDataElement().getRPortPrototype().getShortName());
			attributes.setDataelem(dra.getDataElement().getDataElementPrototype().getShortName());

			if(GMUtil.getPersistanceInfo(dra, "_mdl")!= null){
				stri = GMUtil.getPersistanceInfo(dra, "_mdl");
				SimulinkPortName = stri.substring(stri.indexOf("$")+1);
			}
			else{
				SimulinkPortName = dra.getDataElement().getRPortPrototype().getShortName();
				SimulinkPortName = SimulinkPortName.substring(SimulinkPortName.indexOf("rp_")+3);		
			}
			// Save the attributes in a HashMap keyed by the Simulink port name; duplicates are ignored
			
			
			if(!RunPortInfo.containsKey(SimulinkPortName)){
				RunPortInfo.put(SimulinkPortName, attributes);
				RunPortNoUtilise.add(SimulinkPortName);
				ArrayList<String> list = new ArrayList<String>();
				list.add(SimulinkPortName);
				list.add(SimulinkPortName);
				ReturnList.add(list);

			}
			
			
		}
		
		// Write accesses are handled like send points, except that isImplicit is true.
		for( DataWriteAccess dwa  : ListDWA){
			RunnableAttributes attributes = new RunnableAttributes();
			SimulinkPortName = null;
			stri = null;

			attributes.setInOut(true);
			attributes.setIsIRV(false);
			attributes.setIsImplicit(true);
			attributes.setIsQueued(dwa.getDataElement().getDataElementPrototype().getIsQueued());
			attributes.setPortname(dwa.getDataElement().getPPortPrototype().getShortName());
			attributes.setDataelem(dwa.getDataElement().getDataElementPrototype().getShortName());
			
			if(GMUtil.getPersistanceInfo(dwa, "_mdl")!= null){
				stri = GMUtil.getPersistanceInfo(dwa, "_mdl");
				SimulinkPortName = stri.substring(stri.indexOf("$")+1);
			}
			else{
				SimulinkPortName = dwa.getDataElement().getPPortPrototype().getShortName();
				SimulinkPortName = SimulinkPortName.substring(SimulinkPortName.indexOf("pp_")+3);		
			}
			// Save the attributes in a HashMap keyed by the Simulink port name; duplicates are ignored
			
			if(!RunPortInfo.containsKey(SimulinkPortName)){
				RunPortInfo.put(SimulinkPortName, attributes);
				RunPortNoUtilise.add(SimulinkPortName);
				ArrayList<String> list = new ArrayList<String>();
				list.add(SimulinkPortName);
				list.add(SimulinkPortName);
				ReturnList.add(list);

			}	
			
		}
		
		// The key starts as "irv_". If there is no persistence info for this runnable, the key is
		// the short name as is.
		for ( InterRunnableVariable irv  : ListReadIRV){
			RunnableAttributes attributes = new RunnableAttributes();
			// The key starts as "irv_" plus a suffix, unless the else branch below replaces it
			// entirely.
			SimulinkPortName = "irv";
			SimulinkPortName = SimulinkPortName.concat("_");
			stri = null;
			String strii = null;
			ArrayList<String> list = new ArrayList<String>();

			
			attributes.setInOut(false);
			attributes.setIsIRV(true);
			// The variable is implicit only when its communication approach's name is exactly
			// "implicit"; any other name counts as explicit.
			if ((irv.getCommunicationApproach().getName()).equals("implicit")){
				attributes.setIsImplicit(true);
			}
			else{
				attributes.setIsImplicit(false);
			}
			attributes.setIsQueued(false);
			// An inter-runnable variable has no port, so the port name stays null and the
			// variable's short name serves as the data element.
			attributes.setPortname(null);
			attributes.setDataelem(irv.getShortName());

			stri = irv.getShortName();
			// For variables, the persistence info is looked up under the runnable's own short
			// name, not under "_mdl".
			strii = GMUtil.getPersistanceInfo(irv, runnableEn.getShortName());
			// Example: the short name "irv_Count" and the persistence info "blk$Count" match once
			// their prefixes are cut, so the key is "irv_Count" and the list's first entry is
			// "Count".
			if((stri != null ) && (strii != null) && (stri.substring(stri.indexOf("irv_")+4).equals(strii.substring(strii.indexOf("$")+1)))){ //to get an unambiguous naming
				SimulinkPortName = SimulinkPortName.concat(strii.substring(strii.lastIndexOf("$")+1));
				list.add(strii.substring(strii.lastIndexOf("$")+1));
			}
			else{
				// Otherwise the key has no prefix. It is the text after the last "$" of the
				// persistence info, or the short name itself when there is no persistence info.
				SimulinkPortName = strii != null ? strii.substring(strii.lastIndexOf("$")+1) : stri;
				list.add(SimulinkPortName);
			}
			// Unlike the port loops, there is no containsKey check here. A repeated key replaces
			// the stored attributes and is added again to both lists.
			RunPortInfo.put(SimulinkPortName, attributes);
			RunPortNoUtilise.add(SimulinkPortName);
			list.add(SimulinkPortName);
			ReturnList.add(list);
		}
		
		for( InterRunnableVariable irv  : ListWriteIRV){
			RunnableAttributes attributes = new RunnableAttributes();
			
			SimulinkPortName = "irv";
			SimulinkPortName = SimulinkPortName.concat("_");
			stri = null;
			ArrayList<String> list = new ArrayList<String>();

			attributes.setInOut(true);
			attributes.setIsIRV(true);
			if ((irv.getCommunicationApproach().getName()).equals("implicit")){
				attributes.setIsImplicit(true);
			}
			else{
				attributes.setIsImplicit(false);
			}
			attributes.setIsQueued(false);
			attributes.setPortname(null);
			attributes.setDataelem(irv.getShortName());

			// Written variables skip the name comparison. Without persistence info the key is the
			// short name; with it, the key is "irv_" plus the text after the last "$".
			if(GMUtil.getPersistanceInfo(irv, runnableEn.getShortName())== null ){
				SimulinkPortName = irv.getShortName();
				list.add(SimulinkPortName);
			}
			else{
				stri = GMUtil.getPersistanceInfo(irv, runnableEn.getShortName());
				SimulinkPortName = SimulinkPortName.concat(stri.substring(stri.lastIndexOf("$")+1));
				list.add(stri.substring(stri.lastIndexOf("$")+1));
			}
			// This loop runs last, so a variable that is both read and written under the same key
			// keeps the written attributes.
			RunPortInfo.put(SimulinkPortName, attributes);
			RunPortNoUtilise.add(SimulinkPortName);
			list.add(SimulinkPortName);
			ReturnList.add(list);
		}
		
	}
	
	/**
	 * Returns the live list, not a copy; read after all lookups, it lists the keys no caller asked
	 * for.
	 */
	public ArrayList<String> getListNoUtilise(){
			return(RunPortNoUtilise);
	}
	
	/**
	 * Returns the live list of name pairs built by the constructor; lookups leave it unchanged.
	 */
	public ArrayList<ArrayList<String>> getListPortName(){
		return(ReturnList);
	}
	
	
	
	/**
	 * For an unknown key, returns a fresh object with every flag false and both names null.
	 */
	public RunnableAttributes getRunnableInfo(String var){
		RunnableAttributes attributes = new RunnableAttributes();
		attributes.setIsFound(false);
		attributes.setInOut(false);
		attributes.setIsIRV(false);
		attributes.setIsImplicit(false);
		attributes.setIsQueued(false);
		attributes.setPortname(null);
		attributes.setDataelem(null);

		
		if(RunPortInfo.containsKey(var)){
			// For a known key, returns the stored object itself with isFound set to true. The flag
			// stays set for later lookups, and any change the caller makes lands in the map.
			attributes = RunPortInfo.get(var);
			attributes.setIsFound(true);
			if(RunPortNoUtilise.contains(var)){
				// remove(Object) drops only the first occurrence, so a key added twice takes two
				// lookups to leave the list.
				RunPortNoUtilise.remove(var);
			}
		}
		
		return(attributes);
		
	}
}
