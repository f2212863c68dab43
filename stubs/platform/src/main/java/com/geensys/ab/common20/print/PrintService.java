// Stand-in for the tool's printing of model objects (com.geensys.ab.common20.print): the text that names an object.
package com.geensys.ab.common20.print;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.emf.ecore.EStructuralFeature;

/**
 * An object with a short name prints as it; another model object as its class name followed by
 * its set features (but its container) ("AssemblyConnectorPrototype (provider=…, requester=…)"), a
 * many-valued one as a list ("contexts=[sensor]"), the referenced objects printed the same way, two levels deep.
 */
public class PrintService {

	public static PrintService instance = new PrintService();

	public String print(Object object) {
		if (object instanceof EObject)
			return print((EObject) object, 2);
		return object == null ? "" : String.valueOf(object);
	}

	private String print(Object value, int depth) {
		return value instanceof EObject ? print((EObject) value, depth) : String.valueOf(value);
	}

	private String print(EObject object, int depth) {
		EStructuralFeature nameFeature = object.eClass().getEStructuralFeature("shortName");
		if (nameFeature != null && object.eGet(nameFeature) != null)
			return String.valueOf(object.eGet(nameFeature));
		List<String> parts = new ArrayList<String>();
		if (depth > 0)
			for (EStructuralFeature feature : object.eClass().getEAllStructuralFeatures()) {
				if (feature.isDerived() || !object.eIsSet(feature) || feature == nameFeature
						|| (feature instanceof EReference && ((EReference) feature).isContainer()))
					continue;
				Object value = object.eGet(feature);
				if (feature.isMany()) {
					List<String> values = new ArrayList<String>();
					for (Object v : (List<?>) value)
						values.add(print(v, depth - 1));
					parts.add(feature.getName() + "=" + values);
				} else
					parts.add(feature.getName() + "=" + print(value, depth - 1));
			}
		return object.eClass().getName() + (parts.isEmpty() ? "" : " (" + String.join(", ", parts) + ")");
	}
}
