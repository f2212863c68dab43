/*
 * Turns the parser's reductions into a Simulink model tree: each case of the action switch handles
 * one grammar rule, reads the values of that rule's symbols from the parse stack and wraps a new
 * value in a Symbol for the parser to push. Scalar rules build numbers, strings and operators,
 * list rules grow lists in place, and association rules pair a key with a value. Models collect
 * associations and may nest as associations themselves, and the root gathers all top-level models
 * into one SimulinkImporter. Case 0 ends the parse once the start rule is reduced.
 */
package com.lorbezo.ab.simulink21.parsing;

import java.util.ArrayList;
import java.util.Stack;

import java_cup.runtime.Symbol;
import java_cup.runtime.lr_parser;

class CUP$ParserSimulink$actions {
	/**
	 * The owning parser, used only for its symbol factory, so every result Symbol comes from the
	 * same factory the parser was built with.
	 */
	private final ParserSimulink parser;

	/**
	 * Holds the parser so each reduction can reach its symbol factory.
	 */
	CUP$ParserSimulink$actions(ParserSimulink parser) {
		this.parser = parser;
	}
	/** Method with the actual generated action code. */
	public final Symbol CUP$ParserSimulink$do_action(int actionNumber, lr_parser lrParser, Stack stack, int top) throws java.lang.Exception {
		// The rule's symbols sit at the top of the stack: stack.peek() is the rightmost one and
		// elementAt(top - n) is n places below it, so elementAt(top - 1) is the second-to-last.
		// Each case returns the Symbol for the rule's left-hand side.
		switch (actionNumber) {
		case 0: {
			Object result = null;
			// The start rule takes its value from the symbol just below the top, and done_parsing
			// stops the parse loop after this Symbol is returned.
			SimulinkImporter start_val = (SimulinkImporter) ((Symbol) stack.elementAt(top - 1)).value;
			result = start_val;
			Symbol resultSymbol = parser.getSymbolFactory().newSymbol("$START", 0, result);
			lrParser.done_parsing();
			return resultSymbol;
		}

		case 1: {
			SimulinkImporter result = null;
			java.util.List<SimulinkContext> li = (java.util.List<SimulinkContext>) ((Symbol) stack.peek()).value;
			// The root wraps the complete model list, in source order, into the importer.
			result = new SimulinkImporter(li);
			Symbol resultSymbol = parser.getSymbolFactory().newSymbol("root", 1, result);
			return resultSymbol;
		}

		case 2: {
			java.util.List<SimulinkContext> result = null;
			SimulinkContext m = (SimulinkContext) ((Symbol) stack.peek()).value;
			// A model list starts as a new one-element list, which the next case then grows.
			result = new ArrayList<SimulinkContext>(1);
			result.add(m);
			Symbol resultSymbol = parser.getSymbolFactory().newSymbol("listModel", 2, result);
			return resultSymbol;
		}

		case 3: {
			java.util.List<SimulinkContext> result = null;
			java.util.List<SimulinkContext> li = (java.util.List<SimulinkContext>) ((Symbol) stack.elementAt(top - 1)).value;
			SimulinkContext m = (SimulinkContext) ((Symbol) stack.peek()).value;
			// The left-recursive list's own object is reused and appended to, so three models
			// reduce as [m1], then [m1, m2], then [m1, m2, m3], in source order and without
			// copying.
			result = li;
			result.add(m);
			Symbol resultSymbol = parser.getSymbolFactory().newSymbol("listModel", 2, result);
			return resultSymbol;
		}

		case 4: {
			SimulinkContext result = null;
			String k = (String) ((Symbol) stack.elementAt(top - 2)).value;
			// A model with no associations gets a null list, not an empty one, so readers of
			// SimulinkContext must handle null here.
			result = new SimulinkContext(k, null);
			Symbol resultSymbol = parser.getSymbolFactory().newSymbol("model", 3, result);
			return resultSymbol;
		}

		case 5: {
			SimulinkContext result = null;
			// The key is four symbols from the end and the association list two from the end, with
			// one symbol between them and one after.
			String k = (String) ((Symbol) stack.elementAt(top - 3)).value;
			java.util.List<AssociationSimulink> li = (java.util.List<AssociationSimulink>) ((Symbol) stack.elementAt(top - 1)).value;
			result = new SimulinkContext(k, li);
			Symbol resultSymbol = parser.getSymbolFactory().newSymbol("model", 3, result);
			return resultSymbol;
		}

		case 6: {
			java.util.List<AssociationSimulink> result = null;
			AssociationSimulink a = (AssociationSimulink) ((Symbol) stack.peek()).value;
			// An association list also starts as a single-element list, grown in place by the next
			// case.
			result = new ArrayList<AssociationSimulink>(1);
			result.add(a);
			Symbol resultSymbol = parser.getSymbolFactory().newSymbol("associationList", 4, result);
			return resultSymbol;
		}

		case 7: {
			java.util.List<AssociationSimulink> result = null;
			java.util.List<AssociationSimulink> li = (java.util.List<AssociationSimulink>) ((Symbol) stack.elementAt(top - 1)).value;
			AssociationSimulink a = (AssociationSimulink) ((Symbol) stack.peek()).value;
			result = li;
			result.add(a);
			Symbol resultSymbol = parser.getSymbolFactory().newSymbol("associationList", 4, result);
			return resultSymbol;
		}

		case 8: {
			AssociationSimulink result = null;
			String k = (String) ((Symbol) stack.elementAt(top - 1)).value;
			Double r = (Double) ((Symbol) stack.peek()).value;
			// Scalar associations take the key from just below the top and the value from the top;
			// this one stores a real number.
			result = new AssociationSimulinkREAL(k, r);
			Symbol resultSymbol = parser.getSymbolFactory().newSymbol("association", 5, result);
			return resultSymbol;
		}

		case 9: {
			AssociationSimulink result = null;
			String k = (String) ((Symbol) stack.elementAt(top - 1)).value;
			Integer i = (Integer) ((Symbol) stack.peek()).value;
			// Same key-then-value shape, holding an integer.
			result = new AssociationSimulinkINT(k, i);
			Symbol resultSymbol = parser.getSymbolFactory().newSymbol("association", 5, result);
			return resultSymbol;
		}

		case 10: {
			AssociationSimulink result = null;
			String k = (String) ((Symbol) stack.elementAt(top - 1)).value;
			String t = (String) ((Symbol) stack.peek()).value;
			// Same shape, holding the value as a string.
			result = new AssociationSimulinkST(k, t);
			Symbol resultSymbol = parser.getSymbolFactory().newSymbol("association", 5, result);
			return resultSymbol;
		}

		case 11: {
			AssociationSimulink result = null;
			String k = (String) ((Symbol) stack.elementAt(top - 1)).value;
			String k2 = (String) ((Symbol) stack.peek()).value;
			// A second key-like token as the value is also stored as a plain string association.
			result = new AssociationSimulinkST(k, k2);
			Symbol resultSymbol = parser.getSymbolFactory().newSymbol("association", 5, result);
			return resultSymbol;
		}

		case 12: {
			AssociationSimulink result = null;
			String k = (String) ((Symbol) stack.elementAt(top - 1)).value;
			String op = (String) ((Symbol) stack.peek()).value;
			// A comparison operator (see the operator cases below) is stored as its string form,
			// for example "==".
			result = new AssociationSimulinkST(k, op);
			Symbol resultSymbol = parser.getSymbolFactory().newSymbol("association", 5, result);
			return resultSymbol;
		}

		case 13: {
			AssociationSimulink result = null;
			String f = (String) ((Symbol) stack.peek()).value;
			// The key is fixed as "Version"; the value is the string built by the formatVersion
			// cases.
			result = new AssociationSimulinkST("Version", f);
			Symbol resultSymbol = parser.getSymbolFactory().newSymbol("association", 5, result);
			return resultSymbol;
		}

		case 14: {
			AssociationSimulink result = null;
			String k = (String) ((Symbol) stack.elementAt(top - 3)).value;
			java.util.List<Double> li = (java.util.List<Double>) ((Symbol) stack.elementAt(top - 1)).value;
			// Key four from the end and real list two from the end, stored as a list-of-reals
			// association.
			result = new AssociationSimulinkREALList(k, li);
			Symbol resultSymbol = parser.getSymbolFactory().newSymbol("association", 5, result);
			return resultSymbol;
		}

		case 15: {
			AssociationSimulink result = null;
			String k = (String) ((Symbol) stack.elementAt(top - 3)).value;
			java.util.List<Integer> li = (java.util.List<Integer>) ((Symbol) stack.elementAt(top - 1)).value;
			// Same layout as the real list, stored as a list-of-integers association.
			result = new AssociationSimulinkINTList(k, li);
			Symbol resultSymbol = parser.getSymbolFactory().newSymbol("association", 5, result);
			return resultSymbol;
		}

		case 16: {
			AssociationSimulink result = null;
			String k = (String) ((Symbol) stack.elementAt(top - 2)).value;
			// An empty integer list is stored as an empty list, not null.
			result = new AssociationSimulinkINTList(k, new ArrayList<Integer>(0));
			Symbol resultSymbol = parser.getSymbolFactory().newSymbol("association", 5, result);
			return resultSymbol;
		}

		case 17: {
			AssociationSimulink result = null;
			java.util.List<Integer> li = (java.util.List<Integer>) ((Symbol) stack.elementAt(top - 1)).value;
			// The key is always "Points"; the list is flat, x and y alternating, e.g. points (1,2)
			// and (3,4) give [1, 2, 3, 4].
			result = new AssociationSimulinkPoint("Points", li);
			Symbol resultSymbol = parser.getSymbolFactory().newSymbol("association", 5, result);
			return resultSymbol;
		}

		case 18: {
			AssociationSimulink result = null;
			String value = (String) ((Symbol) stack.peek()).value;
			// This Points form yields an empty list.
			result = new AssociationSimulinkPoint("Points", new ArrayList<Integer>(0));
			Symbol resultSymbol = parser.getSymbolFactory().newSymbol("association", 5, result);
			return resultSymbol;
		}

		case 19: {
			AssociationSimulink result = null;
			String k = (String) ((Symbol) stack.elementAt(top - 3)).value;
			java.util.List<String> li = (java.util.List<String>) ((Symbol) stack.elementAt(top - 1)).value;
			// The key is four symbols from the end; the numbers are kept as text, e.g. "[0 3 0 0]".
			result = new AssociationSimulinkST(k, "[" + String.join(" ", li) + "]");
			Symbol resultSymbol = parser.getSymbolFactory().newSymbol("association", 5, result);
			return resultSymbol;
		}

		case 20: {
			AssociationSimulink result = null;
			SimulinkContext m = (SimulinkContext) ((Symbol) stack.peek()).value;
			// A nested model is itself an AssociationSimulink, which is how models contain
			// sub-models inside their association lists.
			result = m;
			Symbol resultSymbol = parser.getSymbolFactory().newSymbol("association", 5, result);
			return resultSymbol;
		}

		case 21: {
			String result = null;
			Double r = (Double) ((Symbol) stack.peek()).value;
			// A version read as one real number is kept through Double.toString, so 7.0 becomes
			// "7.0".
			result = r.toString();
			Symbol resultSymbol = parser.getSymbolFactory().newSymbol("formatVersion", 0, result);
			return resultSymbol;
		}

		case 22: {
			String result = null;
			String s = (String) ((Symbol) stack.peek()).value;
			result = s;
			Symbol resultSymbol = parser.getSymbolFactory().newSymbol("formatVersion", 0, result);
			return resultSymbol;
		}

		case 23: {
			String result = null;
			Double r = (Double) ((Symbol) stack.elementAt(top - 2)).value;
			Integer i = (Integer) ((Symbol) stack.peek()).value;
			// A real followed by an integer two symbols later joins with a dot, so 1.2 and 3 give
			// "1.2.3".
			result = r.toString()+"."+i.toString();
			Symbol resultSymbol = parser.getSymbolFactory().newSymbol("formatVersion", 0, result);
			return resultSymbol;
		}

		case 24: {
			String result = null;
			Double r = (Double) ((Symbol) stack.elementAt(top - 2)).value;
			String f = (String) ((Symbol) stack.peek()).value;
			// Same joining as the previous case, with a string as the last part.
			result = r.toString()+"."+f;
			Symbol resultSymbol = parser.getSymbolFactory().newSymbol("formatVersion", 0, result);
			return resultSymbol;
		}

		case 25: {
			String result = null;
			// Each operator rule returns its operator's canonical text; the value feeds the string
			// association for operators.
			result = "==";
			Symbol resultSymbol = parser.getSymbolFactory().newSymbol("operator", 10, result);
			return resultSymbol;
		}

		case 26: {
			String result = null;
			result = "!=";
			Symbol resultSymbol = parser.getSymbolFactory().newSymbol("operator", 10, result);
			return resultSymbol;
		}

		case 27: {
			String result = null;
			result = ">=";
			Symbol resultSymbol = parser.getSymbolFactory().newSymbol("operator", 10, result);
			return resultSymbol;
		}

		case 28: {
			String result = null;
			result = ">";
			Symbol resultSymbol = parser.getSymbolFactory().newSymbol("operator", 10, result);
			return resultSymbol;
		}

		case 29: {
			String result = null;
			result = "<=";
			Symbol resultSymbol = parser.getSymbolFactory().newSymbol("operator", 10, result);
			return resultSymbol;
		}

		case 30: {
			String result = null;
			result = "<";
			Symbol resultSymbol = parser.getSymbolFactory().newSymbol("operator", 10, result);
			return resultSymbol;
		}

		case 31: {
			// An integer list starts with one element.
			java.util.List<Integer> result = null;
			Integer i = (Integer) ((Symbol) stack.peek()).value;
			result = new ArrayList<Integer>(1);
			result.add(i);
			Symbol resultSymbol = parser.getSymbolFactory().newSymbol("integerList", 11, result);
			return resultSymbol;
		}

		case 32: {
			java.util.List<Integer> result = null;
			// Appends one integer; the list is two symbols below the new value, with a separator
			// between.
			java.util.List<Integer> li = (java.util.List<Integer>) ((Symbol) stack.elementAt(top - 2)).value;
			Integer i = (Integer) ((Symbol) stack.peek()).value;
			result = li;
			result.add(i);
			Symbol resultSymbol = parser.getSymbolFactory().newSymbol("integerList", 11, result);
			return resultSymbol;
		}

		case 33: {
			java.util.List<Integer> result = null;
			// Appends two integers at once, with the list four below the top and the integers at
			// top - 2 and the top, so [1] then 2, 3 gives [1, 2, 3].
			java.util.List<Integer> li = (java.util.List<Integer>) ((Symbol) stack.elementAt(top - 4)).value;
			Integer i = (Integer) ((Symbol) stack.elementAt(top - 2)).value;
			Integer j = (Integer) ((Symbol) stack.peek()).value;
			result = li;
			result.add(i);
			result.add(j);
			Symbol resultSymbol = parser.getSymbolFactory().newSymbol("integerList", 11, result);
			return resultSymbol;
		}

		case 34: {
			// A real list starts with one element and grows by the next case in place.
			java.util.List<Double> result = null;
			Double r = (Double) ((Symbol) stack.peek()).value;
			result = new ArrayList<Double>(1);
			result.add(r);
			Symbol resultSymbol = parser.getSymbolFactory().newSymbol("realNumberList", 7, result);
			return resultSymbol;
		}

		case 35: {
			java.util.List<Double> result = null;
			java.util.List<Double> li = (java.util.List<Double>) ((Symbol) stack.elementAt(top - 2)).value;
			Double r = (Double) ((Symbol) stack.peek()).value;
			result = li;
			result.add(r);
			Symbol resultSymbol = parser.getSymbolFactory().newSymbol("realNumberList", 7, result);
			return resultSymbol;
		}

		case 36: {
			java.util.List<Integer> result = null;
			// The first point gives a two-element list [x, y], with one symbol between x and y.
			Integer x = (Integer) ((Symbol) stack.elementAt(top - 2)).value;
			Integer y = (Integer) ((Symbol) stack.peek()).value;
			result = new ArrayList<Integer>(2);
			result.add(x);
			result.add(y);
			Symbol resultSymbol = parser.getSymbolFactory().newSymbol("pointList", 12, result);
			return resultSymbol;
		}

		case 37: {
			java.util.List<Integer> result = null;
			// Each further point appends its x and y to the same flat list, keeping the pairs in
			// order.
			java.util.List<Integer> li = (java.util.List<Integer>) ((Symbol) stack.elementAt(top - 4)).value;
			Integer x = (Integer) ((Symbol) stack.elementAt(top - 2)).value;
			Integer y = (Integer) ((Symbol) stack.peek()).value;
			result = li;
			result.add(x);
			result.add(y);
			Symbol resultSymbol = parser.getSymbolFactory().newSymbol("pointList", 12, result);
			return resultSymbol;
		}

		case 38: {
			java.util.List<String> result = null;
			String x = (String) ((Symbol) stack.elementAt(top - 1)).value;
			String y = (String) ((Symbol) stack.peek()).value;
			// This list starts with two adjacent strings, with nothing between them.
			result = new ArrayList<String>(2);
			result.add(x);
			result.add(y);
			Symbol resultSymbol = parser.getSymbolFactory().newSymbol("stateflowList", 13, result);
			return resultSymbol;
		}

		case 39: {
			java.util.List<String> result = null;
			// Further strings are appended one at a time, directly after the list.
			java.util.List<String> li = (java.util.List<String>) ((Symbol) stack.elementAt(top - 1)).value;
			String x = (String) ((Symbol) stack.peek()).value;
			result = li;
			result.add(x);
			Symbol resultSymbol = parser.getSymbolFactory().newSymbol("stateflowList", 13, result);
			return resultSymbol;
		}

		case 40: {
			String result = null;
			Integer i = (Integer) ((Symbol) stack.peek()).value;
			// Numbers are turned into text here so that case 19 can join them with spaces.
			result = i.toString();
			Symbol resultSymbol = parser.getSymbolFactory().newSymbol("number", 14, result);
			return resultSymbol;
		}

		case 41: {
			String result = null;
			Double r = (Double) ((Symbol) stack.peek()).value;
			result = r.toString();
			Symbol resultSymbol = parser.getSymbolFactory().newSymbol("number", 14, result);
			return resultSymbol;
		}

		case 42: {
			String result = null;
			// Infinity tokens become the literal texts "-INF" and "+INF" instead of Double values.
			result = "-INF";
			Symbol resultSymbol = parser.getSymbolFactory().newSymbol("number", 14, result);
			return resultSymbol;
		}

		case 43: {
			String result = null;
			result = "+INF";
			Symbol resultSymbol = parser.getSymbolFactory().newSymbol("number", 14, result);
			return resultSymbol;
		}

		case 44: {
			Integer result = null;
			Integer i = (Integer) ((Symbol) stack.peek()).value;
			result = i;
			Symbol resultSymbol = parser.getSymbolFactory().newSymbol("integerNumber", 8, result);
			return resultSymbol;
		}

		case 45: {
			Integer result = null;
			Integer i = (Integer) ((Symbol) stack.peek()).value;
			// A negated integer flips the sign of the token's value, so a minus before 5 gives -5.
			result = -i;
			Symbol resultSymbol = parser.getSymbolFactory().newSymbol("integerNumber", 8, result);
			return resultSymbol;
		}

		case 46: {
			Double result = null;
			Double r = (Double) ((Symbol) stack.peek()).value;
			result = r;
			Symbol resultSymbol = parser.getSymbolFactory().newSymbol("realNumber", 6, result);
			return resultSymbol;
		}

		case 47: {
			Double result = null;
			Double r = (Double) ((Symbol) stack.peek()).value;
			// The same sign flip for reals, so a minus before 2.5 gives -2.5.
			result = -r;
			Symbol resultSymbol = parser.getSymbolFactory().newSymbol("realNumber", 6, result);
			return resultSymbol;
		}

		case 48: {
			String result = null;
			String st = (String) ((Symbol) stack.peek()).value;
			result = st;
			Symbol resultSymbol = parser.getSymbolFactory().newSymbol("text", 9, result);
			return resultSymbol;
		}

		case 49: {
			String result = null;
			String txt = (String) ((Symbol) stack.elementAt(top - 1)).value;
			String st = (String) ((Symbol) stack.peek()).value;
			// Adjacent string pieces are joined with no separator, so "ab" then "cd" gives "abcd".
			result = txt+st;
			Symbol resultSymbol = parser.getSymbolFactory().newSymbol("text", 9, result);
			return resultSymbol;
		}

		default:
			// Reached only if the parser asks for an action number outside 0 to 49.
			throw new Exception("Invalid action number found in internal parse table");

		}
	}
}
