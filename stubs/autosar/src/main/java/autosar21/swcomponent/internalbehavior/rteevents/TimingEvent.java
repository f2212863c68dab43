/* Stand-in for the AUTOSAR 2.1 metamodel type TimingEvent. */
package autosar21.swcomponent.internalbehavior.rteevents;

public class TimingEvent extends RTEEvent {
	public void setPeriod(Double value) { set("period", value); }
}
