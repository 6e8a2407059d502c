/*
 * A LinearLayout that tells an EditShapeActivity to disable its pager while this view is touched,
 * and to enable it again when the finger lifts. Both the intercept and touch handlers do this
 * before passing the event on to LinearLayout.
 */
package com.pellelio.mappadpro.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import com.pellelio.mappadpro.manage.EditShapeActivity;

public class GraphLinearLayout extends LinearLayout {

	/**
	 * Must be set through the setter before any touch reaches this view, because both handlers
	 * call it unconditionally.
	 */
	private EditShapeActivity edit_shape_activity;

	public GraphLinearLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public GraphLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GraphLinearLayout(Context context) {
		super(context);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		edit_shape_activity.disablePager();
		// Only ACTION_UP enables the pager again; every other action, including a move, keeps it
		// disabled.
		if (ev.getAction() == MotionEvent.ACTION_UP) {
			edit_shape_activity.enablePager();
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		edit_shape_activity.disablePager();
		if (ev.getAction() == MotionEvent.ACTION_UP) {
			edit_shape_activity.enablePager();
		}
		return super.onInterceptTouchEvent(ev);
	}

	public EditShapeActivity getEdit_shape_activity() {
		return edit_shape_activity;
	}

	public void setEdit_shape_activity(EditShapeActivity edit_shape_activity) {
		this.edit_shape_activity = edit_shape_activity;
	}

}
