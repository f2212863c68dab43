/*
 * Holds one test case as a table: each port is a column and each row holds one value per column.
 * The period gives the simulation time run for each row. Values are read by row and column index,
 * or by port through the port-to-column map.
 */
package com.lorbezo.ab.simulink21.stb;

import com.lorbezo.ab.simulink21.gpmodeller.functional_layer.Abstract_Port;
import com.lorbezo.ab.simulink21.gpmodeller.functional_layer.InputPort;
import com.lorbezo.ab.simulink21.gpmodeller.functional_layer.OutputPort;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class TestCase {

    protected Map<Abstract_Port, Integer> ports = new LinkedHashMap<Abstract_Port, Integer>();
    /**
     * Stays 0.0 until setPeriod is called.
     */
    protected double period;

    protected List<double[]> rows = new ArrayList<double[]>();

    public TestCase(List<Abstract_Port> ports) {
        for (Abstract_Port p : ports) {
            // Columns are numbered in list order, so ports A, B and C get columns 0, 1 and 2.
            this.ports.put(p, this.ports.size());
        }
    }

    public Set<Abstract_Port> getPorts() {
        return ports.keySet();
    }

    public List<InputPort> getInputPorts() {
        List<InputPort> ret = new ArrayList<InputPort>();
        for (Abstract_Port p : getPorts()) {
            if (p instanceof InputPort)
                ret.add((InputPort) p);
        }
        return ret;
    }

    public List<OutputPort> getOutputPorts() {
        List<OutputPort> ret = new ArrayList<OutputPort>();
        for (Abstract_Port p : getPorts()) {
            if (p instanceof OutputPort)
                ret.add((OutputPort) p);
        }
        return ret;
    }

    public double getPeriod() {
        return period;
    }

    public TestCase setPeriod(double period) {
        this.period = period;
        return this;
    }

    public int getNumRows() {
        return rows.size();
    }

    public double[] getRow(int n) {
        return rows.get(n);
    }

    public TestCase addRow(double[] row) {
        // A row must hold one value per port. The array is copied, so later changes by the caller
        // do not alter the stored row.
        if (row.length != ports.size()) {
            throw new RuntimeException("Unexpected number of element in row. Expected: "+ports.size()+
                    ", found: "+row.length);
        }

        rows.add(Arrays.copyOf(row, row.length));
        return this;
    }

    public double get(int row, int col) {
        return getRow(row)[col];
    }

    public double get(int row, Abstract_Port p) {
        // The port must be a column of this test case; otherwise the lookup yields null and
        // unboxing it throws.
        return get(row, ports.get(p));
    }
}
