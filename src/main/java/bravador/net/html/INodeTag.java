/*
 * Declares the interface for HTML tags that hold child HTMLTag objects: inserting, appending,
 * removing, testing membership and listing them.
 */
package bravador.net.html;

import java.util.Vector;

public interface INodeTag {
	public void insertTag(HTMLTag a_NewTag);
	public void appendTag(HTMLTag a_NewTag);
	public void removeTag(HTMLTag a_ChildTag);
	public boolean contains(HTMLTag a_ChildTag);
	public boolean containsTag(HTMLTag a_ChildTag);

	public Vector listTags();
}
