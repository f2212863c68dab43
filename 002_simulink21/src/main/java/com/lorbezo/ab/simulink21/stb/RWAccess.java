/*
 * Records where a scenario reads or writes a root port's value: a component prototype, one of its
 * ports and a data element. initAccess builds the creators' maps by walking the root function tree
 * recursively, through composites down to atomic functions. For each runnable, it matches data
 * read and receive accesses to function inputs, and data write and send accesses to function
 * outputs, by data element. It then climbs to the root port that contains them. formatValue turns
 * a test value into the text written for that data element's type.
 */
package com.lorbezo.ab.simulink21.stb;

import autosar21.swcomponent.components.PortPrototype;
import autosar21.swcomponent.composition.ComponentPrototype;
import autosar21.swcomponent.datatype.datatypes.BooleanType;
import autosar21.swcomponent.datatype.datatypes.CharType;
import autosar21.swcomponent.datatype.datatypes.Datatype;
import autosar21.swcomponent.datatype.datatypes.IntegerType;
import autosar21.swcomponent.internalbehavior.RunnableEntity;
import autosar21.swcomponent.internalbehavior.dataelements.DataReadAccess;
import autosar21.swcomponent.internalbehavior.dataelements.DataReceivePoint;
import autosar21.swcomponent.internalbehavior.dataelements.DataSendPoint;
import autosar21.swcomponent.internalbehavior.dataelements.DataWriteAccess;
import autosar21.swcomponent.internalbehavior.dataelements.instanceref.DataReadAccessDataElement;
import autosar21.swcomponent.internalbehavior.dataelements.instanceref.DataReceivePointDataElement;
import autosar21.swcomponent.internalbehavior.dataelements.instanceref.DataSendPointDataElement;
import autosar21.swcomponent.internalbehavior.dataelements.instanceref.DataWriteAccessDataElement;
import autosar21.swcomponent.portinterface.DataElementPrototype;

import com.lorbezo.ab.simulink21.gpmodeller.functional_layer.Abstract_Function;
import com.lorbezo.ab.simulink21.gpmodeller.functional_layer.FunctionAtomic;
import com.lorbezo.ab.simulink21.gpmodeller.functional_layer.FunctionComposite;
import com.lorbezo.ab.simulink21.gpmodeller.functional_layer.FunctionRunnable;
import com.lorbezo.ab.simulink21.gpmodeller.functional_layer.InputPort;
import com.lorbezo.ab.simulink21.gpmodeller.functional_layer.OutputPort;
import com.lorbezo.ab.simulink21.gpmodeller.functional_layer.SimulinkTranslator;
import com.lorbezo.ab.simulink21.gpmodeller.introspection_layer.GMAncestor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class RWAccess {
    // Data Element read or written
    protected ComponentPrototype componentProto;
    protected PortPrototype portProto;
    protected DataElementPrototype dataElt;

    protected RWAccess(ComponentPrototype componentProto, PortPrototype portProto, DataElementPrototype dataElt) {
        this.componentProto = componentProto;
        this.portProto = portProto;
        this.dataElt = dataElt;
    }

    public ComponentPrototype getComponentPrototype() {
        return componentProto;
    }

    @SuppressWarnings("unchecked") // unchecked cast to the caller's port type
    public <E extends PortPrototype> E getPort() {
        return (E)portProto;
    }

    public DataElementPrototype getDataElement() {
        return dataElt;
    }

    /* Convert a double to a text value understood by the test runners:
         - in .isn files
         - in C scenario files
     */
    public String formatValue(double d) {
        // The int cast truncates integer, char and boolean values toward zero: 2.9 gives 2, -1.5
        // gives -1 and 1.0 gives 1. All other types keep the double text, so 2.5 gives 2.5 and 3
        // gives 3.0.
        Datatype type = getDataElement().getType();
        if (type instanceof IntegerType || type instanceof CharType) {
            return String.valueOf((int) d);
        } else if (type instanceof BooleanType) {
            return String.valueOf((int) d);
        }

        return String.valueOf(d);
    }

    public String formatCValue(double d) {
        // C scenarios use the same text as .isn scenarios.
        return formatValue(d);
    }

    public String getCValue(double d) {
        if (getDataElement().getType() instanceof IntegerType) {
            return String.valueOf((int) d);
        } else if (getDataElement().getType() instanceof CharType) {
            return String.valueOf((int) d);
        }

        return String.valueOf(d);
    }

    // Find what input ports must be set, what output ports must be checked and where to read / write.
    public static void initAccess(SimulinkTranslator tr, Map<InputPort, RWAccess> in,
            Map<OutputPort, List<RWAccess>> out)
    {
        // ensure order of events in the generated scenario files
        ArrayList<InputPort> inputList = new ArrayList<InputPort>(tr.getFctRoot().getInputs());
        // The string sort is case-sensitive, so uppercase names come before lowercase ones. It
        // fixes the order in which ports are emitted in each row.
        Collections.sort(inputList, new Comparator<InputPort>() {
            public int compare(InputPort o1, InputPort o2) {
                return o1.getName().compareTo(o2.getName());
            }
        });

        ArrayList<OutputPort> outputList = new ArrayList<OutputPort>(tr.getFctRoot().getOutputs());
        Collections.sort(outputList, new Comparator<OutputPort>() {
            public int compare(OutputPort o1, OutputPort o2) {
                return o1.getName().compareTo(o2.getName());
            }
        });

        // ensure all ports are here
        for (InputPort p : inputList) {
            // Inserting every port with null first fixes each entry's position in the
            // LinkedHashMap in sorted order. Later puts for the same key replace the value without
            // moving the entry, so results found in any traversal order still come out sorted by
            // name.
            if (!in.containsKey(p))
                in.put(p, null);
        }

        for (OutputPort p : outputList) {
            if (!out.containsKey(p))
                out.put(p, null);
        }

        // do the work !
        for (Abstract_Function f : tr.getFctRoot().getFunctions()) {
            // Functions are dispatched only by instanceof; any other kind of function is ignored.
            if (f instanceof FunctionAtomic) {
                FunctionAtomic functionAtomic = (FunctionAtomic) f;
                initAccessForAtomic(tr, in, out, functionAtomic);
            }

            if (f instanceof FunctionComposite) {
                FunctionComposite compo = (FunctionComposite) f;
                initAccessForCompo(tr, in, out, compo);
            }
        }

        // remove non assigned (not processed or not resolved)
        for (InputPort p : inputList) {
            // A port still null had no matching runnable access or no root port. It is dropped so
            // callers see only resolved ports.
            if (in.get(p) == null) { in.remove(p); }
        }

        for (OutputPort p : outputList) {
            if (out.get(p) == null) { out.remove(p); }
        }
    }

    // find an input port of the root component ascendant of the given port
    static protected InputPort getRootPort(SimulinkTranslator tr, InputPort ip) {
        // Returns the first root input, in getInputs order, whose Simulink representation has the
        // given port's ancestor as an ancestor. It returns null when none matches, and the access
        // is then not recorded.
        GMAncestor ancestor = ip.getSimulinkRepresetation().getAncestor();
        for (InputPort rootPort : tr.getFctRoot().getInputs()) {
            if (ancestor.isAncestorOf(rootPort.getSimulinkRepresetation()))
                return rootPort;
        }
        return null;
    }

    static protected OutputPort getRootPort(SimulinkTranslator tr, OutputPort op) {
        for (OutputPort rootPort : tr.getFctRoot().getOutputs()) {
            // The test runs the other way here: a root output is chosen when its own
            // representation's ancestor is an ancestor of the given port's origin instance.
            if (rootPort.getSimulinkRepresetation().getAncestor().isAncestorOf(
                        op.getSimulinkOrigin().getMyInstance()))
                return rootPort;
        }
        return null;
    }

    static protected void initAccessForAtomic(SimulinkTranslator tr, Map<InputPort, RWAccess> in,
            Map<OutputPort, List<RWAccess>> out, FunctionAtomic functionAtomic)
    {
        for (FunctionRunnable r : functionAtomic.getFunctions()) {
            RunnableEntity run = r.getTargetRunnable();
            // Every runnable of this atomic function shares this prototype; it names the component
            // whose ports are accessed.
            ComponentPrototype targetPrototype = functionAtomic.getTargetPrototype();

            // Read accesses and receive points both count as reads of an input. Write accesses and
            // send points below both count as writes of an output.
            for (DataReadAccess dra : run.getDataReadAccess()) {
                DataReadAccessDataElement dataElement = dra.getDataElement();
                initReadAccessForRunnable(tr, in, r, targetPrototype, dataElement.getRPortPrototype(),
                        dataElement.getDataElementPrototype());
            }

            for (DataReceivePoint drp : run.getDataReceivePoints()) {
                DataReceivePointDataElement dataElement = drp.getDataElement();
                initReadAccessForRunnable(tr, in, r, targetPrototype, dataElement.getRPortPrototype(),
                        dataElement.getDataElementPrototype());
            }

            for (DataWriteAccess dwa : run.getDataWriteAccess()) {
                DataWriteAccessDataElement dataElement = dwa.getDataElement();
                initWriteAccessForRunnable(tr, out, r, targetPrototype, dataElement.getPPortPrototype(),
                        dataElement.getDataElementPrototype());
            }

            for (DataSendPoint dsp : run.getDataSendPoints()) {
                DataSendPointDataElement dataElement = dsp.getDataElement();
                initWriteAccessForRunnable(tr, out, r, targetPrototype, dataElement.getPPortPrototype(),
                        dataElement.getDataElementPrototype());
            }
        }
    }

    private static void initReadAccessForRunnable(SimulinkTranslator tr, Map<InputPort, RWAccess> in,
            FunctionRunnable r, ComponentPrototype targetPrototype, PortPrototype port,
            DataElementPrototype dataElementPrototype)
    {
        for (InputPort ip : r.getInputs()) {
            // Only function inputs that carry the accessed data element are considered.
            if (!ip.getTargetDataElements().contains(dataElementPrototype))
                continue; // port does not carry this data element

            InputPort top = getRootPort(tr, ip);
            if (top != null) {
                RWAccess access = new RWAccess(targetPrototype, port, dataElementPrototype);
                // put replaces any earlier access for this root input. When several runnables read
                // data mapped to the same root input, the last one visited is kept.
                in.put(top, access);
                // Stops at the first input of this runnable that resolves to a root port.
                break;
            }
        }
    }

    private static void initWriteAccessForRunnable(SimulinkTranslator tr, Map<OutputPort,
            List<RWAccess>> out, FunctionRunnable r, ComponentPrototype targetPrototype,
            PortPrototype port, DataElementPrototype dataElementPrototype)
    {
        for (OutputPort op : r.getOutputs()) {
            // There is no break, so every output of the runnable that carries the element and
            // resolves to a root port adds an access.
            if (op.getTargetDataElements().contains(dataElementPrototype)) { // port carries this data element
                OutputPort top = getRootPort(tr, op);
                if (top != null) {
                    List<RWAccess> accesses = out.get(top);
                    // The first access replaces the null placeholder from initAccess with a list,
                    // and later ones append. Two runnables writing the same root output therefore
                    // give two checks per row.
                    if (accesses == null) {
                        accesses = new ArrayList<RWAccess>();
                        out.put(top, accesses);
                    }

                    RWAccess access = new RWAccess(targetPrototype, port, dataElementPrototype);
                    accesses.add(access);
                }
            }
        }
    }

    static protected void initAccessForCompo(SimulinkTranslator tr, Map<InputPort, RWAccess> in,
            Map<OutputPort, List<RWAccess>> out, FunctionComposite compo) {
        // Recursing through nested composites reaches atomic functions at any depth.
        for (Abstract_Function f : compo.getFunctions()) {
            if (f instanceof FunctionAtomic) {
                initAccessForAtomic(tr, in, out, (FunctionAtomic) f);
            }

            if (f instanceof FunctionComposite) {
                initAccessForCompo(tr, in, out, (FunctionComposite) f);
            }
        }
    }


}
