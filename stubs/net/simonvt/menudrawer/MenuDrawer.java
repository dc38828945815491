// Stand-in for the MenuDrawer library (the served 3.0.x has no attach(Activity, int, Position)).
// attach() wraps the activity's content: the content fills the screen, the menu sits on the
// given side at the size setMenuSize gives, and toggleMenu() opens and closes it.
package net.simonvt.menudrawer;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

public class MenuDrawer extends FrameLayout {

	private final FrameLayout content;
	private final FrameLayout menu;

	private MenuDrawer(Context context, Position position) {
		super(context);
		content = new FrameLayout(context);
		menu = new FrameLayout(context);
		menu.setVisibility(View.GONE);
		addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(menu, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT,
				position == Position.RIGHT ? Gravity.RIGHT : Gravity.LEFT));
	}

	public static MenuDrawer attach(Activity activity, int type, Position position) {
		MenuDrawer drawer = new MenuDrawer(activity, position);
		activity.setContentView(drawer);
		return drawer;
	}

	public void setContentView(int layoutResId) {
		content.removeAllViews();
		LayoutInflater.from(getContext()).inflate(layoutResId, content, true);
	}

	public void setMenuView(int layoutResId) {
		menu.removeAllViews();
		LayoutInflater.from(getContext()).inflate(layoutResId, menu, true);
	}

	public void setMenuSize(int size) {
		menu.getLayoutParams().width = size;
		menu.requestLayout();
	}

	public void toggleMenu() {
		menu.setVisibility(menu.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
	}
}
