/*
 * Maps one runnable-level function nested in an atomic top function onto an AUTOSAR RunnableEntity
 * inside that top function's internal behavior. The translator drives a sequence of calls.
 * createAutosarLayer finds or creates the runnable. computeInterfaceAutosarLayer creates interface
 * elements for ports linked to the top function's ports. connectAutosarLayer adds operation calls
 * and then calls computeEvent, which attaches a start event to the runnable. saveMapping and
 * readFrom write the runnable reference to the mapping file and restore it, so a later run can
 * reconnect to existing elements.
 */
package com.lorbezo.ab.simulink21.gpmodeller.functional_layer;

import autosar21.swcomponent.communication.PPortComSpec;
import autosar21.swcomponent.communication.ServerComSpec;
import autosar21.swcomponent.components.PPortPrototype;
import autosar21.swcomponent.components.PortPrototype;
import autosar21.swcomponent.composition.CompositionType;
import autosar21.swcomponent.internalbehavior.InternalBehavior;
import autosar21.swcomponent.internalbehavior.RunnableEntity;
import autosar21.swcomponent.internalbehavior.rteevents.OperationInvokedEvent;
import autosar21.swcomponent.internalbehavior.rteevents.RTEEvent;
import autosar21.swcomponent.internalbehavior.rteevents.TimingEvent;
import autosar21.swcomponent.internalbehavior.rteevents.instanceref.OperationInvokedEventOperation;
import autosar21.swcomponent.portinterface.ClientServerInterface;
import autosar21.swcomponent.portinterface.OperationPrototype;
import autosar21.swcomponent.portinterface.SenderReceiverInterface;
import autosar21.util.Autosar21Factory;

import com.lorbezo.ab.simulink21.gpmodeller.GMInstance;

import java.io.PrintWriter;
import java.util.ArrayList;

import org.artop.aal.common.resource.AutosarURIFactory;
import org.eclipse.emf.common.util.EList;

public class FunctionRunnable extends Abstract_Function {

	/**
	 * Enclosing atomic function whose behavior holds the runnable and its event; the constructor
	 * accepts null, but every AUTOSAR-layer method dereferences it, so those need a non-null top.
	 */
	private FunctionAtomic topFunction;
	/**
	 * Null until createAutosarLayer or readFrom assigns it; connectAutosarLayer, computeEvent and
	 * saveMapping read it afterwards.
	 */
	private RunnableEntity targetRunnable;
	
	public FunctionRunnable(String sfname, SimulinkTranslator simulinkTranslator, GMInstance model, FunctionAtomic top, boolean keep) {
		super(sfname, simulinkTranslator,model,top,keep);
		topFunction = top;
		// Registers this runnable in the top function's list, but only when a top exists.
		if (top != null)
		{
			topFunction.getFunctions().add(this);
		}
	}

	public FunctionAtomic getTopFunction()
	{
		return topFunction;
	}

	public RunnableEntity getTargetRunnable()
	{
		return targetRunnable;
	}
	
	public String toString()
	{
		return ("Runnable : " +name);
	}

	public void buildFromGMLayer() {
	}
	
	public void linkFromGMlayer()
	{
	}
	
	public void modePropagationFromGMlayer()
	{
	}

	public void createAutosarLayer() {
		CompositionType topLevelCompo = translator.getTopLevelCompo();

		InternalBehavior beha = topFunction.getTargetBehavior();

		String runnableName = GMUtil.computeShortName(name);
		// Reset so that a runnable found by an earlier call does not survive a lookup that now
		// fails.
		targetRunnable = null;
		// Look for the runnable
		EList<RunnableEntity> topRunnables = beha.getRunnables();
		// Reuses an existing runnable with the same computed short name and clears its
		// "_isObsolete" persistence info; if several match, the last one wins.
		for (RunnableEntity run : topRunnables)
		{
			if (run.getShortName().equals(runnableName))
			{
				targetRunnable = run;
				GMUtil.deletePersistanceInfo(run, "_isObsolete");
			}
		}
		if (targetRunnable == null)
		{
			// A new runnable gets a name that is made unique against the behavior's current
			// runnables, so its symbol can differ from the plain short name.
			runnableName = GMUtil.computeUniqShortName(name, beha.getRunnables());
			targetRunnable = Autosar21Factory.eINSTANCE.createRunnableEntity();
			targetRunnable.setShortName(runnableName);
			targetRunnable.setCanBeInvokedConcurrently(true);
			beha.getRunnables().add(targetRunnable);
		}
		// Runs on both paths, so the symbol always equals the short name chosen above.
		targetRunnable.setSymbol(runnableName);
		targetRunnable.setInternalBehavior(beha);
		// Generic informations
		GMUtil.genericInfo(targetRunnable, topLevelCompo, simulinkOrigin.getGmmodel().getInstanciationWay());
		
	}

	public void computeInterfaceAutosarLayer()
	{
		CompositionType topLevelCompo = translator.getTopLevelCompo();

		// Inputs without a top-level link are skipped. SRI-mode ports get a data element, and
		// other ports get an operation, but only when the top port's origin lacks the SCP flag;
		// flagged ports are handled later by connectAutosarLayer.
		for (InputPort pp : getInputs())
		{
			InputPort topPort = pp.getTopConnectedPort();
			if (topPort != null)
			{
			if (pp.isSRIMode())
			{
				// Only input ports
				SenderReceiverInterface sri = translator.getOrCreateSenderReceiverInterface(topLevelCompo.getARPackage(),topPort);
				// Data element
				translator.getOrCreateDataElement(sri, pp);
			} else 
			{
				if (!topPort.getSimulinkOrigin().getFlagSCP())
				{
					// Only input ports
					ClientServerInterface csi = translator.getOrCreateClientServerInterface(topLevelCompo.getARPackage(),topPort);
					translator.getOrCreateOperation(csi, pp);
				}
			}
			}
		}
		// An output can reach several top outputs, and each one gets its own interface entry; an
		// empty list adds nothing.
		for (OutputPort pp : getOutputs())
		{
			ArrayList<OutputPort> topPorts = pp.getTopConnectedPorts();
			for (OutputPort topPort : topPorts)
			{
			if (pp.isSRIMode())
			{
				SenderReceiverInterface sri = translator.getOrCreateSenderReceiverInterface(topLevelCompo.getARPackage(),topPort);
				// Data element
				translator.getOrCreateDataElement(sri, pp);
			} else 
			{
				if (!topPort.getSimulinkOrigin().getFlagSCP())
				{
					ClientServerInterface csi = translator.getOrCreateClientServerInterface(topLevelCompo.getARPackage(),topPort);
					translator.getOrCreateOperation(csi, pp);
				}
			}
			}
		}
	}

	public void computeInterfaceAutosarLayerPhase2() {
			
	}

	/**
	 * Covers the case that computeInterfaceAutosarLayer skipped: non-SRI ports whose top port has
	 * the SCP flag get an operation call from this runnable on the top atomic component.
	 */
	public void connectAutosarLayer()
	{
		CompositionType topLevelCompo = translator.getTopLevelCompo();

		for (InputPort pp : getInputs())
		{
				InputPort topPort = pp.getTopConnectedPort();
				if (topPort != null)
				{
				if (!pp.isSRIMode())
				{
					if (topPort.getSimulinkOrigin().getFlagSCP() )
					{
						ClientServerInterface csi = translator.getOrCreateClientServerInterface(topLevelCompo.getARPackage(),topPort);
						translator.callOperation(csi, pp, targetRunnable,topFunction.getTargetAtomic(),topPort);
						
					}
				}
				}
		}
		for (OutputPort pp : getOutputs())
		{
			ArrayList<OutputPort> topPorts = pp.getTopConnectedPorts();
			for (OutputPort topPort : topPorts)
			{
			if ((topPort != null))
			{
				if (!pp.isSRIMode())
				{
					if (topPort.getSimulinkOrigin().getFlagSCP() )
					{
						ClientServerInterface csi = translator.getOrCreateClientServerInterface(topLevelCompo.getARPackage(),topPort);
						translator.callOperation(csi, pp, targetRunnable,topFunction.getTargetAtomic(),topPort);
						
					}
				}
			} 
			}
		}
		// Events
		computeEvent();
	}
	
	public void computeEvent()
	{
		CompositionType topLevelCompo = translator.getTopLevelCompo();

		InternalBehavior beha = topFunction.getTargetBehavior();
		
		// Create events
		EList<RTEEvent> events = beha.getEvents();
		// Event name
		RTEEvent evt = null;
		// For example, name "foo" yields computeShortName("evt_foo").
		String evtName = GMUtil.computeShortName("evt_"+name);
		// If an event with that name already exists, it is reused and nothing new is created, even
		// if its kind no longer matches the ports.
		for (RTEEvent e : events)
		{
			if (e.getShortName().equals(evtName))
			{
				evt = e;
				GMUtil.deletePersistanceInfo(evt,"_isObsolete");
			}
		}
		if (evt == null)
		{
			boolean isInvoked = false;
			OperationPrototype op = null;
			PPortPrototype thePPP = null;
			// op ends as the operation of the last output that has one, and thePPP as the last
			// provided port whose ServerComSpec references that operation; thePPP stays null when
			// no port matches.
			for (OutputPort pp : getOutputs())
			{
				if (pp.getTargetOperation() != null)
				{
					isInvoked = true;
					op = pp.getTargetOperation();
					EList<PortPrototype> topPorts = topFunction.getTargetAtomic().getPorts();
					
					for (PortPrototype tp : topPorts)
					{
						if (tp instanceof PPortPrototype)
						{
							PPortPrototype ppp = (PPortPrototype) tp;
							EList<PPortComSpec> specs = ppp.getProvidedComSpecs();
							for (PPortComSpec cs : specs)
							{
								if (cs instanceof ServerComSpec)
								{
									ServerComSpec scs = (ServerComSpec) cs;
									// Compares object identity, not names.
									if (scs.getOperation() == op)
									{
										thePPP = ppp;
									}
								}
							}
						}
					}
				}
			}
			// An output bound to an operation makes the runnable start when that operation is
			// invoked; otherwise it runs on a timing event.
			if (isInvoked)
			{
				OperationInvokedEvent evt0 = Autosar21Factory.eINSTANCE.createOperationInvokedEvent();
				evt0.setShortName(GMUtil.computeUniqShortName(evtName, beha.getEvents()));
				OperationInvokedEventOperation opEop = Autosar21Factory.eINSTANCE.createOperationInvokedEventOperation();
				opEop.setOperationPrototype(op);
				opEop.setPPortPrototype(thePPP);
				opEop.setOperationInvokedEvent(evt0);
				evt0.setOperation(opEop);
				evt0.setStartOnEvent(targetRunnable);
				evt0.setInternalBehavior(beha);
				GMUtil.genericInfo(evt0, topLevelCompo, simulinkOrigin.getGmmodel().getInstanciationWay());
			}
			else
			{
				TimingEvent evt1 = Autosar21Factory.eINSTANCE.createTimingEvent();
				evt1.setShortName(GMUtil.computeUniqShortName(evtName, beha.getEvents()));
				// Fixed period, the same for every runnable that gets a timing event.
				evt1.setPeriod(0.1);
				evt1.setStartOnEvent(targetRunnable);
				evt1.setInternalBehavior(beha);
				GMUtil.genericInfo(evt1, topLevelCompo, simulinkOrigin.getGmmodel().getInstanciationWay());
			}
		}
	}
	
	public void resume()
	{
		privResume();
	}
	
	/**
	 * Writes the runnable header to the log, then the inherited summary.
	 */
	public void privResume()
	{
		PrintWriter ws = translator.getLogFile();
		ws.println("Runnable "+name);
		super.privResume();
	}

	public void compareWith(FunctionRunnable fctS)
	{
		basicCompareWith(fctS);
	}
	
	public void saveMapping()
	{
		PrintWriter ws = translator.getMappingFile();
		// Emits a tag such as <Runnable name="foo" origin=... runnable=...> holding the runnable's
		// absolute qualified name, then the nested port entries at indent level 3.
		ws.printf("\t\t<Runnable name=\"%1$s\" origin=\"%2$s\" runnable=\"%3$s\">\n",name, simulinkOrigin.getInstanciationWay(), AutosarURIFactory.getAbsoluteQualifiedName(targetRunnable));
		saveInterfaceMapping(3);
		ws.printf("\t\t</Runnable>\n");
	}
	
	/**
	 * An empty "runnable" attribute leaves targetRunnable unchanged. A failed lookup makes the
	 * result false, and once it is false, && stops any further readInputPort or readOutputPort
	 * calls.
	 */
	public boolean readFrom(SimpleXMLElement elt)
	{
		boolean result = true;
		// Target runnable
		String href_run = elt.attr("runnable");
		if (!href_run.isEmpty())
		{
			targetRunnable = (RunnableEntity) GMUtil.getAutosarItem("RunnableEntity", href_run, translator.getTopLevelCompo());
			result = result && (targetRunnable != null);
		}
		// Inputs mapping
		for (SimpleXMLElement el : elt.get("InputPort"))
		{
			result = result && readInputPort(result, el);
		}
		// Outputs mapping
		for (SimpleXMLElement el : elt.get("OutputPort"))
		{
			result = result && readOutputPort(result, el);
		}
		return result;
	}
}
