package com.lorbezo.ab.tests.workflow;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.activities.IActivityManager;
import org.eclipse.ui.activities.IWorkbenchActivitySupport;
import org.junit.After;
import org.junit.Test;
import org.osgi.framework.Bundle;
import org.osgi.framework.FrameworkUtil;

import com.lorbezo.ab.tests.TestUtil;
import com.lorbezo.ab.workflow.Activator;

public class WorkflowTest {

	private static final String MODEL_NAME_RULE = "com.lorbezo.ab.simulink21.validation.SimulinkRules.checkMdlFileName_21";
	private static final String MISSING_MODEL_RULE = "com.lorbezo.ab.simulink21.validation.SimulinkRules.checkMdlExist_21";
	private static final String MODELLING = "com.lorbezo.ab.workflow.modelling";

	private final IWorkbenchActivitySupport support = PlatformUI.getWorkbench().getActivitySupport();
	private final Set<String> enabledBefore = new HashSet<>(support.getActivityManager().getEnabledActivityIds());

	@After
	public void restore() {
		support.setEnabledActivityIds(enabledBefore);
	}

	@Test
	public void startedWithWorkbenchAndRulesBoundToActivities() {
		IActivityManager manager = support.getActivityManager();
		assertTrue(TestUtil.waitUntil(() -> manager.getIdentifier(MODEL_NAME_RULE).getActivityIds().contains(MODELLING), 30000));
		Bundle bundle = FrameworkUtil.getBundle(Activator.class);
		assertTrue(bundle.getState() == Bundle.ACTIVE);
		assertTrue(manager.getIdentifier(MODEL_NAME_RULE).isEnabled());
	}

	@Test
	public void ruleFollowsItsActivity() {
		assertTrue(TestUtil.waitUntil(() -> support.getActivityManager().getIdentifier(MODEL_NAME_RULE).getActivityIds().contains(MODELLING), 30000));
		Set<String> without = new HashSet<>(enabledBefore);
		without.remove(MODELLING);
		support.setEnabledActivityIds(without);
		IActivityManager manager = support.getActivityManager();
		assertFalse(manager.getIdentifier(MODEL_NAME_RULE).isEnabled());
		assertTrue(manager.getIdentifier(MISSING_MODEL_RULE).isEnabled());
		assertTrue(Collections.disjoint(manager.getIdentifier(MISSING_MODEL_RULE).getActivityIds(), Set.of(MODELLING)));
	}
}
