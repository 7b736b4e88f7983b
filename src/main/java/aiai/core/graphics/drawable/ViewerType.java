/*
 * Viewer kinds that drawables and textForCell are given; Main uses HUMAN under fog of war, else
 * OMNISCIENT.
 */
package aiai.core.graphics.drawable;

/**
 * Who a picture is drawn for: a human player, a computer player, or someone who sees everything.
 */
public enum ViewerType {
	HUMAN, AI, OMNISCIENT
}
