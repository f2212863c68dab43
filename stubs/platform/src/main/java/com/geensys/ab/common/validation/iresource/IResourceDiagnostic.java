/*
 * Stand-in for the tool's diagnostic of a target held in a workspace resource: the resource
 * itself, or an object that a target provider found in a file (e.g. a model parsed from it). It
 * marks that file and names the target by the location its provider gave, else by its path.
 */
package com.geensys.ab.common.validation.iresource;

import java.util.Collection;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;

import com.geensys.ab.common.validation.ABDiagnostic;
import com.geensys.ecl.pluglet.scripting.context.RuleScriptContext;

public class IResourceDiagnostic extends ABDiagnostic {

	public IResourceDiagnostic(Object target, String message, RuleScriptContext context) {
		super(target, message, context);
	}

	@Override
	public String getTargetLabel() {
		if (getLocation() == null && getTarget() instanceof IResource r) {
			return r.getFullPath().toString();
		}
		return super.getTargetLabel();
	}

	/** The target if it is a file, else the file that holds it. */
	@Override
	public Collection<IFile> getResourcesToMark() {
		IResource r = getTarget() instanceof IResource t ? t : getResource();
		return r instanceof IFile file ? List.of(file) : null;
	}
}
