/*
 * Shows CommentItem entries in comment_item rows, recycling views through a ViewHolder tag. Each
 * row gets a display name from getName, its one-based position in the time field, and the comment
 * content.
 */
package cn.com.galvevio.uefa.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.galvevio.news.comment.CommentItem;
import cn.com.galvevio.uefa.ui.R;

import java.util.List;

public class SubCommentAdapter extends BaseAdapter {

	private LayoutInflater mInflater;

	private List<CommentItem> list;

	public SubCommentAdapter(Activity activity, List<CommentItem> list) {
		mInflater = LayoutInflater.from(activity);
		this.list = list;
	}

	public int getCount() {
		return list.size();
	}

	public CommentItem getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder holder;
		if (view == null) {
			holder = new ViewHolder();

			// Passing the parent with false applies the parent's layout params without attaching
			// the view, since the list adds the row itself.
			view = mInflater.inflate(R.layout.comment_item, parent, false);
			holder.tv_name = (TextView) view
					.findViewById(R.id.TextView_CommentItem_Name);
			holder.tv_time = (TextView) view
					.findViewById(R.id.TextView_CommentItem_Time);
			holder.tv_content = (TextView) view
					.findViewById(R.id.TextView_CommentItem_Content);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		CommentItem item = getItem(position);
		holder.tv_name.setText(getName(item));
		// The time field holds the one-based position rather than a time, so the first row shows
		// "1".
		holder.tv_time.setText((position + 1) + "");
		holder.tv_content.setText(item.getContent());
		return view;
	}

	/**
	 * Starts from a default label. For usertype "wap" it switches to the mobile-user label and
	 * appends the nick unless the trimmed nick equals the mobile placeholder. Otherwise it appends
	 * any non-blank nick. A null item or null nick keeps the bare label. The result always ends
	 * with a colon, so a non-wap nick "Tom" gives the default label, " Tom" and ":". Trimming is
	 * only used for the checks, and the appended nick is untrimmed.
	 */
	private String getName(CommentItem item) {
		String name = "新浪网友";
		if (item != null) {
			String n = item.getNick();
			if (item.getUsertype() != null
					&& item.getUsertype().equals("wap")) {
				name = "新浪手机用户";
				if (n != null && (!n.trim().equals("手机用户"))) {
					name += (" " + n);
				}
			} else {
				if (n != null && (!n.trim().equals(""))) {
					name += (" " + n);
				}
			}
		}
		return name + ":";
	}

	private class ViewHolder {
		TextView tv_name;
		TextView tv_time;
		TextView tv_content;
	}
}
