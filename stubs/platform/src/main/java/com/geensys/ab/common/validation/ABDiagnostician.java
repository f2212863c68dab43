/*
 * Stand-in for the tool's diagnostician: validates objects (resources, model objects) with the
 * rules of the registered scripts (see RuleScript) that the workbench's activities enable, and puts
 * the problems as markers of type MARKER_TYPE on the Problems view; runs the quick fixes of those
 * markers (see ValidationQuickFixes).
 * Targets: each object, then the sub-targets of the registered target providers that accept it
 * (recursively), or, when none accepts a model object, its contents. A rule applies to the targets
 * its first parameter accepts. A rule's message becomes a diagnostic through the first diagnostic
 * creator that accepts the target, else an ABDiagnostic (model object) or an IResourceDiagnostic.
 */
package com.geensys.ab.common.validation;

import java.lang.reflect.Array;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import org.artop.ecl.emf.util.WorkspaceEditingDomainUtil;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.emf.transaction.util.TransactionUtil;
import org.eclipse.ui.PlatformUI;

import com.geensys.ab.application.PlatformPlugin;
import com.geensys.ab.common.validation.iresource.IResourceDiagnostic;
import com.geensys.ab.common.validation.iresource.IResourceTargetProvider;
import com.geensys.ab.treeviewer.ProjectModels;
import com.geensys.ab.treeviewer.WriteTransaction;
import com.geensys.ecl.pluglet.scripting.RuleScript;
import com.geensys.ecl.pluglet.scripting.context.QuickfixScriptContext;
import com.geensys.ecl.pluglet.scripting.context.RuleScriptContext;
import com.geensys.ecl.pluglet.scripting.iscript.FixRule;

public class ABDiagnostician {

	/** The markers of the problems found (a problem marker). */
	public static final String MARKER_TYPE = PlatformPlugin.ID + ".problem";
	/** Marker attribute: the id of the rule that found the problem. */
	public static final String RULE_ID = "ruleId";

	/** Gives the sub-targets of the objects it accepts. */
	public interface IValidationTargetProvider {

		boolean accept(Object o, ABDiagnostician diagnostician);

		/** The sub-targets (null for none). */
		Iterator<ValidationTarget> getSubTargetsOf(Object o);

		/** Called when the diagnostician is done with an iterator of getSubTargetsOf. */
		void dispose(Iterator<ValidationTarget> iterator);
	}

	/** A target, the workspace resource that holds it and its location there (may be null). */
	public static class ValidationTarget {

		private final Object target;
		private final IResource resource;
		private final String location;

		public ValidationTarget(Object target, IResource resource, String location) {
			this.target = target;
			this.resource = resource;
			this.location = location;
		}

		public Object getTarget() {
			return target;
		}

		public IResource getResource() {
			return resource;
		}

		public String getLocation() {
			return location;
		}
	}

	/** Makes the diagnostics of the targets it accepts, and clears their markers before a run. */
	public interface IDiagnosticCreator {

		boolean accept(Object o, RuleScriptContext context);

		ABDiagnostic createDiagnostic(Object o, String message, RuleScriptContext context);

		/** Called for each object validated, before the run. */
		void clearMarkers(Object root);
	}

	/** Finds the target of the markers it accepts again, and runs their fixes. */
	public interface IValidationFixer {

		boolean accept(IMarker marker);

		/** Whether other is fixed together with reference. */
		boolean acceptOther(IMarker reference, IMarker other);

		ValidationTarget retrieveTarget(IMarker marker);

		/** Runs the fix of the context (through its script, an IQuickfixScript); true if repaired. */
		boolean repair(QuickfixScriptContext context);
	}

	private static final List<IValidationTargetProvider> TARGET_PROVIDERS = new CopyOnWriteArrayList<>(
			List.of(new IResourceTargetProvider()));
	private static final List<IDiagnosticCreator> DIAGNOSTIC_CREATORS = new CopyOnWriteArrayList<>();
	private static final List<IValidationFixer> FIXERS = new CopyOnWriteArrayList<>();

	private final List<RuleScriptContext> rules = new ArrayList<>();
	private final List<ABDiagnostic> diagnostics = new ArrayList<>();

	/** A diagnostician with the enabled rules of the registered scripts, one context each. */
	public ABDiagnostician() {
		for (RuleScript script : RuleScript.all()) {
			for (Method rule : script.getRules()) {
				RuleScriptContext context = new RuleScriptContext(this, script, rule);
				if (isEnabled(context.getRuleId())) {
					rules.add(context);
				}
			}
		}
	}

	/** False when the activities that the rule id is bound to are all disabled. */
	public static boolean isEnabled(String ruleId) {
		return !PlatformUI.isWorkbenchRunning() || PlatformUI.getWorkbench().getActivitySupport()
				.getActivityManager().getIdentifier(ruleId).isEnabled();
	}

	public static List<IValidationTargetProvider> getTargetProviders() {
		return TARGET_PROVIDERS;
	}

	public static List<IDiagnosticCreator> getDiagnosticCreators() {
		return DIAGNOSTIC_CREATORS;
	}

	public static List<IValidationFixer> getFixers() {
		return FIXERS;
	}

	/** Whether an enabled rule applies to objects of the type. */
	public boolean hasRulesFor(Class<?> type) {
		return rules.stream().anyMatch(r -> r.getRule().getParameterTypes()[0].isAssignableFrom(type));
	}

	/** Adds a diagnostic that the rule of the context found, beside its message. */
	public static void addDiagnosticFor(RuleScriptContext context, ABDiagnostic diagnostic) {
		context.getDiagnostician().diagnostics.add(diagnostic);
	}

	/**
	 * Validates the objects and their sub-targets: clears the markers of a previous run on them,
	 * runs the rules and marks the diagnostics. Returns the diagnostics.
	 */
	public List<ABDiagnostic> validate(Collection<?> roots, IProgressMonitor monitor) {
		for (Object root : roots) {
			clearMarkers(root);
		}
		Set<Object> seen = new HashSet<>();
		for (Object root : roots) {
			IResource resource = root instanceof EObject eo ? ProjectModels.fileOf(eo.eResource())
					: root instanceof IResource r ? r : null;
			visit(root, resource, null, seen, monitor);
		}
		for (ABDiagnostic diagnostic : diagnostics) {
			try {
				mark(diagnostic);
			} catch (CoreException | RuntimeException e) {
				PlatformPlugin.log("No marker for " + diagnostic.getMessage(), e);
			}
		}
		return diagnostics;
	}

	private void visit(Object o, IResource resource, String location, Set<Object> seen, IProgressMonitor monitor) {
		if (o == null || monitor.isCanceled() || !seen.add(o)) {
			return;
		}
		read(o, () -> check(o, resource, location));
		boolean provided = false;
		for (IValidationTargetProvider provider : TARGET_PROVIDERS) {
			if (provider.accept(o, this)) {
				provided = true;
				Iterator<ValidationTarget> it = provider.getSubTargetsOf(o);
				if (it == null) {
					continue;
				}
				try {
					while (it.hasNext()) {
						ValidationTarget t = it.next();
						visit(t.getTarget(), t.getResource(), t.getLocation(), seen, monitor);
					}
				} finally {
					provider.dispose(it);
				}
			}
		}
		if (!provided && o instanceof EObject eo) {
			List<EObject> contents = new ArrayList<>();
			read(eo, () -> contents.addAll(eo.eContents()));
			for (EObject child : contents) {
				visit(child, resource, null, seen, monitor);
			}
		}
	}

	/** Runs the rules that apply to the target. */
	private void check(Object target, IResource resource, String location) {
		for (RuleScriptContext rule : rules) {
			if (rule.getRule().getParameterTypes()[0].isInstance(target)) {
				rule.setTarget(target, resource, location);
				try {
					String message = rule.getScript().check(rule);
					if (message != null) {
						diagnostics.add(createDiagnostic(target, message, rule));
					}
				} catch (RuntimeException | LinkageError e) {
					PlatformPlugin.log("Rule " + rule.getRuleId() + " failed on " + target, e);
				}
			}
		}
	}

	/** Runs read in a read transaction of the domain of a model object. */
	private static void read(Object o, Runnable read) {
		TransactionalEditingDomain domain = o instanceof EObject eo ? TransactionUtil.getEditingDomain(eo) : null;
		if (domain == null) {
			read.run();
			return;
		}
		try {
			domain.runExclusive(read);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	private static ABDiagnostic createDiagnostic(Object target, String message, RuleScriptContext context) {
		for (IDiagnosticCreator creator : DIAGNOSTIC_CREATORS) {
			if (creator.accept(target, context)) {
				return creator.createDiagnostic(target, message, context);
			}
		}
		return target instanceof EObject ? new ABDiagnostic(target, message, context)
				: new IResourceDiagnostic(target, message, context);
	}

	/** Markers on the resources to mark, else on the target's resource. */
	private static void mark(ABDiagnostic diagnostic) throws CoreException {
		Collection<? extends IResource> resources = diagnostic.getResourcesToMark();
		if (resources == null || resources.isEmpty()) {
			IResource r = diagnostic.getTarget() instanceof IResource t ? t : diagnostic.getResource();
			resources = r == null ? List.of() : List.of(r);
		}
		for (IResource resource : resources) {
			IMarker marker = resource.createMarker(MARKER_TYPE);
			Map<Object, Object> attributes = new HashMap<>();
			attributes.put(IMarker.MESSAGE, diagnostic.getMessage());
			attributes.put(IMarker.SEVERITY, IMarker.SEVERITY_ERROR);
			attributes.put(IMarker.LOCATION, diagnostic.getTargetLabel());
			attributes.put(RULE_ID, diagnostic.getRuleId());
			diagnostic.addExtraMarkerAttributes(marker, attributes);
			for (Map.Entry<Object, Object> a : attributes.entrySet()) {
				Object value = a.getValue();
				marker.setAttribute(String.valueOf(a.getKey()),
						value == null || value instanceof Integer || value instanceof Boolean ? value : value.toString());
			}
		}
	}

	/** Deletes the markers of a previous run on the object (a resource and what it holds, a model object and its contents). */
	private static void clearMarkers(Object root) {
		try {
			if (root instanceof IResource r && r.exists()) {
				r.deleteMarkers(MARKER_TYPE, true, IResource.DEPTH_INFINITE);
			} else if (root instanceof EObject eo && ProjectModels.fileOf(eo.eResource()) != null) {
				for (IMarker marker : ProjectModels.fileOf(eo.eResource()).findMarkers(MARKER_TYPE, true, IResource.DEPTH_ZERO)) {
					if (marker.getAttribute(ABDiagnostic.URI, null) != null
							&& retrieveTarget(marker) instanceof EObject o && EcoreUtil.isAncestor(eo, o)) {
						marker.delete();
					}
				}
			}
		} catch (CoreException e) {
			PlatformPlugin.log("Markers of " + root + " not cleared", e);
		}
		for (IDiagnosticCreator creator : DIAGNOSTIC_CREATORS) {
			creator.clearMarkers(root);
		}
	}

	/* ---- quick fixes ---- */

	/** The first fixer that accepts the marker, or null. */
	public static IValidationFixer fixerFor(IMarker marker) {
		for (IValidationFixer fixer : FIXERS) {
			if (fixer.accept(marker)) {
				return fixer;
			}
		}
		return null;
	}

	/** Whether other is fixed with reference: the same rule, and the fixer of reference allows it. */
	public static boolean isRelated(IMarker reference, IMarker other) {
		if (!reference.getAttribute(RULE_ID, "").equals(other.getAttribute(RULE_ID, null))) {
			return false;
		}
		IValidationFixer fixer = fixerFor(reference);
		return fixer == null ? fixerFor(other) == null : fixer.accept(other) && fixer.acceptOther(reference, other);
	}

	/** What a marker was put on: its fixer's target, the model object found again by its URI, else the marked resource. */
	public static Object retrieveTarget(IMarker marker) {
		IValidationFixer fixer = fixerFor(marker);
		if (fixer != null) {
			ValidationTarget target = fixer.retrieveTarget(marker);
			return target == null ? null : target.getTarget();
		}
		String uri = marker.getAttribute(ABDiagnostic.URI, null);
		if (uri == null) {
			return marker.getResource();
		}
		TransactionalEditingDomain domain = WorkspaceEditingDomainUtil.getEditingDomain(marker.getResource());
		return domain == null ? null : domain.getResourceSet().getEObject(URI.createURI(uri), false);
	}

	/**
	 * Runs a fix on the targets of the markers related to the first one: once on all of them if it
	 * takes an array, else once for each. A fix runs in a write transaction of its target's editing
	 * domain, if it has one, through the fixer of the marker if there is one; the markers it
	 * repairs are deleted.
	 */
	public static void fix(RuleScript script, Method fix, IMarker[] markers) {
		Class<?> type = fix.getParameterTypes()[0];
		Class<?> single = type.isArray() ? type.getComponentType() : type;
		List<Object> targets = new ArrayList<>();
		List<IMarker> fixed = new ArrayList<>();
		for (IMarker marker : markers) {
			if (marker.exists() && isRelated(markers[0], marker)) {
				Object target = retrieveTarget(marker);
				if (single.isInstance(target)) {
					targets.add(target);
					fixed.add(marker);
				}
			}
		}
		if (targets.isEmpty()) {
			PlatformPlugin.getDefault().getLog().warn("No target of " + script + "." + fix.getName() + " found for: "
					+ markers[0].getAttribute(IMarker.MESSAGE, ""));
		} else if (type.isArray()) {
			Object array = Array.newInstance(single, targets.size());
			for (int i = 0; i < targets.size(); i++) {
				Array.set(array, i, targets.get(i));
			}
			repair(script, fix, array, targets.get(0), fixed.toArray(new IMarker[0]));
		} else {
			for (int i = 0; i < targets.size(); i++) {
				repair(script, fix, targets.get(i), targets.get(i), new IMarker[] { fixed.get(i) });
			}
		}
	}

	private static void repair(RuleScript script, Method fix, Object argument, Object target, IMarker[] markers) {
		QuickfixScriptContext context = new QuickfixScriptContext(script, fix, argument);
		IValidationFixer fixer = fixerFor(markers[0]);
		boolean[] repaired = { false };
		WriteTransaction.run(target, fix.getAnnotation(FixRule.class).label(),
				() -> repaired[0] = fixer != null ? fixer.repair(context) : script.repair(context));
		if (repaired[0]) {
			for (IMarker marker : markers) {
				try {
					marker.delete();
				} catch (CoreException e) {
					PlatformPlugin.log("Marker not deleted", e);
				}
			}
		}
	}
}
