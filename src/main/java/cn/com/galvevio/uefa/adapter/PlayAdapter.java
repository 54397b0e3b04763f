/*
 * Binds VideoItem entries to rows with a thumbnail, title, relative time, duration, an optional
 * play count, and a button that logs and opens the video page. It uses the same busy protocol as
 * the live list. While busy, thumbnail loading through SinaFileManager is skipped, and a jump of
 * more than 10 rows from the baseline clears the bitmap cache. setBusy(false) redraws the rows.
 * The stored sort order only decides whether the play count shows.
 */
package cn.com.galvevio.uefa.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.galvevio.file.SinaFileManager;
import cn.com.galvevio.uefa.client.VideoItem;
import cn.com.galvevio.uefa.client.VideoOrder;
import cn.com.galvevio.uefa.db.LruCache;
import cn.com.galvevio.uefa.ui.BaseActivity;
import cn.com.galvevio.uefa.ui.R;
import cn.com.galvevio.utils.LogManager;
import cn.com.galvevio.utils.MD5;
import cn.com.galvevio.utils.SinaUtils;

import java.util.List;

public class PlayAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<VideoItem> list;
	private Activity activity;
	private boolean isBusy = false;
	private int firstVisibleIndex = 0;
	private int lastFirstVisibleIndex = 0;
	private LruCache<String, Bitmap> cache;
	
	private VideoOrder order = VideoOrder.date;
	
	public VideoOrder getOrder() {
		return order;
	}

	/**
	 * Does not redraw; rows reflect the new order at their next getView, for example after
	 * notifyDataSetChanged or updateData.
	 */
	public void setOrder(VideoOrder order) {
		this.order = order;
	}
	
	public PlayAdapter(Activity activity, List<VideoItem> list) {
		this.activity = activity;
		this.mInflater = LayoutInflater.from(activity);
		this.list = list;
		
		SinaFileManager.getInstance().init(activity);
		// Entries are sized in pixel bytes (row bytes times height) against a cap of 4,194,304.
		cache = new LruCache<String, Bitmap>(1024 * 1024 * 4) {
			@Override
			protected int sizeOf(String key, Bitmap value) {
				return value.getRowBytes() * value.getHeight();
			}
		};
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public VideoItem getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder holder;

		if (view == null) {
			holder = new ViewHolder();

			view = mInflater.inflate(R.layout.video_item, parent, false);
			holder.iv_Pic = (ImageView) view.findViewById(R.id.video_item_img);
			holder.tv_Title = (TextView) view
					.findViewById(R.id.video_item_title);
			holder.tv_Time = (TextView) view.findViewById(R.id.video_item_time);
			holder.tv_hot = (TextView) view
					.findViewById(R.id.video_item_playnum);
			holder.iv_GoText = (ImageView) view.findViewById(R.id.video_item_go);
			holder.tv_length = (TextView) view
					.findViewById(R.id.video_item_time_length);

			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		// The item is used without a null check, so the list must not hold nulls.
		final VideoItem item = getItem(position);
		setGoTextImageListener(holder.iv_GoText, item);
		holder.tv_Title.setText(item.getTitle());
		holder.tv_Time.setText(SinaUtils.getNewsTextTime(item.getTime()));
		// The length is divided by 1000 with integer division before formatting, so 95500 becomes
		// 95.
		holder.tv_length.setText(SinaUtils.secToTime(item.getTime_length() / 1000));
		// Shows whatever the cache holds under the MD5 of the image link, so a recycled row's
		// picture is replaced even when busy skips the loader below.
		holder.iv_Pic.setImageBitmap(cache.get(MD5.EncoderByMD5(item.getImagelink())));

		// In date order the count is cleared and made INVISIBLE, which keeps its layout space, so
		// rows keep the same shape in both orders.
		if (order == VideoOrder.date) {
			holder.tv_hot.setVisibility(View.INVISIBLE);
			holder.tv_hot.setText("");
		} else {
			holder.tv_hot.setVisibility(View.VISIBLE);
			holder.tv_hot.setText("点播: " + item.getHot());
		}

		// Deferred while busy; setBusy(false) redraws and reaches this call again.
		if (!isBusy) {
			SinaFileManager.getInstance().setImageBitmapWithMemoryCache(activity,
					holder.iv_Pic, item.getImagelink(), cache,
					activity.getClass().getName(), false);
		}

		return view;
	}

	private void setGoTextImageListener(final ImageView iv,
			final VideoItem item) {
		// The listener is replaced on every bind; it logs video_detail before opening the item's
		// URL.
		iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LogManager.getInstance(activity.getApplicationContext()).writeClientLog("video_detail");
				BaseActivity.showVideoDetailsUI(activity, item.getUrl());
			}
		});
	}

	private class ViewHolder {
		ImageView iv_Pic;
		TextView tv_Title;
		TextView tv_Time;
		TextView tv_hot;
		ImageView iv_GoText;
		TextView tv_length;
	}
	
	public boolean isBusy() {
		return isBusy;
	}

	public void setBusy(boolean isBusy) {
		this.isBusy = isBusy;

		if (isBusy == false) {
			lastFirstVisibleIndex = getFirstVisibleIndex();
			
			notifyDataSetChanged();
		}
	}
	
	public int getFirstVisibleIndex() {
		return firstVisibleIndex;
	}

	public void setFirstVisibleIndex(int firstVisibleIndex) {
		this.firstVisibleIndex = firstVisibleIndex;

		// More than 10 rows from the baseline while busy clears the cache, and this repeats on
		// each call.
		if (isBusy == true
				&& Math.abs(this.firstVisibleIndex - lastFirstVisibleIndex) > 10) {
			cache.evictAll();
		}
	}

	public void updateData(List<VideoItem> list) {
		// Resets busy without updating the baseline, then swaps the list and redraws.
		isBusy = false;
		this.list = list;
		notifyDataSetChanged();
	}
}
