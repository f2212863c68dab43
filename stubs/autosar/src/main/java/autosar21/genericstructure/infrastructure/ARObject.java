/* Stand-in for the AUTOSAR 2.1 metamodel type ARObject. */
package autosar21.genericstructure.infrastructure;

import autosar.stub.Derived;
import autosar.stub.StubObject;
import java.util.AbstractMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import org.eclipse.emf.common.util.EList;

public abstract class ARObject extends StubObject {
	/** Properties that tools attach to the object, saved with it (as "key=value" text). */
	@Derived
	public Map<String, Object> getExtensions() {
		EList<String> entries = getExtensionEntries();
		return new AbstractMap<String, Object>() {
			@Override
			public Set<Entry<String, Object>> entrySet() {
				Map<String, Object> map = new LinkedHashMap<String, Object>();
				for (String e : entries)
					map.put(e.substring(0, e.indexOf('=')), e.substring(e.indexOf('=') + 1));
				return map.entrySet();
			}

			@Override
			public Object put(String key, Object value) {
				Object old = get(key);
				entries.removeIf(e -> e.startsWith(key + "="));
				entries.add(key + "=" + value);
				return old;
			}
		};
	}

	public EList<String> getExtensionEntries() { return get("extensionEntries"); }
}
