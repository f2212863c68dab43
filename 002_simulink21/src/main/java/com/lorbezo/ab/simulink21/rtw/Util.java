package com.lorbezo.ab.simulink21.rtw;

import autosar21.genericstructure.commonpatterns.inlinetextmodel.inlines.Xfile;
import autosar21.swcomponent.components.AtomicSoftwareComponentType;
import autosar21.swcomponent.components.ComponentType;
import autosar21.swcomponent.composition.ComponentPrototype;
import autosar21.swcomponent.composition.CompositionType;
import autosar21.swcomponent.implementation.Code;
import autosar21.swcomponent.implementation.Implementation;
import autosar21.swcomponent.internalbehavior.InternalBehavior;
import autosar21.swcomponent.internalbehavior.RunnableEntity;

import com.lorbezo.cdt.util.Utils;
import com.geensys.ab.common21.utils.ARPackageUtil;

import java.io.File;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IPath;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.workspace.util.WorkspaceSynchronizer;

import util.autosar21.ModelAnalysis;

public class Util extends Utils {
	
	// --------------------------------------------------------------------------
	// CompositionTypes utils
	// --------------------------------------------------------------------------

	/**
	 * @param compo : the origin CompositionType object
	 * @return a collection with all the AtomicSoftwareComponentType used in the CompositionType
	 */
	public static Collection<AtomicSoftwareComponentType> getAllAtomics(final CompositionType compo) {
		// A set, so an atomic type reached through several prototypes or nested compositions is
		// returned once.
		final Collection<AtomicSoftwareComponentType> result = new HashSet<AtomicSoftwareComponentType>();
		if (compo != null) {
			// An anonymous local object keeps one visited set across the recursive calls.
			new Object() {
				private Set<ComponentType> done = new HashSet<ComponentType>(); 
				public void run(CompositionType compo) {
					// add() returns false for a composition seen before, which stops endless
					// recursion on cyclic nesting and skips compositions shared by several
					// parents.
					if (done.add(compo)) {
						for (ComponentPrototype proto : compo.getComponents()) {
							ComponentType type = proto.getType();
							if (type instanceof AtomicSoftwareComponentType) {
								result.add((AtomicSoftwareComponentType) type);
							} else if (type instanceof CompositionType) {
								run ((CompositionType) type);
							}
						}
					} else { // break circulary if a composition has already been found
						return;
					}
				}
			}.run(compo);
		}
		return result;
	}


	/**
	 * Check the existence of code descriptors for the given atomics themselves
	 * @param atomics : a collections of AtomicSoftwareComponentType
	 * @return whether an existing code file was found
	 */
	public static boolean validImplementationFound(Collection<AtomicSoftwareComponentType> atomics) {
		boolean implementation_found = false ;
		if (!atomics.isEmpty()) {
			// Implementations are gathered from the first atomic in iteration order, but a match
			// against any atomic of the collection counts. An empty collection returns false.
			final Iterator<Implementation> impls = ARPackageUtil.getAllElements(atomics.iterator().next(), Implementation.class).iterator();
			l0: while (impls.hasNext()) {
				Implementation impl = impls.next();
				InternalBehavior int_bhv = impl.getBehavior();
					if (int_bhv != null && atomics.contains(int_bhv.getComponent())) {
					// Found the right implementation, get an existing file
					for (Code code : getCodeDescriptors(impl)) {
						for (Xfile xfile : code.getXfiles()) {
							File file = getFile(xfile);
							if (file != null && file.exists()) {
								implementation_found = true ;
								// The labelled break leaves every loop at the first code file that
								// exists on disk.
								break l0;
							}
						}
					}
				}
			}
		}
		return implementation_found ;
	}


	// --------------------------------------------------------------------------
	// AtomicSoftwareComponentType utils
	// --------------------------------------------------------------------------

	/**
	 * Retrieve the (unique) internal behavior by navigating the whole
	 * model structure from the given component (so the package structure
	 * is ignored).
	 * @param atomic : an AtomicSoftwareComponentType
	 * @return the found InternalBehavior object
	 */
	public static InternalBehavior getInternal(AtomicSoftwareComponentType atomic) {
		for (InternalBehavior ib : ARPackageUtil.getAllElements(atomic, InternalBehavior.class)) {
			// Matches by identity and returns the first hit. Returns null when no behavior refers
			// to the component.
			if (ib.getComponent() == atomic) {
				return ib ;
			}
		}
		return null ;
	}
	
	/**
	 * Retrieve the (unique) implementation by navigating the whole
	 * model structure from the given component (so the package structure
	 * is ignored).
	 * @param atomic : an AtomicSoftwareComponentType
	 * @return the found Implementation object
	 */
	public static Implementation getImplementation(AtomicSoftwareComponentType atomic) {
		for (Implementation impl : ARPackageUtil.getAllElements(atomic, Implementation.class)) {
			if (impl.getBehavior() != null && impl.getBehavior().getComponent() == atomic) {
				return impl ;
			}
		}
		return null ;
	}
	
	// --------------------------------------------------------------------------
	// Misc.
	// --------------------------------------------------------------------------

	public static URI getURI(Xfile file) {
		try {
			// The path comes from the "com.geensys.ab.asim.AbsoluteName" extension entry. A
			// malformed value is passed to error(), whose result is cast to URI.
			final Object name = file.getExtensions().get("com.geensys.ab.asim.AbsoluteName");
			return name == null ? null : new URI((String) name);
		} catch (URISyntaxException e) {
			return (URI) error(e);
		}
	}
	
	public static File getFile(Xfile file) {
		final URI uri = getURI(file);
		if (uri == null) {
			return null;
		} else if (uri.isAbsolute()) {
			return new File(uri);
		} else {
			// A relative path is resolved inside the workspace project that holds the model
			// resource. A null at any step gives a null result.
			Resource res = file.eResource(); // the resource may be null !
			IFile xml = res == null ? null : WorkspaceSynchronizer.getFile(res);
			IProject prj = xml == null ? null : xml.getProject();
			IFile src = prj == null ? null : prj.getFile(uri.getPath());
			IPath loc = src == null ? null : src.getLocation();
			return loc == null ? null : loc.toFile();
		}
	}
	
	
	/**
	 * Find the eventual RunnableEntity object currently associated to the given file.
	 * @param file : the given Xfile
	 * @return the found RunnableEntity object or null
	 */
	public static RunnableEntity getRunnable(Xfile file) {
		return ModelAnalysis.eINSTANCE.getRunnableEntity(file);
	}
	
	
	 // Wraps the single code descriptor of the implementation as a collection
	public static Collection<Code> getCodeDescriptors(Implementation impl) {
		// Returns an empty list instead of null, so callers can loop without a null check.
		if (impl.getCodeDescriptor() != null) {
			return Collections.singleton(impl.getCodeDescriptor());
		} else {
			return Collections.emptyList() ;
		}
		
	}
	
}
