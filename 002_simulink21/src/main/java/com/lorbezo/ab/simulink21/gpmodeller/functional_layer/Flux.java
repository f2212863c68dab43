package com.lorbezo.ab.simulink21.gpmodeller.functional_layer;

/**
 * Class Flux represents a flux (information link) between Functional ports.
 */
public class Flux  extends Functional_Object {

	/** The function. */
	private Abstract_Function function;
	
	/** The start port. */
	private Abstract_Port start;
	
	/** The end port. */
	private Abstract_Port end;

	
	/**
	 * Instantiates a new flux.
	 *
	 * @param name the name of this flux
	 * @param translator the translator
	 * @param fct the function in the FP layer
	 * @param p1 the starting port
	 * @param p2 the ending port
	 */
	public Flux (String name, SimulinkTranslator translator, Abstract_Function fct, Abstract_Port p1, Abstract_Port p2) {
		super(name, translator);
		this.function = fct;
		this.start = p1;
		this.end = p2;
	}
	
	/**
	 * Gets the function.
	 *
	 * @return the function
	 */
	public Abstract_Function getFunction() {
		return function;
	}

	/**
	 * Gets the start port.
	 *
	 * @return the start
	 */
	public Abstract_Port getStart() {
		return start;
	}

	/**
	 * Gets the end.
	 *
	 * @return the end
	 */
	public Abstract_Port getEnd() {
		return end;
	}
	
	/**
	 * Return a string "f1.pa --> f2.pb"
	 * @return The string representation of this object.
	 */
	@Override
	public String toString()
	{
		return start.getFunction().getName() + "." + start.getName() + " --> " + end.getFunction().getName() + "." + end.getName();
	}


}
