/*
 * Binds a list of ShootItem rows to views inflated from shooter_item, keeping each row's child
 * views in a ViewHolder stored as the view's tag so recycled rows skip the lookups. getView
 * inflates only when no recycled view is passed and hides the top line once at that point. On
 * every bind it then calls setAlpha to reset the divider and background alpha, and setItem to fill
 * rank, player, team and goal text. The list is kept by reference, so the caller's later changes
 * appear once the list view redraws.
 */
package cn.com.galvevio.uefa.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.galvevio.uefa.client.ShootItem;
import cn.com.galvevio.uefa.ui.R;

import java.util.List;

public class ShooterAdapter extends BaseAdapter {

	private LayoutInflater mInflater;

	private List<ShootItem> list;

	public ShooterAdapter(Context context, List<ShootItem> list) {
		mInflater = LayoutInflater.from(context);
		this.list = list;
	}

	public int getCount() {
		return list.size();
	}

	public ShootItem getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder holder;
		if (view == null) {
			holder = new ViewHolder();

			// With a null root the inflated layout is not attached, and its root layout attributes
			// have no parent to be resolved against.
			view = mInflater.inflate(R.layout.shooter_item, null);
			holder.tv_Rank = (TextView) view.findViewById(R.id.Shooter_Rank);
			holder.tv_Player = (TextView) view
					.findViewById(R.id.Shooter_Player);
			holder.tv_Team = (TextView) view.findViewById(R.id.Shooter_Team);
			holder.tv_Goal = (TextView) view.findViewById(R.id.Shooter_Goal);

			holder.v_TopLine = view.findViewById(R.id.Shooter_TopLine);
			holder.v_ColumnBottomLine = view
					.findViewById(R.id.Shooter_ColumnBottomLine);
			// Hidden only when the row is created; nothing later shows it again, so recycled rows
			// keep it hidden.
			holder.v_TopLine.setVisibility(View.GONE);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		setAlpha(holder, position);
		setItem(holder, position);
		return view;
	}

private void setItem(ViewHolder holder, int position) {
	
	ShootItem item = getItem(position);
	// When item3 is positive it is shown in brackets after item1: item1 5 and item3 2 give "5( 2
	// )", while item3 0 gives just "5".
	if(item.getItem3()>0)
		holder.tv_Goal.setText(item.getItem1() + "( "+item.getItem3()+" )");	
	else 
		holder.tv_Goal.setText(item.getItem1()+"");
	holder.tv_Player.setText(item.getPlayer_name());	
	holder.tv_Rank.setText(item.getNum()+"");
	holder.tv_Team.setText(item.getTeam_name());
}
	private void setAlpha(ViewHolder holder, int position) {

		// 初始化之后，关闭所有分割线
		holder.v_ColumnBottomLine.setVisibility(View.GONE);
		
		// Out of 255, so each background is drawn at about 35% opacity.
		int alpha = 89;
		
		holder.tv_Rank.getBackground().setAlpha(alpha);
		holder.tv_Goal.getBackground().setAlpha(alpha);	
		holder.tv_Player.getBackground().setAlpha(alpha);
		holder.tv_Team.getBackground().setAlpha(alpha);

		// 所有列表最后一项，都设置bottomline显示
		if (position == list.size() - 1) {
			// Only position size - 1 shows the line, so with 3 items only position 2 does. Hiding
			// it first on each bind keeps a recycled view that was once last from carrying the
			// line to another position.
			holder.v_ColumnBottomLine.setVisibility(View.VISIBLE);
		}
	}

	public class ViewHolder {

		 TextView tv_Rank;
		 TextView tv_Player;
		 TextView tv_Team;
		 TextView tv_Goal;

		View v_TopLine;
		View v_ColumnBottomLine;

	}
}
