/*
 * Binds ScheduleItem fixtures to table rows. Each row shows the teams, score, an optional penalty
 * score, date with weekday and time, and a video cell whose button image and click action depend
 * on match status and on the URLs the fixture carries. Only the last row shows a bottom line. A
 * value passed through notifyDataSetChanged(int) is kept and handed to the live details screen
 * when a live cell is clicked.
 */
package cn.com.galvevio.uefa.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.galvevio.uefa.client.Constants;
import cn.com.galvevio.uefa.client.ScheduleItem;
import cn.com.galvevio.uefa.ui.BaseActivity;
import cn.com.galvevio.uefa.ui.R;
import cn.com.galvevio.utils.LogManager;
import cn.com.galvevio.utils.SinaUtils;

import java.util.List;

public class ScheduleAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater mInflater;
	private List<ScheduleItem> list;
	/**
	 * Read when a live cell is clicked, not when its listener is made, so a later
	 * notifyDataSetChanged(int) also affects listeners already attached.
	 */
	private int rnd = 0;

	public ScheduleAdapter(Context context, List<ScheduleItem> list) {
		this.context = context;
		this.mInflater = LayoutInflater.from(context);
		this.list = list;
	}

	public void notifyDataSetChanged(int rnd) {
		// Stored before the redraw so rebound rows and existing listeners both see it.
		this.rnd = rnd;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public ScheduleItem getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			// Inflated with no parent, so the root's layout_ attributes from the XML are not
			// applied.
			convertView = mInflater.inflate(R.layout.schedule_item, null);
			holder.tv_Name1 = (TextView) convertView
					.findViewById(R.id.ScheduleItem_Team1);
			holder.tv_Time = (TextView) convertView
					.findViewById(R.id.ScheduleItem_time);
			holder.tv_Name2 = (TextView) convertView
					.findViewById(R.id.ScheduleItem_Team2);
			holder.tv_Score = (TextView) convertView
					.findViewById(R.id.ScheduleItem_Score);
			holder.tv_Video = (TextView) convertView
					.findViewById(R.id.ScheduleItem_Video);
			holder.v_VideoParent = convertView
					.findViewById(R.id.ScheduleItem_Video_Parent);
			holder.v_TopLine = convertView
					.findViewById(R.id.ScheduleItem_TopLine);
			holder.v_BottomLine = convertView
					.findViewById(R.id.ScheduleItem_BottomLine);
			
			holder.penaltyLayout = (LinearLayout) convertView.findViewById(R.id.ScheduleItem_penalty_layout);
			holder.penaltyText =  (TextView)convertView.findViewById(R.id.ScheduleItem_penalty);
			holder.layout = (LinearLayout)convertView.findViewById(R.id.ScheduleItem_Layout);
			// The top line is hidden once at creation and nothing here shows it again, so it stays
			// hidden after recycling.
			holder.v_TopLine.setVisibility(View.GONE);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Both helpers run on every bind and reset the state a recycled row carries.
		setAlpha(holder, position);
		setItem(holder, position);
		return convertView;
	}
	
	private void setItem(ViewHolder holder, int position) {
		ScheduleItem si = getItem(position);		
		String time = si.getDate();

		holder.tv_Name1.setText(si.getTeam1());
		holder.tv_Name2.setText(si.getTeam2());
		holder.penaltyLayout.setVisibility(View.GONE);
		
		// Both penalty counts zero means a plain score, so scores 2 and 1 give "2-1". Counts of 4
		// and 3 also show the penalty layout with "4-3".
		if (si.getPenalties1() == 0 && si.getPenalties2() == 0) {
			holder.tv_Score.setText(si.getScore1() + "-" + si.getScore2());
			holder.tv_Score.setTextSize(20);
			
		} else {
			holder.penaltyLayout.setVisibility(View.VISIBLE);
			holder.tv_Score.setText(si.getScore1() + "-" + si.getScore2());
			holder.penaltyText.setText(si.getPenalties1() + "-" + si.getPenalties2());
		}
		holder.tv_Time.setText(time + " (" + SinaUtils.getWeekByDate(time)
				+ ") " + si.getTime());
		setVideoTextView(holder, si);
	}
	
	private void setAlpha(ViewHolder holder, int position) {
		// Shows the separator only on the last row: with 10 items, position 9.
		holder.v_BottomLine.setVisibility(View.GONE);
		if (position == list.size() - 1) {
			holder.v_BottomLine.setVisibility(View.VISIBLE);
		}
	}

	private void setVideoTextView(ViewHolder holder, final ScheduleItem si) {
		holder.tv_Video.setVisibility(View.VISIBLE);
		int status = si.getStatus();
		if ((URLUtil.isHttpUrl(si.getVideoUrl()) && status == Constants.MatchStatus_Completed)) {
			holder.tv_Video
					.setBackgroundResource(R.drawable.csl_match_video_btn);
			holder.v_VideoParent.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The URL is read from the fixture again at click time.
					String url = si.getVideoUrl();
					SinaUtils.log(getClass(), "videoUrl=====" + url);
					if (si.getIf_rotate_video() == 0) {
						BaseActivity.showVideoDetailsUI(context,url);
					} else {
						BaseActivity.showVideoHighLightsUI(context,url,si);
					}
					LogManager.getInstance(context.getApplicationContext()).writeClientLog(
							"schedule_video");
				}
			});
		} else if (URLUtil.isHttpUrl(si.getVideoLiveUrl()) && status != Constants.MatchStatus_Completed) {
			// Any status other than completed, with an http live URL, gets the live button, which
			// opens live details by livecast id and the stored value.
			holder.tv_Video.setBackgroundResource(R.drawable.csl_match_live_btn);
			holder.v_VideoParent.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					BaseActivity.showLiveDetailsUI(context,
							si.getLivecast_id(), rnd);
					LogManager.getInstance(context.getApplicationContext()).writeClientLog(
							"schedule_live");
				}
			});
		} else {
			// Fallback when neither case holds, including a finished match that has only a live
			// URL.
			holder.tv_Video
					.setBackgroundResource(R.drawable.matchtable_cell_btn_null);
			// 复用的行不能留着上一场比赛的点击
			holder.v_VideoParent.setOnClickListener(null);
		}
	}

	private class ViewHolder {
		TextView tv_Name1;
		TextView tv_Time;
		TextView tv_Name2;
		TextView tv_Score;
		TextView tv_Video;
		TextView penaltyText;
		LinearLayout penaltyLayout;
		View v_VideoParent;
		View v_TopLine;
		View v_BottomLine;
		LinearLayout layout;
	}
}
