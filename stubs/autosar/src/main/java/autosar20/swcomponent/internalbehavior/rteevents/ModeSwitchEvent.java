/* Stand-in for the AUTOSAR 2.0 metamodel type ModeSwitchEvent. */
package autosar20.swcomponent.internalbehavior.rteevents;

import autosar20.swcomponent.modedeclaration.ModeActivationKind;

public class ModeSwitchEvent extends RTEEvent {
	/**
	 * This stub has a setter for activation but no getter, whereas generated EMF model classes
	 * normally have both.
	 */
	public void setActivation(ModeActivationKind value) { set("activation", value); }
}
