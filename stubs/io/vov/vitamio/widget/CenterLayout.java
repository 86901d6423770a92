/*
 * Stand-in for Vitamio's CenterLayout: a FrameLayout whose children place themselves with
 * layout_gravity.
 */
package io.vov.vitamio.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class CenterLayout extends FrameLayout {
	public CenterLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
