/*
 * Stand-in for Artop's metamodel descriptor registry: each family descriptor lists its releases,
 * itself at index 0.
 */
package org.artop.ecl.emf.metamodel;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class MetaModelDescriptorRegistry {

	public static final MetaModelDescriptorRegistry INSTANCE = new MetaModelDescriptorRegistry();

	private final Map<IMetaModelDescriptor, List<IMetaModelDescriptor>> families = new ConcurrentHashMap<>();

	/** Registers a family: index 0 is the family itself, then its releases in order. */
	public void addDescriptors(IMetaModelDescriptor base, IMetaModelDescriptor... releases) {
		IMetaModelDescriptor[] all = new IMetaModelDescriptor[releases.length + 1];
		all[0] = base;
		System.arraycopy(releases, 0, all, 1, releases.length);
		families.put(base, Arrays.asList(all));
	}

	/** The family's descriptors, itself first; empty when the family is unknown. */
	public List<IMetaModelDescriptor> getDescriptors(IMetaModelDescriptor base) {
		return families.getOrDefault(base, List.of());
	}

	public IMetaModelDescriptor getDescriptor(IMetaModelDescriptor base, int index) {
		return getDescriptors(base).get(index);
	}
}
