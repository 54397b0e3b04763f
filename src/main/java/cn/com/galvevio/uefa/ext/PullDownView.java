/*
 * Pull-to-refresh container that stacks an inflated header above an AdapterView child and moves
 * the header by changing its negative top margin. onInterceptTouchEvent watches downward moves and
 * claims the gesture only when the list is scrolled to its top. onTouchEvent then drags the header
 * and, on a release past the threshold, calls update() and the UpdateHandle. The owner must call
 * endUpdate once its work finishes, because touches are ignored while isUpdating is true.
 */
package cn.com.galvevio.uefa.ext;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.galvevio.uefa.ui.R;

/**
 * 列表外的下拉刷新容器：列表在顶部时下拉超过头部高度并松手，调用 UpdateHandle.onUpdate()
 */
public class PullDownView extends LinearLayout {

	public interface UpdateHandle {
		void onUpdate();
	}

	private View header;
	private View progressBar;
	private View arrow;
	private TextView tv_Title;
	private int headerHeight;
	private int touchSlop;
	private float downY;
	private boolean isDragging = false;
	private boolean isUpdating = false;
	private String updateDate = null;
	private UpdateHandle updateHandle;

	public PullDownView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		headerHeight = getResources().getDimensionPixelSize(R.dimen.updatebar_height);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

		header = LayoutInflater.from(context).inflate(R.layout.vw_update_bar, this, false);
		progressBar = header.findViewById(R.id.updating_ProgressBar);
		arrow = header.findViewById(R.id.arrow_pic);
		tv_Title = (TextView) header.findViewById(R.id.tv_title);
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, headerHeight);
		// A top margin of -headerHeight keeps the header fully above the visible area; showHeader
		// moves it between that value and 0.
		params.topMargin = -headerHeight;
		// Inserted at index 0 so the list from the layout becomes child 1, which isListAtTop
		// relies on.
		addView(header, 0, params);
	}

	public void setUpdateHandle(UpdateHandle updateHandle) {
		this.updateHandle = updateHandle;
	}

	public void setUpdateDate(String date) {
		updateDate = date;
	}

	/** 显示正在更新的头部 */
	public void update() {
		isUpdating = true;
		showHeader(0, R.string.doing_update, true);
	}

	/** 更新结束，收起头部 */
	public void endUpdate(Object obj) {
		isUpdating = false;
		showHeader(-headerHeight, R.string.drop_dowm, false);
	}

	public boolean isUpdating() {
		return isUpdating;
	}

	private void showHeader(int topMargin, int textRes, boolean progress) {
		LayoutParams params = (LayoutParams) header.getLayoutParams();
		params.topMargin = topMargin;
		header.setLayoutParams(params);
		progressBar.setVisibility(progress ? View.VISIBLE : View.GONE);
		arrow.setVisibility(progress ? View.GONE : View.VISIBLE);
		String text = getResources().getString(textRes);
		// When setUpdateDate has supplied a date, it is added on a second line under every prompt,
		// including the updating one.
		if (updateDate != null) {
			text += "\n更新于: " + updateDate;
		}
		tv_Title.setText(text);
	}

	/** 列表是否已在最顶端 */
	private boolean isListAtTop() {
		// Without a second child that is an AdapterView, a pull never starts.
		if (getChildCount() < 2 || !(getChildAt(1) instanceof AdapterView)) {
			return false;
		}
		AdapterView<?> list = (AdapterView<?>) getChildAt(1);
		// An empty list counts as being at the top, so pulling still works when there are no rows.
		if (list.getChildCount() == 0) {
			return true;
		}
		// The first row must be visible and must not be scrolled above the list's top padding.
		return list.getFirstVisiblePosition() == 0 && list.getChildAt(0).getTop() >= list.getPaddingTop();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// No pull can start while updating, so a second refresh cannot begin before endUpdate.
		if (isUpdating) {
			return false;
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getY();
			isDragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			// Only downward movement beyond the system touch slop with the list at its top starts
			// a drag; upward or small moves stay with the list.
			if (ev.getY() - downY > touchSlop && isListAtTop()) {
				isDragging = true;
			}
			break;
		}
		return isDragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!isDragging) {
			return super.onTouchEvent(ev);
		}
		// Half the finger travel, so a full reveal needs twice the header height. Example: with
		// headerHeight 60, a finger move of 80 px gives distance 40, top margin -20 and the
		// drop_dowm prompt; 130 px gives 65, which is clamped to margin 0 with the release_update
		// prompt.
		int distance = (int) ((ev.getY() - downY) / 2);
		switch (ev.getAction()) {
		case MotionEvent.ACTION_MOVE:
			showHeader(Math.min(distance, headerHeight) - headerHeight,
					distance >= headerHeight ? R.string.release_update : R.string.drop_dowm, false);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			isDragging = false;
			// Only an ACTION_UP past the threshold refreshes; a cancel or a short pull collapses
			// the header through endUpdate.
			if (distance >= headerHeight && ev.getAction() == MotionEvent.ACTION_UP) {
				update();
				if (updateHandle != null) {
					updateHandle.onUpdate();
				}
			} else {
				endUpdate(null);
			}
			break;
		}
		return true;
	}
}
