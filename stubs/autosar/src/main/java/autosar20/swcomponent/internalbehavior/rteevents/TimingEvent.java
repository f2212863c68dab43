/* Stand-in for the AUTOSAR 2.0 metamodel type TimingEvent. */
package autosar20.swcomponent.internalbehavior.rteevents;

public class TimingEvent extends RTEEvent {
	/**
	 * This stub has a setter for period but no getter, whereas generated EMF model classes
	 * normally have both.
	 */
	public void setPeriod(Double value) { set("period", value); }
}
