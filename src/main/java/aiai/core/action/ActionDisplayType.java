/*
 * Kinds of visible change an action makes; every action reports one through displayType.
 */
package aiai.core.action;

public enum ActionDisplayType {
	ADD, REMOVE, TRANSLATE, MODIFY
}
