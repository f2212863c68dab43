// Stand-in for the tool's template printer (com.geensys.ab.common.io): writes a file from a template whose callbacks are the subclass's code.
package com.geensys.ab.common.io;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.lang.reflect.AccessibleObject;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import org.osgi.framework.Bundle;

/**
 * Prints a template into {@link #outFile}; the template calls back the public fields and methods
 * of the subclass (its "user code").
 * <p>
 * Template syntax (UTF-8 text; only '$' is special):
 * <ul>
 * <li>{@code $$} prints one '$';</li>
 * <li>{@code ${NAME}} prints the result of the public no-argument method {@code NAME()} or else
 * the value of the public field {@code NAME} (nothing for null);</li>
 * <li>{@code $[NAME] ... $[/NAME]} is a block: the public method {@code NAME()} is called, and each
 * {@link #printTemplate()} it makes prints the block's body once (so a method prints it zero,
 * one or many times). Blocks nest; the closing tag names the block it closes. A line that holds
 * only a block tag (and blanks) prints nothing, not even its line break.</li>
 * </ul>
 * Example: {@code $[FOR_ALL_ATOMIC]disp('${ATOMIC_NAME}');$[/FOR_ALL_ATOMIC]}.
 * A callback may also {@link #println} its own lines in between.
 */
public class TemplatePrinterWithUserCode {

	protected File outFile;
	private final PrintWriter out;
	private List<Object> template = new ArrayList<Object>();
	/** The bodies of the blocks whose callbacks run, innermost first. */
	private final Deque<List<Object>> bodies = new ArrayDeque<List<Object>>();

	/** A block of the template: its callback name and its body (texts, values and blocks). */
	private static final class Block {
		final String name;
		final List<Object> body = new ArrayList<Object>();

		Block(String name) {
			this.name = name;
		}
	}

	/** A value of the template: a callback name. */
	private static final class Value {
		final String name;

		Value(String name) {
			this.name = name;
		}
	}

	public TemplatePrinterWithUserCode(String fileName) throws IOException {
		outFile = new File(fileName);
		out = new PrintWriter(new OutputStreamWriter(new FileOutputStream(outFile), StandardCharsets.UTF_8));
	}

	/** Reads the template at the path inside the bundle (its class path, else its entries). */
	public void readTemplate(Bundle bundle, String path) throws IOException {
		URL url = bundle.getResource(path);
		if (url == null)
			url = bundle.getEntry(path);
		if (url == null)
			throw new IOException("Template " + path + " not found in " + bundle.getSymbolicName());
		try (InputStream in = url.openStream()) {
			template = parse(new String(in.readAllBytes(), StandardCharsets.UTF_8), path);
		}
	}

	/** Prints the template, or, from a block's callback, the block's body. */
	public void printTemplate() {
		print(bodies.isEmpty() ? template : bodies.peek());
	}

	public void println(String line) {
		out.print(line);
		out.print('\n');
	}

	public void close() throws IOException {
		out.close();
		if (out.checkError())
			throw new IOException("Cannot write " + outFile);
	}

	private void print(List<Object> body) {
		for (Object node : body) {
			if (node instanceof String) {
				out.print((String) node);
			} else if (node instanceof Value) {
				Object value = valueOf(((Value) node).name);
				if (value != null)
					out.print(value);
			} else {
				Block block = (Block) node;
				bodies.push(block.body);
				try {
					invoke(method(block.name));
				} finally {
					bodies.pop();
				}
			}
		}
	}

	private Object valueOf(String name) {
		Method method = method(name);
		if (method != null)
			return invoke(method);
		try {
			java.lang.reflect.Field field = getClass().getField(name);
			return accessible(field).get(this);
		} catch (NoSuchFieldException | IllegalAccessException e) {
			throw new IllegalStateException("Template value " + name + " is no public field or method of " + getClass().getName());
		}
	}

	private Method method(String name) {
		try {
			return accessible(getClass().getMethod(name));
		} catch (NoSuchMethodException e) {
			return null;
		}
	}

	private Object invoke(Method method) {
		if (method == null)
			throw new IllegalStateException("Template block has no public method in " + getClass().getName());
		try {
			return method.invoke(this);
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		} catch (InvocationTargetException e) {
			if (e.getCause() instanceof RuntimeException)
				throw (RuntimeException) e.getCause();
			if (e.getCause() instanceof Error)
				throw (Error) e.getCause();
			throw new IllegalStateException(e.getCause());
		}
	}

	/** The subclass is often a nested class of its user's package: its public members are reached anyway. */
	private static <T extends AccessibleObject> T accessible(T member) {
		member.setAccessible(true);
		return member;
	}

	private static List<Object> parse(String text, String path) throws IOException {
		Deque<Block> open = new ArrayDeque<Block>();
		List<Object> root = new ArrayList<Object>();
		List<Object> body = root;
		StringBuilder plain = new StringBuilder();
		int i = 0;
		while (i < text.length()) {
			char c = text.charAt(i);
			if (c != '$' || i + 1 >= text.length()) {
				plain.append(c);
				i++;
				continue;
			}
			char next = text.charAt(i + 1);
			if (next == '$') {
				plain.append('$');
				i += 2;
				continue;
			}
			char close = next == '{' ? '}' : next == '[' ? ']' : 0;
			int end = close == 0 ? -1 : text.indexOf(close, i + 2);
			if (end < 0) {
				plain.append(c);
				i++;
				continue;
			}
			String name = text.substring(i + 2, end).trim();
			int after = end + 1;
			if (close == ']') {
				// a tag alone on its line takes the line with it
				int lineStart = text.lastIndexOf('\n', i - 1) + 1;
				int lineEnd = text.indexOf('\n', after);
				if (text.substring(lineStart, i).trim().isEmpty()
						&& text.substring(after, lineEnd < 0 ? text.length() : lineEnd).trim().isEmpty()) {
					plain.setLength(plain.length() - (i - lineStart));
					after = lineEnd < 0 ? text.length() : lineEnd + 1;
				}
			}
			if (plain.length() > 0)
				body.add(plain.toString());
			plain.setLength(0);
			if (close == '}') {
				body.add(new Value(name));
			} else if (name.startsWith("/")) {
				if (open.isEmpty() || !open.peek().name.equals(name.substring(1)))
					throw new IOException(path + ": unexpected $[" + name + "]");
				open.pop();
				body = open.isEmpty() ? root : open.peek().body;
			} else {
				Block block = new Block(name);
				body.add(block);
				open.push(block);
				body = block.body;
			}
			i = after;
		}
		if (plain.length() > 0)
			body.add(plain.toString());
		if (!open.isEmpty())
			throw new IOException(path + ": $[" + open.peek().name + "] is not closed");
		return root;
	}
}
