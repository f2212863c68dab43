/*
 * Base holding a functional object's normalized short name and the translator that every subclass
 * uses.
 */
package com.lorbezo.ab.simulink21.gpmodeller.functional_layer;

public abstract class Functional_Object {

	String name;
	SimulinkTranslator translator = null;
	
	public Functional_Object(String objName, SimulinkTranslator simulinkTranslator)
	{
		name = GMUtil.computeShortName(objName);
		translator = simulinkTranslator;
	}

	public String getName()
	{
		return name;
	}
	
	/**
	 * Stores the name as given, without computeShortName normalization.
	 */
	public void setName(String newName)
	{
		name = newName;
	}
	
}
