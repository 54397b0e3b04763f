/*
 * Binds LiveItem matches to list rows. Each row shows both teams, a VS or score label and status
 * text chosen by match status, an optional penalty score, date, weekday and time, the round, and a
 * button that opens match details. Team logos load through SinaFileManager into a per-adapter
 * bitmap cache. A caller switches setBusy and reports setFirstVisibleIndex. While busy, getView
 * skips logo loading and a long jump clears the cache; leaving busy redraws every row so the
 * skipped logos load.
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
import cn.com.galvevio.uefa.client.Constants;
import cn.com.galvevio.uefa.client.LiveItem;
import cn.com.galvevio.uefa.db.LruCache;
import cn.com.galvevio.uefa.ui.BaseActivity;
import cn.com.galvevio.uefa.ui.R;
import cn.com.galvevio.utils.LogManager;
import cn.com.galvevio.utils.SinaUtils;

import java.util.List;

public class LiveAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<LiveItem> list;
	private Activity activity;
	/**
	 * True while logo loading is deferred; getView reads it on every bind, and setBusy and
	 * updateData change it.
	 */
	private boolean isBusy = false;
	private int firstVisibleIndex = 0;
	/**
	 * Baseline index recorded when busy ends; setFirstVisibleIndex measures each jump against it.
	 */
	private int lastFirstVisibleIndex = 0;
	private LruCache<String, Bitmap> cache;

	public LiveAdapter(Activity activity, List<LiveItem> list) {
		this.activity = activity;
		mInflater = LayoutInflater.from(activity);
		this.list = list;
		SinaFileManager.getInstance().init(activity);
		// Capacity is 1024 * 1024 * 4 = 4,194,304 in sizeOf units, which are the bitmap's pixel
		// bytes. A 100 x 100 ARGB_8888 logo has 400 row bytes and counts 40,000, so about 104 such
		// logos fit.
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
	public LiveItem getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are plain positions, so they do not follow an item when updateData swaps the list.
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder holder;

		// A null view is inflated once and its child lookups are stored in the tag; a reused view
		// takes them back, so each field below must be reset on every bind.
		if (view == null) {
			holder = new ViewHolder();

			view = mInflater.inflate(R.layout.live_item, parent, false);
			holder.team1_pic = (ImageView) view
					.findViewById(R.id.live_item_team1_pic);
			holder.team2_pic = (ImageView) view
					.findViewById(R.id.live_item_team2_pic);
			holder.team1_name = (TextView) view
					.findViewById(R.id.live_item_team1_name);
			holder.team2_name = (TextView) view
					.findViewById(R.id.live_item_team2_name);
			holder.vs_label = (TextView) view
					.findViewById(R.id.live_item_vs_label);
			holder.status_label = (TextView) view
					.findViewById(R.id.live_item_status_label);
			holder.go_btn = (ImageView) view.findViewById(R.id.live_item_go);
			holder.live_time = (TextView) view.findViewById(R.id.live_item_time);
			holder.live_turn = (TextView) view.findViewById(R.id.live_item_turn);
			holder.penalty = (TextView) view
					.findViewById(R.id.live_item_penalty_label);
			holder.penalty_score = (TextView) view
					.findViewById(R.id.live_item_penalty_score);

			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		LiveItem live = getItem(position);

		// Logos are hidden on every bind, so a recycled row does not keep the previous match's
		// logos, including while busy skips the load below.
		holder.team1_pic.setVisibility(View.GONE);
		holder.team2_pic.setVisibility(View.GONE);
		if (live != null) {
			holder.team1_name.setText(live.getTeam1());
			holder.team2_name.setText(live.getTeam2());

			if (!isBusy) {
				setTeamLogoPic(holder.team1_pic, live.getFlag1());
				setTeamLogoPic(holder.team2_pic, live.getFlag2());
			}

			int status = live.getStatus();
			if (status == Constants.MatchStatus_NotStart) {
				holder.vs_label.setText("VS");
				holder.status_label.setText(R.string.live_comming_label);
			} else if (status == Constants.MatchStatus_Gaming) {
				holder.vs_label.setText(getMatchScoreString(live));
				holder.status_label.setText(R.string.live_showing_label);
			} else if (status == Constants.MatchStatus_Completed) {
				holder.vs_label.setText(getMatchScoreString(live));
				holder.status_label.setText(R.string.live_stop_label);
			}

			holder.penalty.setVisibility(View.GONE);
			holder.penalty_score.setVisibility(View.GONE);
			// The penalty row shows only when the short title equals this literal and at least one
			// count is nonzero. Penalties 4 and 3 give "4 : 3"; 0 and 0 leave both views hidden as
			// set just above.
			if (live.getShortTitle().equals("足协杯")
					&& !(live.getPenalties1() == 0 && live.getPenalties2() == 0)) {
				holder.penalty.setVisibility(View.VISIBLE);
				holder.penalty_score.setVisibility(View.VISIBLE);
				holder.penalty_score.setText(live.getPenalties1() + " : "
						+ live.getPenalties2());
			}

			// Shows the date, then the getWeekByDate result for that date in parentheses, then the
			// time.
			holder.live_time.setText(live.getDate() + " ("
					+ SinaUtils.getWeekByDate(live.getDate()) + ") "
					+ live.getTime());
			holder.live_turn.setText(setLiveTurn(live));

			// A new listener is attached on every bind and replaces the recycled row's, so the
			// button opens the match now bound.
			setGoTextImageListener(holder.go_btn, live);
		}

		return view;
	}

	// 比赛轮次
	private String setLiveTurn(LiveItem live) {
		// Keeps the title up to its first space: "R16 first leg" gives "R16", and a title with no
		// space is returned whole.
		return live.getTitle().split(" ")[0];
	}

	private CharSequence getMatchScoreString(LiveItem live) {
		// For scores 2 and 1 this gives "2 - 1".
		return live.getScore1() + " - " + live.getScore2();
	}

	private void setTeamLogoPic(ImageView imageView, String urlString) {
		// Hands this adapter's cache and the activity's class name to the shared file manager,
		// which does the loading.
		SinaFileManager.getInstance().setImageBitmapWithMemoryCache(activity,
				imageView, urlString, cache, activity.getClass().getName(),
				false);
	}

	private void setGoTextImageListener(final ImageView iv, final LiveItem live) {
		iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the details first, then logs the live_detail event through the application
				// context.
				BaseActivity.showLiveDetailsUI(activity, live);

				LogManager.getInstance(activity.getApplicationContext()).writeClientLog(
						"live_detail");
			}
		});
	}

	private class ViewHolder {
		ImageView team1_pic;
		ImageView team2_pic;
		TextView team1_name;
		TextView team2_name;
		TextView vs_label;
		TextView status_label;
		ImageView go_btn;
		TextView live_time;
		TextView live_turn;
		TextView penalty;
		TextView penalty_score;
	}

	public boolean isBusy() {
		return isBusy;
	}

	public void setBusy(boolean isBusy) {
		this.isBusy = isBusy;

		// Ending busy records the current first visible index as the new baseline and redraws, so
		// rows bound while busy get their logos.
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

		// While busy, any report more than 10 rows from the baseline clears the whole cache. With
		// baseline 5, index 16 differs by 11 and evicts, while 15 differs by 10 and keeps the
		// cache. The check repeats on each call until busy ends.
		if (isBusy == true
				&& Math.abs(this.firstVisibleIndex - lastFirstVisibleIndex) > 10) {
			cache.evictAll();
		}
	}

	public void updateData(List<LiveItem> list) {
		// Unlike setBusy(false), this clears busy without moving the baseline, then swaps in the
		// new list and redraws.
		isBusy = false;
		this.list = list;
		notifyDataSetChanged();
	}
}
