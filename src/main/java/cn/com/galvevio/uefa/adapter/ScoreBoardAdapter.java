/*
 * Binds ScoreBoardItem entries to a standings table with rank, team, score, count, win, draw, lose
 * and goal cells. Items with an empty group are plain table rows. Items with a group are group
 * headers when they carry an AFC label, and team rows otherwise; a header takes its group name
 * from the item that follows it. Team rows get partly transparent cell backgrounds, plus a bottom
 * line on the last item.
 */
package cn.com.galvevio.uefa.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.galvevio.uefa.client.ScoreBoardItem;
import cn.com.galvevio.uefa.ui.MatchActivity;
import cn.com.galvevio.uefa.ui.R;

import java.util.List;

public class ScoreBoardAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<ScoreBoardItem> list;
	private MatchActivity activity;
	
	public ScoreBoardAdapter(Activity activity, Context context,
			List<ScoreBoardItem> list) {
		this.mInflater = LayoutInflater.from(context);
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public ScoreBoardItem getItem(int position) {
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
			convertView = mInflater.inflate(R.layout.scoreboard_item, null);
			
			holder.afc_score_layout = (LinearLayout)convertView.findViewById(R.id.afc_score_layout);
			holder.columnLayout = (LinearLayout)convertView.findViewById(R.id.include_item_title);
			holder.tv_Rank = (TextView) convertView
					.findViewById(R.id.ScoreBoardItem_Ranking);
			holder.tv_Team = (TextView) convertView
					.findViewById(R.id.ScoreBoardItem_Team);
			holder.tv_Score = (TextView) convertView
					.findViewById(R.id.ScoreBoardItem_Score);
			holder.tv_Count = (TextView) convertView
					.findViewById(R.id.ScoreBoardItem_Count);
			holder.tv_Win = (TextView) convertView
					.findViewById(R.id.ScoreBoardItem_Win);
			holder.tv_Draw = (TextView) convertView
					.findViewById(R.id.ScoreBoardItem_Draw);
			holder.tv_Lose = (TextView) convertView
					.findViewById(R.id.ScoreBoardItem_Lose);
			holder.tv_TrueGoal = (TextView) convertView
					.findViewById(R.id.ScoreBoardItem_TrueGoal);
			holder.v_TopLine = convertView
					.findViewById(R.id.ScoreBoardItem_TopLine);
			holder.v_BottomLine = convertView
					.findViewById(R.id.ScoreBoardItem_BottomLine);
			// Hidden once at creation; nothing here shows it again.
			holder.v_TopLine.setVisibility(View.GONE);
			holder.teamName = (TextView) convertView.findViewById(R.id.afc_score_team_name);
			convertView.setTag(holder);		
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		ScoreBoardItem score = getItem(position);
		// An empty group selects the plain table row; any other group goes through the header or
		// team split.
		if(score.getGroup().equals("")) {
			setAlpha(holder, position);
			setItem(holder, position);
		} else {
			setAFCItem(score, holder, position);					
		}

		return convertView;
	}

	private void setAFCItem(ScoreBoardItem score, ViewHolder holder, int position) {
		// Both sections are hidden first, then exactly one is shown below.
		holder.columnLayout.setVisibility(View.GONE);
		holder.afc_score_layout.setVisibility(View.GONE);
		// A null or empty AFC label marks a team row inside a group.
		if (score.getLabel_afc() == null || score.getLabel_afc().equals("")) {				
			holder.columnLayout.setVisibility(View.GONE);
			holder.afc_score_layout.setVisibility(View.VISIBLE);
			setAlpha(holder, position);
			setItem(holder, position);				
		} else {			
			holder.columnLayout.setVisibility(View.VISIBLE);
			holder.afc_score_layout.setVisibility(View.GONE);
			// A header names the group of the next item, so it must be followed by one: a header
			// at 0 with group "A" at 1 shows "A" plus the suffix.
			holder.teamName.setText(getItem(position+1).getGroup() + " " +"组");		
		}
	}
	
	private void setItem(ViewHolder holder, int position) {
		ScoreBoardItem si = getItem(position);
		// Each value is passed to setText as the item returns it, with no formatting here.
		holder.tv_Rank.setText(si.getTeam_order());
		holder.tv_Team.setText(si.getTeam_chinese());
		holder.tv_Score.setText(si.getScore());
		holder.tv_Count.setText(si.getCount());
		holder.tv_Win.setText(si.getWin());
		holder.tv_Draw.setText(si.getDraw());
		holder.tv_Lose.setText(si.getLose());
		holder.tv_TrueGoal.setText(si.getTruegoal());
	}
	
	private void setAlpha(ViewHolder holder, int position) {
		holder.v_BottomLine.setVisibility(View.GONE);
		// An alpha of 89 out of 255 leaves each cell background about 35% opaque.
		holder.tv_Rank.getBackground().setAlpha(89);
		holder.tv_Team.getBackground().setAlpha(89);
		holder.tv_Score.getBackground().setAlpha(89);
		holder.tv_Count.getBackground().setAlpha(89);
		holder.tv_Win.getBackground().setAlpha(89);
		holder.tv_Draw.getBackground().setAlpha(89);
		holder.tv_Lose.getBackground().setAlpha(89);
		holder.tv_TrueGoal.getBackground().setAlpha(89);
		// Only the last item shows the bottom line: with 8 items, position 7.
		if (position == list.size() - 1) {
			holder.v_BottomLine.setVisibility(View.VISIBLE);
		}
	}

	private class ViewHolder {
		TextView tv_Rank;
		TextView tv_Team;
		TextView tv_Score;
		TextView tv_Count;
		TextView tv_Win;
		TextView tv_Draw;
		TextView tv_Lose;
		TextView tv_TrueGoal;
		View v_TopLine;
		View v_BottomLine;
		
		LinearLayout afc_score_layout;
		LinearLayout columnLayout;
		
		TextView teamName;
	}
}
