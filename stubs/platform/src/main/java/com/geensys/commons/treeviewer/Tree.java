/*
 * Stand-in for the tool's tree framework: places an item provider in the main browser's tree.
 * parents: item IDs of the parent nodes, "default" for the element's own node wherever it appears,
 * or "{id1,id2,id3}" for a node id3 whose parent is id2 whose parent is id1.
 * extendedClasses: the model classes the item renders; none makes it a category node that gets
 * its parent's object. onlyDelegatings: the delegating providers whose trees may hold the item
 * (none: every tree). priority: siblings are shown by ascending priority.
 */
package com.geensys.commons.treeviewer;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Tree {

	String[] parents() default { TreeItems.DEFAULT };

	Class<?>[] extendedClasses() default {};

	Class<?>[] onlyDelegatings() default {};

	int priority() default 0;
}
