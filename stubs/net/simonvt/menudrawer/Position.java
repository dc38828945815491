// Stand-in for MenuDrawer's side of the screen.
package net.simonvt.menudrawer;

public enum Position {
	LEFT, RIGHT
}
