// Stand-in for the pull-to-refresh UI library: a view holder whose drags at the top or bottom ask its listener to refresh.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

public abstract class PullToRefreshBase<T extends View> extends FrameLayout {
	public enum Mode {
		BOTH, PULL_UP_TO_REFRESH
	}

	public interface OnRefreshListener2<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	private static final int PULL_DISTANCE = 50;
	private final T refreshableView;
	private Mode mode = Mode.BOTH;
	private OnRefreshListener2<T> listener;
	private float downY;
	private boolean pulled;

	protected PullToRefreshBase(Context context, AttributeSet attrs, T refreshableView) {
		super(context, attrs);
		this.refreshableView = refreshableView;
		addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	protected abstract boolean isAtTop();

	protected abstract boolean isAtBottom();

	public T getRefreshableView() {
		return refreshableView;
	}

	public void setMode(Mode mode) {
		this.mode = mode;
	}

	public void setOnRefreshListener(OnRefreshListener2<T> listener) {
		this.listener = listener;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		int action = ev.getActionMasked();
		if (action == MotionEvent.ACTION_DOWN) {
			downY = ev.getY();
			pulled = false;
		} else if ((action == MotionEvent.ACTION_MOVE || action == MotionEvent.ACTION_UP) && !pulled && listener != null) {
			float dy = ev.getY() - downY;
			if (dy > PULL_DISTANCE && mode == Mode.BOTH && isAtTop()) {
				pulled = true;
				listener.onPullDownToRefresh(this);
			} else if (dy < -PULL_DISTANCE && isAtBottom()) {
				pulled = true;
				listener.onPullUpToRefresh(this);
			}
		}
		return super.dispatchTouchEvent(ev);
	}
}
