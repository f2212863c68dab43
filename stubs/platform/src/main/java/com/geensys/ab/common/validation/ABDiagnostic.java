/*
 * Stand-in for the tool's diagnostic: a problem that a rule found on a target, which the
 * diagnostician puts as a marker on the files getResourcesToMark names (else on the resource of
 * the target the rule ran on), with the attributes addExtraMarkerAttributes adds. This base class
 * is the diagnostic of a model object: it marks the object's *.arxml file and keeps the object's
 * URI (whose fragment is its absolute qualified name), by which a quick fix finds it again.
 */
package com.geensys.ab.common.validation;

import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.artop.aal.common.resource.AutosarURIFactory;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.util.EcoreUtil;

import com.geensys.ab.treeviewer.ProjectModels;
import com.geensys.ecl.pluglet.scripting.context.RuleScriptContext;

public class ABDiagnostic {

	/** Marker attribute: the URI of the model object. */
	public static final String URI = "uri";

	private final Object target;
	private final String message;
	private final String ruleId;
	private final IResource resource;
	private final String location;

	public ABDiagnostic(Object target, String message, RuleScriptContext context) {
		this.target = target;
		this.message = message;
		ruleId = context.getRuleId();
		resource = context.getResource();
		location = context.getLocation();
	}

	public Object getTarget() {
		return target;
	}

	public String getMessage() {
		return message;
	}

	public String getRuleId() {
		return ruleId;
	}

	/** The workspace resource of the target the rule ran on. */
	public IResource getResource() {
		return resource;
	}

	/** The location its target provider gave to the target the rule ran on (may be null). */
	public String getLocation() {
		return location;
	}

	/** The marker's location: a model object's absolute qualified name. */
	public String getTargetLabel() {
		return target instanceof EObject eo ? AutosarURIFactory.getAbsoluteQualifiedName(eo)
				: location != null ? location : String.valueOf(target);
	}

	/** Adds attributes to those of the marker before they are set. */
	protected void addExtraMarkerAttributes(IMarker marker, Map<Object, Object> attributes) throws CoreException {
		if (target instanceof EObject eo && eo.eResource() != null) {
			attributes.put(URI, EcoreUtil.getURI(eo).toString());
		}
	}

	/** The files to mark: a model object's file. */
	public Collection<IFile> getResourcesToMark() {
		return target instanceof EObject eo && ProjectModels.fileOf(eo.eResource()) instanceof IFile file
				? List.of(file) : null;
	}
}
