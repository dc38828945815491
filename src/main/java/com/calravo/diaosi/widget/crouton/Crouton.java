/*
 * Shows a caller's view at the top of a ViewGroup in an activity and removes it after three
 * seconds. show adds the view, records the Crouton in a static list and posts its hide task on a
 * main-looper Handler. hide cancels that task, detaches the view and drops the entry, so an early
 * hide also stops the timed one. The two static methods hide entries from that list, either all of
 * them or those of one activity.
 */
package com.calravo.diaosi.widget.crouton;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * A view shown for a while at the top of a view group of an activity, like a toast that belongs
 * to the screen.
 */
public class Crouton {

	/**
	 * Milliseconds between show and the timed hide; a view shown at t ms goes at t + 3000 ms
	 * unless it is hidden earlier.
	 */
	private static final long DURATION = 3000;
	/**
	 * Static, so it spans activities; it holds every Crouton between show and hide, which lets the
	 * static clear methods find them.
	 */
	private static final List<Crouton> showing = new ArrayList<Crouton>();
	/**
	 * Bound to the main looper, so the posted hide runs on the main thread whatever thread called
	 * show.
	 */
	private static final Handler handler = new Handler(Looper.getMainLooper());

	private final Activity activity;
	private final View view;
	private final int viewGroupResId;
	/**
	 * Kept as a field so that hide removes exactly the callback that show posted.
	 */
	private final Runnable hide = new Runnable() {
		@Override
		public void run() {
			hide();
		}
	};

	private Crouton(Activity activity, View view, int viewGroupResId) {
		this.activity = activity;
		this.view = view;
		this.viewGroupResId = viewGroupResId;
	}

	public static Crouton make(Activity activity, View customView, int viewGroupResId) {
		return new Crouton(activity, customView, viewGroupResId);
	}

	/**
	 * viewGroupResId must name a ViewGroup in the activity's current layout, or addView is called
	 * on null and throws. Index 0 puts the view before the group's other children. The view must
	 * not already have a parent, so call show again only after hide.
	 */
	public void show() {
		ViewGroup group = (ViewGroup) activity.findViewById(viewGroupResId);
		group.addView(view, 0);
		showing.add(this);
		handler.postDelayed(hide, DURATION);
	}

	/**
	 * Calling hide a second time does nothing: the callback is already removed, the parent is null
	 * and the list no longer holds this Crouton.
	 */
	private void hide() {
		handler.removeCallbacks(hide);
		// The view is removed from whatever group currently holds it, which need not be the group
		// looked up in show.
		if (view.getParent() != null) {
			((ViewGroup) view.getParent()).removeView(view);
		}
		showing.remove(this);
	}

	public static void cancelAllCroutons() {
		// The loop runs over a copy because hide removes entries from showing; iterating showing
		// itself would throw ConcurrentModificationException.
		for (Crouton crouton : new ArrayList<Crouton>(showing)) {
			crouton.hide();
		}
	}

	public static void clearCroutonsForActivity(Activity activity) {
		for (Crouton crouton : new ArrayList<Crouton>(showing)) {
			// Activities are compared by identity, so only Croutons made with this exact Activity
			// instance are hidden.
			if (crouton.activity == activity) {
				crouton.hide();
			}
		}
	}
}
