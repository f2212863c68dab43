// Stand-in for the tool's dialog framework (com.geensys.eclipse.dialogs): a field label shown as a hyperlink.
package com.geensys.eclipse.dialogs;

/** Set on a field with {@code setFieldLabel}: its label becomes a link that calls {@link #hyperlinkSelected}. */
public abstract class HyperLinkFieldLabel {

	public abstract void hyperlinkSelected(String href);
}
