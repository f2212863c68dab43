/*
 * Plugs GMModelDiagnostic into the diagnostician: any GMObject is accepted and wrapped with its
 * message and script context, and clearing markers does nothing here.
 */
package com.lorbezo.ab.simulink21.validation;

import com.lorbezo.ab.simulink21.gpmodeller.GMObject;
import com.geensys.ab.common.validation.ABDiagnostic;
import com.geensys.ab.common.validation.ABDiagnostician;
import com.geensys.ecl.pluglet.scripting.context.RuleScriptContext;

public class GMModelDiagnosticCreator implements ABDiagnostician.IDiagnosticCreator {

	public boolean accept(Object o, RuleScriptContext rsc) {
		return (o instanceof GMObject);
	}

	public ABDiagnostic createDiagnostic(Object o, String msg,
			RuleScriptContext rsc) {
		return new GMModelDiagnostic(o, msg, rsc);
	}

	public void clearMarkers(Object rootObject) {
	}

}
