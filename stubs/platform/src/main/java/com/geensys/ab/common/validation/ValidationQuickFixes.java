/*
 * Stand-in for the tool's quick fixes of validation markers: for a marker of
 * ABDiagnostician.MARKER_TYPE, one resolution per @FixRule of the registered scripts whose id is
 * the marker's rule id and that takes the marker's target (or an array of such). A resolution
 * fixes the selected markers related to the first one (see ABDiagnostician.fix).
 */
package com.geensys.ab.common.validation;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.core.resources.IMarker;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.IMarkerResolution;
import org.eclipse.ui.IMarkerResolutionGenerator2;
import org.eclipse.ui.views.markers.WorkbenchMarkerResolution;

import com.geensys.ecl.pluglet.scripting.RuleScript;
import com.geensys.ecl.pluglet.scripting.iscript.FixRule;

public class ValidationQuickFixes implements IMarkerResolutionGenerator2 {

	@Override
	public boolean hasResolutions(IMarker marker) {
		return getResolutions(marker).length > 0;
	}

	@Override
	public IMarkerResolution[] getResolutions(IMarker marker) {
		List<IMarkerResolution> result = new ArrayList<>();
		String ruleId = marker.getAttribute(ABDiagnostician.RULE_ID, null);
		if (ruleId != null) {
			Object target = ABDiagnostician.retrieveTarget(marker);
			for (RuleScript script : RuleScript.all()) {
				for (Method fix : script.getFixes(ruleId)) {
					Class<?> type = fix.getParameterTypes()[0];
					if ((type.isArray() ? type.getComponentType() : type).isInstance(target)) {
						result.add(new Fix(marker, script, fix));
					}
				}
			}
		}
		return result.toArray(new IMarkerResolution[0]);
	}

	static class Fix extends WorkbenchMarkerResolution {

		private final IMarker marker;
		private final RuleScript script;
		private final Method fix;

		Fix(IMarker marker, RuleScript script, Method fix) {
			this.marker = marker;
			this.script = script;
			this.fix = fix;
		}

		@Override
		public String getLabel() {
			return fix.getAnnotation(FixRule.class).label();
		}

		@Override
		public String getDescription() {
			return getLabel() + " (" + marker.getAttribute(ABDiagnostician.RULE_ID, "") + ")";
		}

		@Override
		public Image getImage() {
			return null;
		}

		@Override
		public IMarker[] findOtherMarkers(IMarker[] markers) {
			return Arrays.stream(markers)
					.filter(m -> !m.equals(marker) && ABDiagnostician.isRelated(marker, m)).toArray(IMarker[]::new);
		}

		@Override
		public void run(IMarker[] markers, IProgressMonitor monitor) {
			ABDiagnostician.fix(script, fix, markers);
		}

		@Override
		public void run(IMarker m) {
			run(new IMarker[] { m }, null);
		}
	}
}
