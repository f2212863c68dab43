// Stand-in for the tool's AUTOSAR 2.0 connector wizard helpers (com.geensys.ab.aat20.ui.wizards.utils).
package com.geensys.ab.aat20.ui.wizards.utils;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.OperationCanceledException;

import autosar20.swcomponent.components.PPortPrototype;
import autosar20.swcomponent.components.PortPrototype;
import autosar20.swcomponent.components.RPortPrototype;
import autosar20.swcomponent.composition.AssemblyConnectorPrototype;
import autosar20.swcomponent.composition.ComponentPrototype;
import autosar20.swcomponent.composition.CompositionType;

import com.geensys.ab.common.ui.dialogs.DialogToolkit;
import com.geensys.ab.common20.ui.treeitems.UiUtil;
import com.geensys.ab.common20.utils.IdentifiableUtil20;
import com.geensys.ab.common20.utils.InterfaceCompatibility;
import com.geensys.eclipse.dialogs.ChoiceField;
import com.geensys.eclipse.dialogs.IField;
import com.geensys.eclipse.dialogs.TextField;

public class AatConnectorUtil {

	/** What the connector dialog starts from and gives back. */
	public static class AssemblyConnectorPrototypeDialogContext {
		public boolean withShortnameField;
		public String shortname;
		public ComponentPrototype providerComponent;
		public ComponentPrototype requesterComponent;
		public PPortPrototype providerPort;
		public RPortPrototype requesterPort;
	}

	/**
	 * Asks (with the toolkit) the short name when the context wants it, the provider component and
	 * one of its type's provided ports, the requester component and one of its type's required
	 * ports that the provided port can serve; writes the answers into the context. The connector
	 * itself is not changed. Cancel: {@link OperationCanceledException}.
	 */
	public static void assemblyConnectorPrototypeDialog(CompositionType composition, AssemblyConnectorPrototype connector,
			DialogToolkit toolkit, AssemblyConnectorPrototypeDialogContext context) throws OperationCanceledException {
		List<IField> fields = new ArrayList<IField>();
		TextField name = null;
		if (context.withShortnameField) {
			name = UiUtil.createShortNameTextField(context.shortname, IdentifiableUtil20.getIdentifiables(composition));
			fields.add(name);
		}
		final ChoiceField<ComponentPrototype> provider = UiUtil.createChoiceField("provider component", context.providerComponent, composition.getComponents());
		final ChoiceField<PPortPrototype> pPort = new PortChoice<PPortPrototype>("provider port", context.providerPort, provider, null) {
			@Override
			boolean accepts(PortPrototype port) {
				return port instanceof PPortPrototype;
			}
		};
		final ChoiceField<ComponentPrototype> requester = UiUtil.createChoiceField("requester component", context.requesterComponent, composition.getComponents());
		ChoiceField<RPortPrototype> rPort = new PortChoice<RPortPrototype>("requester port", context.requesterPort, requester, pPort) {
			@Override
			boolean accepts(PortPrototype port) {
				return port instanceof RPortPrototype
						&& (pPort.getValue() == null || InterfaceCompatibility.pPortCanProvideRPort(pPort.getValue(), (RPortPrototype) port, false));
			}
		};
		fields.add(provider);
		fields.add(pPort);
		fields.add(requester);
		fields.add(rPort);
		toolkit.openDialog(1, "Create Assembly Connector Prototype", fields.toArray(new IField[fields.size()]));
		if (name != null)
			context.shortname = name.getValue();
		context.providerComponent = provider.getValue();
		context.providerPort = pPort.getValue();
		context.requesterComponent = requester.getValue();
		context.requesterPort = rPort.getValue();
	}

	/** The ports of the chosen component's type that {@link #accepts}, recomputed when the component (or the other field) changes. */
	private abstract static class PortChoice<T extends PortPrototype> extends ChoiceField<T> {
		private final ChoiceField<ComponentPrototype> component;

		PortChoice(String label, T value, ChoiceField<ComponentPrototype> component, IField other) {
			super(label, value, null);
			this.component = component;
			refreshWhenChanged(component);
			if (other != null)
				refreshWhenChanged(other);
			recompute();
		}

		abstract boolean accepts(PortPrototype port);

		@SuppressWarnings("unchecked")
		@Override
		protected void recompute() {
			List<T> ports = new ArrayList<T>();
			ComponentPrototype prototype = component.getValue();
			if (prototype != null && prototype.getType() != null)
				for (PortPrototype port : prototype.getType().getPorts())
					if (accepts(port))
						ports.add((T) port);
			setValueRange(ports);
		}

		@Override
		public String getText(T port) {
			return UiUtil.getText(port);
		}
	}
}
