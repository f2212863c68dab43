/*
 * Stand-in for Artop's metamodel descriptor: names a metamodel (or a family of releases) and the
 * namespace of its EPackage.
 */
package org.artop.ecl.emf.metamodel;

public interface IMetaModelDescriptor {

	/** A short name, such as "2.1". */
	String getName();

	/** The nsURI of the metamodel's EPackage; null for a family or a release without one. */
	String getNamespace();
}
