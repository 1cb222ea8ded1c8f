/*
 * Stand-in for the BadgeView jar, which no registry serves: a small badge text shown over a corner
 * of a target view. Only the members the app calls; text and colour are TextView's own.
 */
package com.readystatesoftware.viewbadger;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public class BadgeView extends TextView {

	public static final int POSITION_TOP_LEFT = 1;
	public static final int POSITION_TOP_RIGHT = 2;
	public static final int POSITION_BOTTOM_LEFT = 3;
	public static final int POSITION_BOTTOM_RIGHT = 4;

	private final View target;
	private int position = POSITION_TOP_RIGHT;

	public BadgeView(Context context, View target) {
		super(context);
		this.target = target;
		GradientDrawable background = new GradientDrawable();
		background.setShape(GradientDrawable.OVAL);
		background.setColor(Color.RED);
		setBackground(background);
		setGravity(Gravity.CENTER);
		int padding = (int) (4 * context.getResources().getDisplayMetrics().density);
		setPadding(padding, 0, padding, 0);
		setVisibility(GONE);
	}

	public void setBadgePosition(int position) {
		this.position = position;
		if (getLayoutParams() != null)
			setLayoutParams(badgeParams());
	}

	/** Wraps the target in a frame (once) so the badge can sit over its corner, and shows it. */
	public void show() {
		if (getParent() == null) {
			ViewGroup parent = (ViewGroup) target.getParent();
			int index = parent.indexOfChild(target);
			ViewGroup.LayoutParams targetParams = target.getLayoutParams();
			parent.removeView(target);
			FrameLayout frame = new FrameLayout(getContext());
			frame.addView(target, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			frame.addView(this, badgeParams());
			parent.addView(frame, index, targetParams);
		}
		setVisibility(VISIBLE);
	}

	/**
	 * Gravity alone places the badge flush in its corner with no margin. The library's BadgeView
	 * instead offsets it from the corner by a default margin of a few dip.
	 */
	private FrameLayout.LayoutParams badgeParams() {
		int vertical = position <= POSITION_TOP_RIGHT ? Gravity.TOP : Gravity.BOTTOM;
		int horizontal = position % 2 == 1 ? Gravity.LEFT : Gravity.RIGHT;
		return new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, vertical | horizontal);
	}
}
