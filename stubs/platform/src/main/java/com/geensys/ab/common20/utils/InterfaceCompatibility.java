// Stand-in for the tool's AUTOSAR 2.0 port compatibility rules (com.geensys.ab.common20.utils).
package com.geensys.ab.common20.utils;

import autosar20.swcomponent.components.PPortPrototype;
import autosar20.swcomponent.components.RPortPrototype;
import autosar20.swcomponent.portinterface.ArgumentPrototype;
import autosar20.swcomponent.portinterface.ClientServerInterface;
import autosar20.swcomponent.portinterface.DataElementPrototype;
import autosar20.swcomponent.portinterface.OperationPrototype;
import autosar20.swcomponent.portinterface.PortInterface;
import autosar20.swcomponent.portinterface.SenderReceiverInterface;

/**
 * A provided port can serve a required one when both have the same interface, or (unless the
 * same interface is demanded) when the provided interface is of the same kind and holds what the
 * required one needs: each required data element, by name and type (sender-receiver), or each
 * required operation, by name and arguments' names and types (client-server).
 */
public class InterfaceCompatibility {

	public static boolean pPortCanProvideRPort(PPortPrototype pPort, RPortPrototype rPort, boolean sameInterface) {
		PortInterface provided = pPort.getProvidedInterface();
		PortInterface required = rPort.getRequiredInterface();
		if (provided == null || required == null)
			return false;
		if (provided == required)
			return true;
		if (sameInterface)
			return false;
		if (provided instanceof SenderReceiverInterface && required instanceof SenderReceiverInterface) {
			for (DataElementPrototype needed : ((SenderReceiverInterface) required).getDataElements())
				if (!hasDataElement((SenderReceiverInterface) provided, needed))
					return false;
			return true;
		}
		if (provided instanceof ClientServerInterface && required instanceof ClientServerInterface) {
			for (OperationPrototype needed : ((ClientServerInterface) required).getOperations())
				if (!hasOperation((ClientServerInterface) provided, needed))
					return false;
			return true;
		}
		return false;
	}

	private static boolean hasDataElement(SenderReceiverInterface provided, DataElementPrototype needed) {
		for (DataElementPrototype element : provided.getDataElements())
			if (same(element.getShortName(), needed.getShortName()) && element.getType() == needed.getType())
				return true;
		return false;
	}

	private static boolean hasOperation(ClientServerInterface provided, OperationPrototype needed) {
		for (OperationPrototype operation : provided.getOperations())
			if (same(operation.getShortName(), needed.getShortName()) && sameArguments(operation, needed))
				return true;
		return false;
	}

	private static boolean sameArguments(OperationPrototype a, OperationPrototype b) {
		if (a.getArguments().size() != b.getArguments().size())
			return false;
		for (int i = 0; i < a.getArguments().size(); i++) {
			ArgumentPrototype x = a.getArguments().get(i), y = b.getArguments().get(i);
			if (!same(x.getShortName(), y.getShortName()) || x.getType() != y.getType())
				return false;
		}
		return true;
	}

	private static boolean same(String a, String b) {
		return a == null ? b == null : a.equals(b);
	}
}
