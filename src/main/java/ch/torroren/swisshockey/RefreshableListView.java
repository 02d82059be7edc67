/*
 * Follows one touch gesture at a time. A down press at the list top records its Y position, and a
 * move that has gone far enough calls the listener. Any other action ends the gesture. _refreshing
 * blocks further calls until the owner calls onRefreshComplete.
 */
package ch.torroren.swisshockey;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

/**
 * A list that calls its OnRefreshListener once when it is pulled down at its top. The next pull
 * refreshes again only after onRefreshComplete().
 */
public class RefreshableListView extends ListView {

	public interface OnRefreshListener {
		public void onRefresh();
	}

	// Pull distance in dp that starts a refresh.
	private static final int PULL_DISTANCE = 60;

	private OnRefreshListener _onRefreshListener;
	private boolean _refreshing = false;
	/**
	 * -1 marks that no pull is being followed.
	 */
	private float _startY = -1;

	public RefreshableListView(Context context) {
		super(context);
	}

	public RefreshableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
		_onRefreshListener = onRefreshListener;
	}

	public void onRefreshComplete() {
		_refreshing = false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			_startY = isAtTop() ? event.getY() : -1;
			break;
		case MotionEvent.ACTION_MOVE:
			if (_startY >= 0 && !_refreshing && _onRefreshListener != null
					&& event.getY() - _startY > PULL_DISTANCE * getResources().getDisplayMetrics().density) {
				_refreshing = true;
				_startY = -1;
				_onRefreshListener.onRefresh();
			}
			break;
		default:
			_startY = -1;
			break;
		}
		super.onTouchEvent(event);
		// The pull is followed even on an empty list, which does not take touches by itself.
		return true;
	}

	private boolean isAtTop() {
		// An empty list counts as at the top. Otherwise the first row must be visible and not
		// scrolled above the top padding.
		return getChildCount() == 0
				|| (getFirstVisiblePosition() == 0 && getChildAt(0).getTop() >= getPaddingTop());
	}
}
