/*
 * Reads the whole input into memory at the first next_token call, then scans it by index, one
 * token per call. Each call skips blanks and comments, notes the start position, and branches on
 * the first character to the string, number, word or punctuation case. pos only moves through
 * advance, so line and column always describe the same position. Once the text is exhausted, every
 * call returns EOF.
 */
package com.lorbezo.ab.simulink21.parsing;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;

import java_cup.runtime.Scanner;
import java_cup.runtime.Symbol;

/**
 * Scanner of the Simulink .mdl text for {@link ParserSimulink}. Each token carries its line and
 * column (both from 1) as left and right, which report_error prints.
 * <ul>
 * <li>blanks are skipped, and so is a comment from '#' to the end of the line;</li>
 * <li>"..." gives STRING without its quotes; a backslash escape is kept as written, so that the
 * writer, which writes values raw, gives the same text back (\" does not end the string);</li>
 * <li>digits give INT (Integer); digits '.' digits and an exponent give FLOAT (Double); a dot must
 * have digits on both sides, so 1.2.3 gives FLOAT DOT INT; a sign is a token of its own;</li>
 * <li>a word (letters, digits, '_', '$' and '.', not starting with a digit or '.') gives IDENT, or
 * the keyword POINTS for Points, VERSION for Version, INF for inf in any case;</li>
 * <li>- + == != &gt;= &gt; &lt;= &lt; ; , { } [ ] . give their own tokens; any other character,
 * and a string without its closing quote, give the error token.</li>
 * </ul>
 */
public class LexerSimulink implements Scanner {

	private final Reader reader;
	/** The whole text, read at the first call. */
	private String text;
	private int pos;
	private int line = 1;
	private int column = 1;

	public LexerSimulink(Reader reader) {
		this.reader = reader;
	}

	public LexerSimulink(InputStream stream) {
		this(new InputStreamReader(stream));
	}

	public Symbol next_token() throws IOException {
		if (text == null) {
			StringBuilder sb = new StringBuilder();
			char[] chunk = new char[8192];
			// Loops until the reader reports the end of input.
			for (int n; (n = reader.read(chunk)) > 0;) {
				sb.append(chunk, 0, n);
			}
			text = sb.toString();
		}
		skipBlanks();
		// The position is taken after the blanks, so a token reports where its first character
		// stands.
		int l = line;
		int c = column;
		if (pos >= text.length()) {
			return new Symbol(sym.EOF, l, c, null);
		}
		char ch = text.charAt(pos);
		if (ch == '"') {
			int end = pos + 1;
			while (end < text.length() && text.charAt(end) != '"') {
				// A backslash skips the character after it, which keeps \" inside the string. A
				// backslash as the last character can push end past the text, which the test below
				// treats as unterminated.
				end += text.charAt(end) == '\\' ? 2 : 1;
			}
			if (end >= text.length()) {
				// The rest of the input is consumed, so the next call returns EOF.
				advance(text.length() - pos);
				return new Symbol(sym.error, l, c, "unterminated string");
			}
			String value = text.substring(pos + 1, end);
			advance(end + 1 - pos);
			return new Symbol(sym.STRING, l, c, value);
		}
		if (isDigit(pos)) {
			return number(l, c);
		}
		if (Character.isLetter(ch) || ch == '_' || ch == '$') {
			int end = pos + 1;
			while (end < text.length() && (Character.isLetterOrDigit(text.charAt(end))
					|| "_$.".indexOf(text.charAt(end)) >= 0)) {
				end++;
			}
			String word = text.substring(pos, end);
			advance(end - pos);
			// Keywords are case-sensitive except inf. Because '.' belongs to words, "Points.x" is
			// a plain IDENT.
			if (word.equals("Points")) {
				return new Symbol(sym.POINTS, l, c, word);
			}
			if (word.equals("Version")) {
				return new Symbol(sym.VERSION, l, c, word);
			}
			if (word.equalsIgnoreCase("inf")) {
				return new Symbol(sym.INF, l, c, word);
			}
			return new Symbol(sym.IDENT, l, c, word);
		}
		// The char 0 marks the end of input, so a lone trailing '>' gives GT.
		char after = pos + 1 < text.length() ? text.charAt(pos + 1) : 0;
		int id;
		int length = 1;
		switch (ch) {
		case '-': id = sym.MINUS; break;
		case '+': id = sym.PLUS; break;
		case ';': id = sym.SC; break;
		case ',': id = sym.CM; break;
		case '{': id = sym.LC; break;
		case '}': id = sym.RC; break;
		case '[': id = sym.LB; break;
		case ']': id = sym.RB; break;
		case '.': id = sym.DOT; break;
		case '>': id = after == '=' ? sym.GE : sym.GT; break;
		case '<': id = after == '=' ? sym.LE : sym.LT; break;
		case '=': id = after == '=' ? sym.EQ : sym.error; break;
		case '!': id = after == '=' ? sym.NE : sym.error; break;
		default: id = sym.error;
		}
		// Only two-character operators consume the '=' that follows. A lone '=' or '!' becomes an
		// error token of length 1 carrying that character.
		if (id == sym.GE || id == sym.LE || id == sym.EQ || id == sym.NE) {
			length = 2;
		}
		String value = text.substring(pos, pos + length);
		advance(length);
		return new Symbol(id, l, c, value);
	}

	private Symbol number(int l, int c) {
		int start = pos;
		int end = digits(pos);
		boolean real = false;
		// A fraction needs a digit right after the dot, so "3." gives INT 3 followed by DOT.
		if (end < text.length() && text.charAt(end) == '.' && isDigit(end + 1)) {
			end = digits(end + 1);
			real = true;
		}
		// An exponent counts only with at least one digit after its optional sign. "2e" gives INT
		// 2 and leaves "e" to be read as an IDENT, while "2e+3" gives FLOAT 2000.0.
		if (end < text.length() && (text.charAt(end) == 'e' || text.charAt(end) == 'E')) {
			int e = end + 1;
			if (e < text.length() && (text.charAt(e) == '+' || text.charAt(e) == '-')) {
				e++;
			}
			if (isDigit(e)) {
				end = digits(e);
				real = true;
			}
		}
		String number = text.substring(start, end);
		advance(end - start);
		if (!real) {
			// Digits beyond Integer.MAX_VALUE, such as 3000000000, fail to parse and fall through
			// to FLOAT 3.0E9.
			try {
				return new Symbol(sym.INT, l, c, Integer.valueOf(number));
			} catch (NumberFormatException tooLarge) {
				// beyond an int: read as a real
			}
		}
		return new Symbol(sym.FLOAT, l, c, Double.valueOf(number));
	}

	private boolean isDigit(int i) {
		return i < text.length() && text.charAt(i) >= '0' && text.charAt(i) <= '9';
	}

	private int digits(int i) {
		while (isDigit(i)) {
			i++;
		}
		return i;
	}

	private void skipBlanks() {
		while (pos < text.length()) {
			char ch = text.charAt(pos);
			if (ch == '#') {
				int end = text.indexOf('\n', pos);
				// Stops at the newline, not after it, so the next pass consumes the newline as
				// whitespace and advance counts the line. A comment at the end of the text runs to
				// the end.
				advance((end < 0 ? text.length() : end) - pos);
			} else if (Character.isWhitespace(ch)) {
				advance(1);
			} else {
				return;
			}
		}
	}

	private void advance(int n) {
		// Each consumed character is counted: a newline starts the next line at column 1, and
		// anything else, tab and carriage return included, adds one column.
		for (int end = pos + n; pos < end; pos++) {
			if (text.charAt(pos) == '\n') {
				line++;
				column = 1;
			} else {
				column++;
			}
		}
	}
}
