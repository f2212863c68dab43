/*
 * Reads test cases for a list of ports from delimited text. A header row names a time column and
 * one column per port, and each block of rows after it becomes one TestCase, with blank lines
 * between blocks. readTestCases drives readLine, which splits a line through readToken, which
 * pulls characters from readChar; readChar resolves backslash escapes and line ends, and parseDbl
 * converts each cell. The reader is closed after a full read, and every case gets the same derived
 * sample period.
 */
package com.lorbezo.ab.simulink21.stb;

import com.lorbezo.ab.simulink21.gpmodeller.functional_layer.Abstract_Port;
import com.lorbezo.ab.simulink21.gpmodeller.functional_layer.InputPort;
import com.lorbezo.ab.simulink21.gpmodeller.functional_layer.OutputPort;
import com.lorbezo.ab.simulink21.rtw.Util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class TestCaseReader {
	/**
	 * Separator used by readToken; parseDbls splits on a literal comma whatever this holds.
	 */
	public char FIELD_SEPARATOR=',';
	public String TIME_NAME="__t__";
	public String INPUT_PREFIX="";
	public String OUTPUT_PREFIX="";
	public String CALIBRATION_PREFIX="|";
	
	protected BufferedReader rd;
	
	public TestCaseReader(Reader rd) {
		// Wraps the reader only when needed, so the single-character reads in readChar come from a
		// buffer.
		this.rd = rd instanceof BufferedReader ? (BufferedReader) rd : new BufferedReader(rd);
	}
	
	public void close() {
		try {
			rd.close();
		} catch (IOException e) {
			Util.error(e);
		}
	}
	
	public Collection<TestCase> readTestCases(List<InputPort> iprts,List<OutputPort> oprts) throws IOException {
		// Inputs go before outputs, so column lookup and the order of values in each TestCase row
		// follow that order.
		List<Abstract_Port> io = new ArrayList<Abstract_Port>(iprts.size() + oprts.size());
		io.addAll(iprts);
		io.addAll(oprts);
		return readTestCases(io);
	}

	public Collection<TestCase> readTestCases(List<Abstract_Port> prts) throws IOException {
		Collection<TestCase> tcs = new ArrayList<TestCase>();
		List<String> line = new ArrayList<String>();

		// Read header line
		if (!readLine(line))
			Util.error("Cannot read header line");

		// CHECK FOR CONSISTENCY
		// Check for every port one column to exist
		int portCount = prts.size();
		int[] prtCol = new int[portCount];
		int timeCol = -1;
		{
			// Initialze columns for ports to non existent column
			for (int i = 0; i < prtCol.length;)
				prtCol[i++] = -1;
			int lineSize = line.size(); 
			// For each header cell, the first port in list order whose prefixed name matches takes
			// the column; if two cells match one port, the later cell wins.
			for (int col = 0; col < lineSize; col++) {
				String header = line.get(col);
				// Test for time column
				if (TIME_NAME.equals(header)) {
					timeCol=col;
					continue;
				}
				// Test for port columns
				for (int j = 0; j < portCount; j++) {
					Abstract_Port prt = prts.get(j);
					String pname = prt.getSimulinkRepresetation().getName();
					if (prt instanceof InputPort && header.equals(INPUT_PREFIX+pname)) {
						prtCol[j] = col;
						break;
					}
					if (prt instanceof OutputPort && header.equals(OUTPUT_PREFIX+pname)) {
						prtCol[j] = col;
						break;
					}
				}
			}
			
			// Check for time column
			if (timeCol < 0) 
				Util.error("Can not find time column");
			
			// Check for ports column: a port without one is reported and left out of the test cases
			List<Abstract_Port> found = new ArrayList<Abstract_Port>();
			for (int col = 0; col < portCount; col++) {
				if (prtCol[col]<0)
					Util.error("Can not find column for: '"+prts.get(col).getName()+"'");
				else {
					// Compacts prtCol in place so index k maps to found.get(k); found.size() never
					// exceeds col, so no entry still to be read is overwritten.
					prtCol[found.size()] = prtCol[col];
					found.add(prts.get(col));
				}
			}
			prts = found;
			portCount = found.size();
		}
		
		// Try to read test cases
		double period = -1.0;
		// One buffer is refilled for every row handed to addRow.
		double row[] = new double[portCount];
		boolean eof = false;
		do {
			// A blank line reads as an empty list with readLine returning true, so runs of blank
			// lines before a test case are skipped here.
			eof = ! readLine(line);
			if (line.isEmpty())
				continue;
			
			// Read time core of a testcase
			double firstTime = parseDbl(line.get(timeCol));
			
			TestCase tc = new TestCase(prts);
			for (int col = 0; col < portCount; col++) {
				row[col]  = parseDbl(line.get(prtCol[col]));
			}
			tc.addRow(row);
			
			// Read others rows
			do {
				// An empty line ends the current case; at end of input readLine also leaves the
				// list empty, which adds the last case when the file ends with a newline.
				eof = !readLine(line);
				if (line.isEmpty()) {
					tcs.add(tc);
					break;
				}
				
				
				// The period is fixed by the first later row that gives a positive gap to its
				// case's first row; e.g. times 0.0, 0.0, 0.02 give 0, then 0.02 - 0.0 = 0.02, kept
				// for all cases.
				if (period <= 0.0) {
					double secondTime = parseDbl(line.get(timeCol));
					period = secondTime - firstTime;
				}
				
				for (int col = 0; col < portCount; col++) {
					row[col]  = parseDbl(line.get(prtCol[col]));
				}
				tc.addRow(row);
				if (eof) // the last test case, not followed by a newline
					tcs.add(tc);
			} while (! eof);
		} while (! eof);
		close();
		
		
		// Reached when every case has one row or all time gaps are zero or negative.
		if (period <=0) {
			Util.log(2, "Can not read period, assuming 0.1 sec.", null);
			period = 0.1;
		}
		
		for (TestCase tc : tcs)
			tc.setPeriod(period);
		return tcs;
	}

	/**
	 * Splits on commas and parses each piece, e.g. "1, 2.5,inf" gives [1.0, 2.5, +infinity].
	 */
	protected double[] parseDbls(String text) {
		List<Double> values=new ArrayList<Double>();
		int i;
		while ((i = text.indexOf(',')) >= 0) {
			values.add(parseDbl(text.substring(0,i)));
			text = text.substring(i + 1);
		}
		values.add( parseDbl(text));
		double[] arr = new double[values.size()];
		for (i=0;i<arr.length;i++) 
			arr[i]=values.get(i);
		return arr;
	}
	
	/**
	 * Cells are trimmed and lower-cased, so " INF " and "-Inf" map to infinities; other text goes
	 * to Double.parseDouble, which throws NumberFormatException on, for example, an empty cell.
	 */
	protected double parseDbl(String text) {
		text = text.trim().toLowerCase();
		if ("-inf".equals(text))
			return Double.NEGATIVE_INFINITY;
		else if ("+inf".equals(text) || "inf".equals(text))
			return Double.POSITIVE_INFINITY;
		else
			return Double.parseDouble(text);
	}
	
	/**
	 * Returns true when a line end was reached and false at end of input; a blank line gives an
	 * empty list and true. A separator just before a line end adds no trailing empty cell, because
	 * the next readToken sees the line end and returns null.
	 */
	protected boolean readLine(Collection<String> line) throws IOException {
		boolean[] eolEof = new boolean[2];
		line.clear();
		do {
			String token = readToken(eolEof);
			if (token == null)
				return ! eolEof[1];
			line.add(token);
			if (eolEof[0]) { // Break on EOL
				return true;
			} else if (eolEof[1]) {
				return false;
			}
		} while (true);
	}

	/**
	 * eolEof[0] marks a line end and eolEof[1] end of input after the token. Null is returned only
	 * when the first char is a line end or end of input; a quoted field runs to the next quote,
	 * and chars after it up to the separator are dropped, e.g. "ab"xy, gives ab.
	 */
	protected String readToken(boolean eolEof[]) throws IOException {
		eolEof[0]=false;
		eolEof[1]=false;
		StringBuffer sb=new StringBuffer();
		int c=readChar();
		
		
		// EOF
		if (c==-1) {
			eolEof[1]=true;
			return null;
		}
		
		if (c=='"') { // Quoted
			while (true) { // Read one field
				c=readChar();
				if (c==-1)
					Util.error("Unexpected eof found while reading '"+sb.toString()+"'");
				if (c==-2)
					Util.error("Unexpected eol found while reading '"+sb.toString()+"'");
				
				if (c=='"') {
					do { // read until a separator a eol and eof
					 c=readChar();
					 
					 // EOL
					 if (c==-2) {
						 eolEof[0] = true;
						break;
					 }
					 
					 // EOF
					 if (c==-1) {
						 eolEof[1] = true;
						 break;
					 }
					 
					} while (c != FIELD_SEPARATOR);
					break;
				}
				sb.append( (char) c);
			}
		} else { // unquoted
			if (c==-1) { // EOF
				eolEof[1]=true;
				return null;
			} else if (c==-2) { // EOL
				eolEof[0]=true;
				return null;
			} else if (c==FIELD_SEPARATOR) { // empty field
				return "";
			}

			do {
				sb.append((char)c);
				c=readChar();
			} while (c!=-1 && c!=-2 && c!=FIELD_SEPARATOR);
			if (c==-2)  // EOL
				eolEof[0] = true;
			if (c==-1)  // EOF
				eolEof[1] =true;
		}
		return sb.toString();
	}
	
	/**
	 * Returns -1 at end of input and -2 for a raw newline; a raw carriage return is skipped, so
	 * \r\n is one line end. An escaped \n returns char 10, not -2, so it stays inside a field; a
	 * backslash at end of input is returned as is.
	 */
	protected int readChar() throws IOException {
		int c = rd.read();
		
		// Process magic chars
		
		// Escape sequenece
		if (c=='\\') {
			int next=rd.read();
			
			// End of stream
			if (next==-1)
				return c;
			
			// escape sequence
			if (next=='n') 
				return '\n';
			else if (next=='r') 
				return 0x0D;
			else if (next=='t') 
				return '\t';
			else if (next=='"') 
				return '"';
			else if (next=='\\') 
				return '\\';
			
			Util.error("Illegal escape sequence: \\"+(char) next);
		}
		
		// EOL
		if (c=='\r')
			return readChar(); 
		
		if (c=='\n')
			return -2;
		
		return c;
	}

}
