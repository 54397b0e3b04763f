package cn.com.galvevio.uefa.ext;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * 滚动到底部时加载更多的列表；状态 1 完成、2 加载中、3 请求刷新
 */
public class LoadMoreListView extends ListView implements AbsListView.OnScrollListener {

	public interface OnLoadMoreListener {
		void onLoadMore();
	}

	public interface OnRefreshListener {
		void onRefresh();

		void onLoad();

		void displayLoadState();

		void clearAddState();

		void clearLoadState();

		void clearRefreshState();
	}

	public static final int STATE_DONE = 1;
	public static final int STATE_LOADING = 2;
	public static final int STATE_REFRESH = 3;

	private int state = STATE_DONE;
	private boolean isLoadingMore = false;
	private OnLoadMoreListener onLoadMoreListener;
	private OnRefreshListener onRefreshListener;
	private OnScrollListener onScrollListener;

	public LoadMoreListView(Context context) {
		super(context);
		super.setOnScrollListener(this);
	}

	public LoadMoreListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		super.setOnScrollListener(this);
	}

	/** 调用者的滚动监听与加载更多的检测同时生效 */
	@Override
	public void setOnScrollListener(OnScrollListener l) {
		onScrollListener = l;
	}

	public void setOnLoadMoreListener(OnLoadMoreListener listener) {
		onLoadMoreListener = listener;
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		onRefreshListener = listener;
	}

	public void onLoadMoreComplete() {
		isLoadingMore = false;
	}

	public void changeToState(int state) {
		this.state = state;
		if (onRefreshListener == null) {
			return;
		}
		switch (state) {
		case STATE_DONE:
			onRefreshListener.clearLoadState();
			onRefreshListener.clearRefreshState();
			break;
		case STATE_LOADING:
			onRefreshListener.displayLoadState();
			break;
		case STATE_REFRESH:
			onRefreshListener.onRefresh();
			break;
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (onScrollListener != null) {
			onScrollListener.onScrollStateChanged(view, scrollState);
		}
		// 停在最后一项（页脚）上时加载下一页
		int items = getCount() - getHeaderViewsCount() - getFooterViewsCount();
		if (scrollState == SCROLL_STATE_IDLE && state == STATE_DONE && !isLoadingMore
				&& onLoadMoreListener != null && items > 0
				&& getLastVisiblePosition() >= getCount() - 1) {
			isLoadingMore = true;
			onLoadMoreListener.onLoadMore();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (onScrollListener != null) {
			onScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}
}
