/*
 * Builds the "Assembly Connections" category under a composition type in the main browser tree.
 * getChildren lists only the assembly connectors among the composition's connectors, and two
 * actions add new ones. The wizard shows three option fields and a multi-select list, whose
 * contents getCandidateAssemblies recomputes whenever an option changes; the connectors picked
 * there are named and appended to the composition. createAssemblyConnectorPrototype instead passes
 * an AatConnectorUtil dialog context to the shared connector dialog and builds the provider and
 * requester ends from the components and ports it returns. Unselected candidates never touch the
 * composition.
 */
package com.lorbezo.ab.aat20.project.ui.mainbrowser.software;

import autosar20.swcomponent.components.PPortPrototype;
import autosar20.swcomponent.components.PortPrototype;
import autosar20.swcomponent.components.RPortPrototype;
import autosar20.swcomponent.composition.AssemblyConnectorPrototype;
import autosar20.swcomponent.composition.ComponentPrototype;
import autosar20.swcomponent.composition.CompositionFactory;
import autosar20.swcomponent.composition.CompositionType;
import autosar20.swcomponent.composition.ConnectorPrototype;
import autosar20.swcomponent.composition.instanceref.AssemblyConnectorPrototypeProvider;
import autosar20.swcomponent.composition.instanceref.AssemblyConnectorPrototypeRequester;
import autosar20.util.Autosar20Factory;

import com.lorbezo.ab.aat20.project.ui.AbstractItem;
import com.geensys.ab.aat20.ui.wizards.utils.AatConnectorUtil;
import com.geensys.ab.common20.ui.treeitems.Ops;
import com.geensys.ab.common20.utils.IdentifiableUtil20;
import com.geensys.ab.common20.utils.InterfaceCompatibility;
import com.geensys.ab.treeviewer.AbstractDialogTreeItem;
import com.geensys.commons.treeviewer.Tree;
import com.geensys.eclipse.dialogs.CheckBoxField;
import com.geensys.eclipse.dialogs.IField;
import com.geensys.eclipse.dialogs.ListField;
import com.geensys.eclipse.dialogs.TextField;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.eclipse.core.runtime.OperationCanceledException;
import org.eclipse.jface.action.IAction;

/**
 * getChildren and both actions cast their argument to CompositionType, so this category must stay
 * under a node whose element is a CompositionType.
 */
@Tree(parents = "com.lorbezo.ab.aat20.ui.mainBrowser.software.CompositionTypeCompositeComponentsItem", priority = 200)
public class CompositionTypeAssemblyConnectionsCategory extends AbstractItem {
    public static final String ID = "com.lorbezo.ab.aat20.ui.mainBrowser.software.CompositionTypeAssemblyConnectionsCategory";

    /**
     * Prefills the "max proposed elements" field. The user can overwrite it, and whatever integer
     * the field holds becomes the limit passed to getCandidateAssemblies, capping how many
     * proposals are built.
     */
    final int CONNECTORS_COMBINATION_LIMIT = 100;


    /**
     * Filters by type rather than returning the live connector list, so other ConnectorPrototype
     * kinds stay out of this folder and the caller receives a fresh list.
     */
    @Override
    public Collection<?> getChildren(Object compositionTypeObject) {
        CompositionType compositionType = (CompositionType) compositionTypeObject;
        List<AssemblyConnectorPrototype> result = new ArrayList<AssemblyConnectorPrototype>();
        for (ConnectorPrototype cp : compositionType.getConnectors()) {
            if (cp instanceof AssemblyConnectorPrototype)
                result.add((AssemblyConnectorPrototype) cp);
        }
        return result;
    }

    /**
     * Two menu entries; each second argument spells the name of a public method of this class that
     * takes the CompositionType.
     */
    @Override
    public List<IAction> getActions(Object compositionTypeObject) {
        return Arrays.asList(action("Assembly Connections Creation Wizard",
                "assemblyConnectionsCreationWizard"),
                action("Create Assembly Connector Prototype", "createAssemblyConnectorPrototype"));
    }

    /**
     * ASSEMBLY CONNECTION WIZARD :
     * 
     * @param currentCompositionType
     */
    public void assemblyConnectionsCreationWizard(CompositionType currentCompositionType) {

        // proposed combinations options
        boolean samePortInterface = true;
        // Both comparison options start checked, because the CheckBoxFields below are initialised
        // from these two flags.
        boolean differentComponentPrototypes = true;

        List<AssemblyConnectorPrototype> createAssemblies = new ArrayList<>();

        // ..................................................................................................................
        // options
        CheckBoxField samePortInterfaceField = new CheckBoxField("port interfaces must be equal (not only compatible)", samePortInterface);

        CheckBoxField differentComponentPrototypesField = new CheckBoxField("linked ComponentPrototypes must be different", differentComponentPrototypes);

        // The integer is read through getIntegerValue on every refresh of the candidate list; with
        // the default of 100, at most 100 candidates are generated.
        TextField txtField = new TextField("max proposed elements");
        txtField.setIntegerValue(CONNECTORS_COMBINATION_LIMIT);

        // ..................................................................................................................
        ListField<AssemblyConnectorPrototype> fAssemblies = new AbstractDialogTreeItem.DynamicListField<AssemblyConnectorPrototype>(CompositionTypeAssemblyConnectionsCategory.this,
                "Assembly Connector Prototypes") {
            // Each candidate in the list is labelled through the dialog util's printer.
            @Override
            public String getText(AssemblyConnectorPrototype s) {
                return getDialogUtil().print(s);
            };

            // Re-run on each refresh triggered by the three fields registered through refreshFor.
            // Every call passes the current option values and builds brand-new, unattached
            // AssemblyConnectorPrototype objects, so objects from an earlier refresh are not
            // reused.
            protected List<AssemblyConnectorPrototype> getDynamicValue() {
                return getCandidateAssemblies(currentCompositionType, samePortInterfaceField.getValue(), differentComponentPrototypesField.getValue(),
                        txtField.getIntegerValue());
            }
        }.refreshFor(differentComponentPrototypesField).refreshFor(samePortInterfaceField).refreshFor(txtField);

        // Several candidates may be picked at once, and the list shows 20 rows.
        fAssemblies.setMultiple(true);
        fAssemblies.setNumLines(20);

        // RUN the dialog
        openDialog(1, "Create Assembly Connector Prototypes", new IField[] { samePortInterfaceField, differentComponentPrototypesField, txtField, fAssemblies });

        // The selections are the very objects built in getCandidateAssemblies. Only these are
        // named below and added to the composition; the unselected candidates stay unreferenced by
        // the model.
        createAssemblies = fAssemblies.getSelections();

        // shortname "ac#_" followed by the provider and requester port short names
        Integer index = 1;
        // Numbers the selected connectors from 1 in selection order, so the prefix differs between
        // connectors created in one run, for example ac1_ and then ac2_.
        for (AssemblyConnectorPrototype ass : createAssemblies) {
            String str = new StringBuilder("ac").append(index.toString()).append("_").append(ass.getProvider().getPPortPrototype().getShortName())
                    .append(ass.getProvider().getPPortPrototype().getShortName()).append(ass.getRequester().getRPortPrototype().getShortName())
                    .append(ass.getRequester().getRPortPrototype().getShortName()).toString();
            // max size 32...
            if (str.length() > 32) {
                str = str.substring(0, 31);
            }

            ass.setShortName(str);
            index++;
        }

        // append the selected connectors
        currentCompositionType.getConnectors().addAll(createAssemblies);

    }

    /**
     * Enumerates every provided-port/required-port pair across the composition's component
     * prototypes. For each pair that passes the options and has no matching assembly connector
     * yet, it returns a new, unattached connector. count grows only when a candidate is added and
     * every loop level checks it, so generation stops once limit candidates exist; a limit of 0 or
     * below yields an empty list.
     */
    private List<AssemblyConnectorPrototype> getCandidateAssemblies(CompositionType currentCompositionType, boolean samePortInterface,
            boolean differentComponentPrototypes, int limit) {
        int count = 0;

        // collect pports and rports per component prototype
        HashMap<ComponentPrototype, List<PPortPrototype>> pportsMap = new HashMap<ComponentPrototype, List<PPortPrototype>>();
        HashMap<ComponentPrototype, List<RPortPrototype>> rportsMap = new HashMap<ComponentPrototype, List<RPortPrototype>>();

        // collect all ports
        for (ComponentPrototype proto : currentCompositionType.getComponents()) {
            // Prototypes without a type, or whose type is an unresolved EMF proxy, contribute no
            // ports and never appear as a source or a target.
            if (proto.getType() == null || proto.getType().eIsProxy()) {
                continue;
            }
            ArrayList<PPortPrototype> pports = new ArrayList<PPortPrototype>();
            ArrayList<RPortPrototype> rports = new ArrayList<RPortPrototype>();
            // Two independent instanceof tests rather than else-if, so a port that is both a
            // PPortPrototype and an RPortPrototype is listed on both sides.
            for (PortPrototype port : proto.getType().getPorts()) {
                if (port instanceof PPortPrototype) {
                    pports.add((PPortPrototype) port);
                }
                if (port instanceof RPortPrototype) {
                    rports.add((RPortPrototype) port);
                }
            }
            pportsMap.put(proto, pports);
            rportsMap.put(proto, rports);
        }

        // create candidate assemblies
        List<AssemblyConnectorPrototype> candidateAssemblies = new ArrayList<AssemblyConnectorPrototype>();

        // Iterates HashMap key sets, whose order is unspecified, so when the limit cuts generation
        // short, which pairs make it into the list can vary. The same prototype can be both source
        // and target unless differentComponentPrototypes excludes that.
        for (ComponentPrototype sourceProto : pportsMap.keySet()) {
            if (count >= limit)
                break;
            for (PPortPrototype pport : pportsMap.get(sourceProto)) {
                if (count >= limit)
                    break;
                for (ComponentPrototype targetProto : rportsMap.keySet()) {
                    if (count >= limit)
                        break;
                    for (RPortPrototype rport : rportsMap.get(targetProto)) {
                        if (count >= limit)
                            break;

                        // pport must provides rport...
                        if (
                        // unvalid if same ComponentPrototypes
                        (differentComponentPrototypes && (sourceProto == targetProto))
                        // check ports
                        || !InterfaceCompatibility.pPortCanProvideRPort(pport, rport, samePortInterface)) {
                            // Skips the pair when it would connect a prototype to itself while
                            // that option is on, or when
                            // InterfaceCompatibility.pPortCanProvideRPort, given
                            // samePortInterface, rejects the two ports.
                            continue;
                        }
                        // check if already exist
                        boolean found = false;
                        // Linear scan of the existing connectors. A pair counts as already
                        // connected when an assembly connector's provider contexts contain the
                        // source prototype and its provider port is the same object as pport, and
                        // likewise on the requester side; ports are compared by identity, not by
                        // name.
                        for (ConnectorPrototype cx : currentCompositionType.getConnectors()) {
                            if (!(cx instanceof AssemblyConnectorPrototype)) {
                                continue;
                            }
                            AssemblyConnectorPrototype ass = (AssemblyConnectorPrototype) cx;
                            if (ass.getProvider().getContexts().contains(sourceProto)
                                    && (ass.getProvider().getPPortPrototype() == pport) && ass.getRequester().getContexts().contains(targetProto)
                                    && (ass.getRequester().getRPortPrototype() == rport)) {
                                found = true;
                                break;
                            }
                        }
                        if (found) {
                            // ignore
                            continue;
                        }
                        // create new
                        AssemblyConnectorPrototype newAss = Autosar20Factory.eINSTANCE.createAssemblyConnectorPrototype();

                        // create provider
                        newAss.setProvider(Autosar20Factory.eINSTANCE.createAssemblyConnectorPrototypeProvider());
                        // Each end carries its port plus a single context, the component prototype
                        // the port was found on, which is what the duplicate scan above matches
                        // against.
                        newAss.getProvider().setPPortPrototype(pport);
                        newAss.getProvider().getContexts().add(sourceProto);

                        // create requester
                        newAss.setRequester(Autosar20Factory.eINSTANCE.createAssemblyConnectorPrototypeRequester());
                        newAss.getRequester().setRPortPrototype(rport);
                        newAss.getRequester().getContexts().add(targetProto);

                        // Returned candidates have no short name and no computed identifiers; the
                        // wizard names only those the user selects.
                        candidateAssemblies.add(newAss);
                        count++;
                    }
                }
            }
        }

        return candidateAssemblies;
    }

    /**
     * Creates one assembly connector through the shared connector dialog. The context asks for a
     * short name field prefilled with the new object's default short name. After the dialog, the
     * chosen name, the provider component and port, and the requester component and port are read
     * back out of the context.
     */
    public void createAssemblyConnectorPrototype(CompositionType currentCompositionType) throws OperationCanceledException {
        AssemblyConnectorPrototype newAssemblyConnectorPrototype = CompositionFactory.eINSTANCE.createAssemblyConnectorPrototype();

        // dialog...
        AatConnectorUtil.AssemblyConnectorPrototypeDialogContext context = new AatConnectorUtil.AssemblyConnectorPrototypeDialogContext();
        context.withShortnameField = true;
        context.shortname = newAssemblyConnectorPrototype.getShortName();

        // Nothing here catches OperationCanceledException, so if the dialog raises it, the method
        // ends before any model change.
        AatConnectorUtil.assemblyConnectorPrototypeDialog(currentCompositionType, newAssemblyConnectorPrototype, getDialogUtil(), context);

        newAssemblyConnectorPrototype.setShortName(context.shortname);
        ComponentPrototype protoSource = context.providerComponent;
        PPortPrototype portSource = context.providerPort;
        ComponentPrototype protoTarget = context.requesterComponent;
        RPortPrototype portTarget = context.requesterPort;

        // create provider
        if (portSource != null && portTarget != null) {
            // The provider end pairs the chosen provided port with its component prototype,
            // mirroring how getCandidateAssemblies builds candidates.
            AssemblyConnectorPrototypeProvider assemblyConnectorPrototypeProvider = Autosar20Factory.eINSTANCE.createAssemblyConnectorPrototypeProvider();
            assemblyConnectorPrototypeProvider.setPPortPrototype(portSource);
            assemblyConnectorPrototypeProvider.getContexts().add(protoSource);
            newAssemblyConnectorPrototype.setProvider(assemblyConnectorPrototypeProvider);

            // create requester
            AssemblyConnectorPrototypeRequester assemblyConnectorPrototypeRequester = Autosar20Factory.eINSTANCE.createAssemblyConnectorPrototypeRequester();
            assemblyConnectorPrototypeRequester.setRPortPrototype(portTarget);
            assemblyConnectorPrototypeRequester.getContexts().add(protoTarget);

            newAssemblyConnectorPrototype.setRequester(assemblyConnectorPrototypeRequester);

            // append
            currentCompositionType.getConnectors().add(newAssemblyConnectorPrototype);

            // compute identifiers of the new connector
            IdentifiableUtil20.computeIdentifiers(newAssemblyConnectorPrototype);

            // Selects the new connector in the view once it is attached and its identifiers are
            // computed.
            showObjectsInView(Collections.singleton(newAssemblyConnectorPrototype));
        } else {
            // With either port missing, the new connector is dropped without being added, and the
            // user is told the action was canceled.
            Ops.INFO("the 2 ports must be filled : action canceled");
        }
    }

    @Override
    public String getImageName(Object element) {
        return "/icons/full/obj16/Folder.gif";
    }

    /**
     * Fixed label shown next to the folder icon, whatever the composition contains.
     */
    @Override
    public String getText(Object element) {

        return "Assembly Connections";
    }

}
