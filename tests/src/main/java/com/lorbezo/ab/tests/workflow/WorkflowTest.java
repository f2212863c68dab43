/*
 * Checks, as the workbench starts, that the workflow bundle becomes active and that the identifier
 * of the Simulink model-file-name rule is bound to the modelling activity and is enabled. The
 * binding is polled for up to 30000 ms before the bundle state is read.
 */
package com.lorbezo.ab.tests.workflow;

import static org.junit.Assert.assertTrue;

import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.activities.IActivityManager;
import org.junit.Test;
import org.osgi.framework.Bundle;
import org.osgi.framework.FrameworkUtil;

import com.lorbezo.ab.tests.TestUtil;
import com.lorbezo.ab.workflow.Activator;

/** 005 as the workbench starts it; that a rule switched off by its activity is not run is SimulinkRulesTest's. */
public class WorkflowTest {

	/**
	 * Identifier of the rule's validation method as registered with the activity manager.
	 */
	private static final String MODEL_NAME_RULE = "com.lorbezo.ab.simulink21.validation.SimulinkRules.checkMdlFileName_21";
	private static final String MODELLING = "com.lorbezo.ab.workflow.modelling";

	@Test
	public void startedWithWorkbenchAndRulesBoundToActivities() {
		IActivityManager manager = PlatformUI.getWorkbench().getActivitySupport().getActivityManager();
		// The wait's boolean result is asserted, so a timeout fails the test.
		assertTrue(TestUtil.waitUntil(() -> manager.getIdentifier(MODEL_NAME_RULE).getActivityIds().contains(MODELLING), 30000));
		Bundle bundle = FrameworkUtil.getBundle(Activator.class);
		assertTrue(bundle.getState() == Bundle.ACTIVE);
		// Enabled here means the rule's activity is enabled at this point.
		assertTrue(manager.getIdentifier(MODEL_NAME_RULE).isEnabled());
	}
}
