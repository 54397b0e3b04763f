/*
 * Lists VideoItem highlights with title, duration, play count and thumbnail, and opens a video
 * detail screen when a row's go icon is tapped. Thumbnails live in an LruCache keyed by the MD5 of
 * the image link. getView always shows what that cache holds and asks SinaFileManager to load
 * images only while the adapter is not busy. The caller drives isBusy and firstVisibleIndex.
 * setBusy(false) records the current first index and redraws so visible rows load, while moving
 * more than ten rows from that record during a busy period empties the cache.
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
import cn.com.galvevio.uefa.db.LruCache;
import cn.com.galvevio.uefa.ui.BaseActivity;
import cn.com.galvevio.uefa.ui.R;
import cn.com.galvevio.utils.MD5;
import cn.com.galvevio.utils.SinaUtils;

import java.util.List;

public class VideoHighLightsAdapter extends BaseAdapter {

	private Activity activity;
	private LayoutInflater mInflater;
	private List<VideoItem> list;
	private boolean isBusy = false;
	private int firstVisibleIndex = 0;
	private int lastFirstVisibleIndex = 0;
	private LruCache<String, Bitmap> cache;

	public VideoHighLightsAdapter(Activity activity, List<VideoItem> list) {
		this.activity = activity;
		mInflater = LayoutInflater.from(activity);
		this.list = list;
		// The manager is initialised with this activity before any row asks it for an image.
		SinaFileManager.getInstance().init(activity);
		// The limit is 4 * 1024 * 1024 = 4194304, counted through sizeOf as row bytes times
		// height. A 200×150 ARGB_8888 bitmap counts 800 × 150 = 120000, so about 34 such
		// thumbnails fit.
		cache = new LruCache<String, Bitmap>(4 * 1024 * 1024) {

			@Override
			protected int sizeOf(String key, Bitmap value) {
				return value.getRowBytes() * value.getHeight();
			}

		};
	}

	public int getCount() {
		return list.size();
	}

	public VideoItem getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder holder;
		if (view == null) {
			holder = new ViewHolder();

			view = mInflater.inflate(R.layout.video_item, parent, false);
			holder.iv_Pic = (ImageView) view.findViewById(R.id.video_item_img);
			holder.tv_Title = (TextView) view
					.findViewById(R.id.video_item_title);
			holder.tv_Time = (TextView) view.findViewById(R.id.video_item_time);
			holder.iv_GoText = (ImageView) view.findViewById(R.id.video_item_go);
			holder.tv_length = (TextView) view
					.findViewById(R.id.video_item_time_length);
			holder.tv_hot = (TextView) view.findViewById(R.id.video_item_playnum);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		final VideoItem item = getItem(position);
		// Reattached on every bind so a recycled row opens the URL of the item it now shows, not
		// the one it was created for.
		setGoTextImageListener(holder.iv_GoText, item);
		holder.tv_Title.setText(item.getTitle());
		holder.tv_Time.setVisibility(View.GONE);
		// The length is divided by 1000 before secToTime, so it is treated as milliseconds: 95000
		// becomes 95.
		holder.tv_length.setText(SinaUtils.secToTime(item.getTime_length()/1000));
		holder.tv_hot.setVisibility(View.VISIBLE);
		holder.tv_hot.setText("点播: " + item.getHot());
		
		// Set on every bind, so a recycled row's old thumbnail is replaced by this item's cached
		// entry. The key matches the cache handed to the loader below.
		holder.iv_Pic.setImageBitmap(cache.get(MD5.EncoderByMD5(item.getImagelink())));
		// While busy, rows only show cached bitmaps. Loading waits for setBusy(false), whose
		// redraw runs this branch for each visible row.
		if (!isBusy) {
			SinaFileManager.getInstance().setImageBitmapWithMemoryCache(activity,
					holder.iv_Pic, item.getImagelink(),cache, activity.getClass().getName(),
					false);
		}
		return view;
	}

	private void setGoTextImageListener(ImageView iv, final VideoItem item) {
		iv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				BaseActivity.showVideoDetailsUI(activity, item.getUrl());
			}
		});
	}

	private class ViewHolder {
		ImageView iv_Pic;
		TextView tv_Title;
		TextView tv_Time;
		ImageView iv_GoText;
		TextView tv_length;
		TextView tv_hot;
	}

	public boolean isBusy() {
		return isBusy;
	}

	/**
	 * Going idle stores the current first index as the reference for later eviction, then redraws
	 * so visible rows request their images.
	 */
	public void setBusy(boolean isBusy) {
		this.isBusy = isBusy;
		if (!isBusy) {
			lastFirstVisibleIndex = getFirstVisibleIndex();
			notifyDataSetChanged();
		}
	}

	public int getFirstVisibleIndex() {
		return firstVisibleIndex;
	}

	/**
	 * Eviction happens only while busy. With a recorded index of 5, a first index of 16 differs by
	 * 11 and empties the cache, while 15 differs by 10 and keeps it. When idle the index is just
	 * stored.
	 */
	public void setFirstVisibleIndex(int firstVisibleIndex) {
		this.firstVisibleIndex = firstVisibleIndex;
		SinaUtils.log(getClass(), "# first:" + firstVisibleIndex + " last: "
				+ lastFirstVisibleIndex);
		if (isBusy) {
			if (Math.abs(this.firstVisibleIndex - lastFirstVisibleIndex) > 10) {
				cache.evictAll();
			}
		}
	}

	/**
	 * Clears busy so the new rows load their images on the redraw at once. The cache is not
	 * cleared, so entries for links already seen still apply.
	 */
	public void updateData(List<VideoItem> dataList) {
		isBusy = false;
		list = dataList;
		notifyDataSetChanged();
	}
}
