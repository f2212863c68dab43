package com.lorbezo.ab.workflow;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.runtime.Assert;
import org.eclipse.core.runtime.IContributor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.spi.RegistryContributor;

/**
 * This class is responsible to handle the link between the rules fetched from 
 * the {@link #FILE_NAME} file and the activity pattern bindings.
 *
 */
public class Rule2PatternBinding {

	/** Name of the text file containing all rules. */
	public static final String FILE_NAME = "rules.txt";
	/** Columns prior to the activities ad ruleIds column. */
	public static final String[] FIRST_COLUMNS = {"RuleID", "Label", "Description", "Category"};
	/** Index of 'ruleID' in {@link #FIRST_COLUMNS}. */
	public static final int RULE_ID_INDEX = 0;
	/** Char marking an enabled rule. */
	public static final String ENABLED = "X";

	/**
	 * Fetch the activity pattern binding data from rules.txt file.
	 * @return a map where keys are activityIds and values are sets of enabled rules
	 * @throws IOException if error occurs reading the file
	 */
	protected Map<String,Set<String>> getRuleIdsByActivityIds() throws IOException {
		Map<String,Set<String>> result = new HashMap<String, Set<String>>();
		InputStream stream = getClass().getClassLoader().getResourceAsStream(FILE_NAME);
		BufferedReader reader = new BufferedReader(new InputStreamReader(stream));
		try {
			// First line is the header from which we identify 'activity columns'.
			String line = reader.readLine();
			// An empty file gives an empty map, so no bindings are registered.
			if (line == null) {
				return result;
			}
			String[] headers = line.split("\t");
			// The header needs at least one activity column after the four fixed ones; the Assert
			// throws otherwise.
			Assert.isTrue(headers.length > FIRST_COLUMNS.length, "Invalid number of columns in header in file: " + FILE_NAME);
			for (int i=0; i<FIRST_COLUMNS.length; i++) {
				if (!FIRST_COLUMNS[i].equals(headers[i])) {
					throw new IOException("Invalid header in rule definition file !");
				}
			}
			line = reader.readLine();
			while (line != null) {
				String[] elements = line.split("\t");
				// Activity columns are matched to the header by position, so a short row leaves
				// its trailing activities unset.
				for (int col = FIRST_COLUMNS.length; col < elements.length; col++) {
					String activityId = headers[col];
					Set<String> ruleIds = result.get(activityId);
					// Every activity gets a set even if no rule enables it; an empty set produces
					// no bindings.
					if (ruleIds == null) {
						ruleIds = new HashSet<String>();
						result.put(activityId, ruleIds);
					}
					// Element value is activated rule
					if (ENABLED.equals(elements[col]) && !ruleIds.contains(elements[RULE_ID_INDEX])) {
						ruleIds.add(elements[RULE_ID_INDEX]);
					}
				}
				line = reader.readLine();
			}

			return result;
		} finally {
			reader.close();
		}
	}

	/**
	 * Create and return the xml input stream to dynamically add 
	 * activities patterns binding holding the association.
	 * @param ruleIdsByActivityIds the map to be fetched to retrieve all mappings
	 * @return the xml {@link InputStream}
	 * @throws IOException if something goes wrong
	 */
	protected InputStream getXMLInputStream(Map<String, Set<String>> ruleIdsByActivityIds) throws IOException {
		final StringBuffer buffer = new StringBuffer();
		buffer.append("<?xml version=\"1.0\" encoding= \"UTF-8\"?>\n<?eclipse version=\"3.4\"?><plugin>");
		buffer.append("<extension point=\"org.eclipse.ui.activities\">");
		String activityId;
		String ruleId;
		// 1- iterate over the map
		for (final Map.Entry<String, Set<String>> entry : ruleIdsByActivityIds.entrySet()) {
			activityId = entry.getKey();
			final Set<String> ruleIds = entry.getValue();
			// 1.1- iterate over ruleIds for this 'entry'
			for (String value : ruleIds) {
				ruleId = value;
				buffer.append("<activityPatternBinding activityId=\"");
				buffer.append(activityId);
				buffer.append("\" pattern=\"");
				buffer.append(ruleId);
				buffer.append("\" isEqualityPattern=\"true\"/>");
			}
		}
		buffer.append("</extension>");
		buffer.append("</plugin>");
		// The pipe's buffer is bounded, so the XML is written on a separate thread; writing here
		// would block once the buffer fills, because nothing reads it yet.
		final PipedInputStream in = new PipedInputStream();
		final PipedOutputStream pipedOutputStream = new PipedOutputStream(in);

		Thread thread = new Thread(new Runnable() {
			public void run() {
				try {
					String xml = buffer.toString();
					pipedOutputStream.write(xml.getBytes());
				} catch (IOException e) {
					Activator.getDefault().getLog().log(new Status(IStatus.ERROR, "com.lorbezo.ab.workflow", "Could not write to ouput stream!", e));
				} finally {
					try {
						// Closing the writer gives the reader end-of-stream, which the registry
						// needs to finish parsing.
						pipedOutputStream.close();
					} catch (IOException e) {
						Activator.getDefault().getLog().log(new Status(IStatus.ERROR, "com.lorbezo.ab.workflow", "Could not close ouput stream!", e));
					}
				}
			}
		});

		thread.setName("RuleBindingConverter");
		thread.start();
		return in;
	}

	/**
	 * Register the {@link InputStream} contibution to the {@link org.eclipse.core.runtime.IExtensionRegistry} to add new activity-patternBinding
	 * association given by the {@value #FILE_NAME} file.
	 */
	public void registerRules() {
		try {
			Map<String, Set<String>> ruleIdsByActivityIds = getRuleIdsByActivityIds();
			InputStream in = getXMLInputStream(ruleIdsByActivityIds);

			IContributor contributor = new RegistryContributor("com.lorbezo.ab.workflow.rules", "com.lorbezo.ab.workflow.rules", null, null);
			// With persist set to false, the contribution is not kept across sessions, so this
			// must run on every start.
			Platform.getExtensionRegistry().addContribution(
					in, 
					contributor, 
					false, 
					"com.lorbezo.ab.workflow", 
					null, 
					null);
		} catch (IOException e) {
			// A failure is only logged, and no rule bindings are added.
			Activator.getDefault().getLog().log(new Status(IStatus.ERROR, "com.lorbezo.ab.workflow", "Could not register rules. Workflow validation is KO!", e));
		}
	}

}
