/*
 * Checks TestCaseReader, which reads test cases from CSV text whose header names a time column
 * "__t__" and one column per port. port builds an InputPort or OutputPort whose instance port
 * carries the column name to match. read runs the reader over a string for the given ports and
 * copies the result into a list. The tests cover quoting and escapes, infinities, blank lines that
 * split test cases, the period, and columns and ports that do not match.
 */
package com.lorbezo.ab.simulink21.stb;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.lorbezo.ab.simulink21.gpmodeller.GMInstancePort;
import com.lorbezo.ab.simulink21.gpmodeller.GpmodellerFactory;
import com.lorbezo.ab.simulink21.gpmodeller.functional_layer.Abstract_Port;
import com.lorbezo.ab.simulink21.gpmodeller.functional_layer.InputPort;
import com.lorbezo.ab.simulink21.gpmodeller.functional_layer.OutputPort;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.junit.Test;

public class TestCaseReaderTest {

	/** A root port as the translator makes it: its column is the name of its Inport/Outport block. */
	private static Abstract_Port port(String block, boolean input) {
		GMInstancePort ip = GpmodellerFactory.eINSTANCE.createGMInstancePort();
		ip.setName(block);
		// Only the name and the instance port are set; every other constructor argument is null.
		return input ? new InputPort(block, null, null, null, ip, null, null)
				: new OutputPort(block, null, null, null, ip, null, null);
	}

	private static List<TestCase> read(String csv, Abstract_Port... ports) throws IOException {
		// The values of a row come out in the order of the ports passed here, not of the columns:
		// with (in, out) and the header "__t__,Out\"1,a\\b", the row "0,"1.5",\t2" gives {2, 1.5}.
		Collection<TestCase> tcs = new TestCaseReader(new StringReader(csv)).readTestCases(List.of(ports));
		return new ArrayList<TestCase>(tcs);
	}

	@Test
	public void quotedFieldsEscapesAndInfinities() throws Exception {
		// The column names hold a backslash and a quote, which the header spells as escapes both
		// in a quoted and in an unquoted field.
		Abstract_Port in = port("a\\b", true), out = port("Out\"1", false);
		// escapes in a quoted and an unquoted header, a quoted value, an escaped tab in a value
		List<TestCase> tcs = read("\"__t__\",Out\\\"1,\"a\\\\b\"\n0,\"1.5\",\\t2\n1, +INF,-inf\n2,inf,3\n", in, out);
		// With no blank line all three rows form one test case.
		assertEquals(1, tcs.size());
		TestCase tc = tcs.get(0);
		assertEquals(3, tc.getNumRows());
		assertArrayEquals(new double[] { 2, 1.5 }, tc.getRow(0), 0);
		// "1, +INF,-inf" gives Out = +infinity and in = -infinity: a leading space, a sign and any
		// letter case are accepted.
		assertArrayEquals(new double[] { Double.NEGATIVE_INFINITY, Double.POSITIVE_INFINITY }, tc.getRow(1), 0);
		assertArrayEquals(new double[] { 3, Double.POSITIVE_INFINITY }, tc.getRow(2), 0);
	}

	@Test
	public void anEmptyLineEndsATestCaseAndTheLastNeedsNoNewline() throws Exception {
		Abstract_Port in = port("In1", true), out = port("Out1", false);
		// CRLF and LF line ends both work; each blank line ends a test case, giving 2, 1 and 2
		// rows, and the last row counts without a final newline.
		List<TestCase> tcs = read("__t__,In1,Out1\r\n0,1,2\r\n0.25,3,4\r\n\r\n0,5,6\n\n0,7,8\n0.25,9,10", in, out);
		assertEquals(3, tcs.size());
		assertEquals(List.of(2, 1, 2), List.of(tcs.get(0).getNumRows(), tcs.get(1).getNumRows(), tcs.get(2).getNumRows()));
		assertArrayEquals(new double[] { 5, 6 }, tcs.get(1).getRow(0), 0);
		assertArrayEquals(new double[] { 9, 10 }, tcs.get(2).getRow(1), 0);
		// the period is the first time step, for every test case
		for (TestCase tc : tcs)
			assertEquals(0.25, tc.getPeriod(), 0);
	}

	@Test
	public void columnsThatMatchNoPort() throws Exception {
		Abstract_Port in = port("In1", true), out = port("Out1", false);
		// a column that names no port is left out
		List<TestCase> tcs = read("__t__,Foo,In1,Out1\n0,9,1,2\n", in, out);
		assertArrayEquals(new double[] { 1, 2 }, tcs.get(0).getRow(0), 0);
		// an empty field is a column of its own
		tcs = read("__t__,Foo,In1,Out1\n0,,1,2\n", in, out);
		assertArrayEquals(new double[] { 1, 2 }, tcs.get(0).getRow(0), 0);
		// a port that no column names is reported, and nothing is written for it
		tcs = read("__t__,In1,Output\n0,1,2\n", in, out);
		assertEquals(List.of(in), new ArrayList<Abstract_Port>(tcs.get(0).getPorts()));
		assertArrayEquals(new double[] { 1 }, tcs.get(0).getRow(0), 0);
	}
}
