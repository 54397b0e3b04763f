/*
 * Shows up to twenty TeamItem entries as rows holding a logo and the name from getName_cn, with
 * views recycled through a ViewHolder tag. The logo goes through the SinaFileManager singleton. A
 * file already stored for the logo URL is decoded directly, and if there is no file or it won't
 * decode, the manager's setImageBitmap is asked to fill the ImageView.
 */
package cn.com.galvevio.uefa.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.galvevio.file.SinaFileManager;
import cn.com.galvevio.uefa.client.TeamItem;
import cn.com.galvevio.uefa.ui.R;
import cn.com.galvevio.uefa.ui.VideoActivity;

import java.io.File;
import java.util.List;

public class TeamListAdapter extends BaseAdapter {

	private List<TeamItem> teamList;
	private LayoutInflater mInflater;
	private VideoActivity activity;
	private Context context;
	private int team = 0;

	public TeamListAdapter(VideoActivity activity, Context context,
			List<TeamItem> teamList) {
		this.activity = activity;
		this.context = context;
		this.teamList = teamList;
		mInflater = LayoutInflater.from(context);
	}

	public int getCount() {
		// Caps the row count at 20: a list of 35 reports 20, so positions 20 to 34 are never
		// requested, while a list of 7 reports 7.
		return teamList.size() <= 20 ? teamList.size() : 20;
	}

	public Object getItem(int position) {
		return teamList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder holder;
		if (view == null) {
			holder = new ViewHolder();
			// A null root means the inflated row is not attached and its root layout attributes
			// are not resolved against the list.
			view = mInflater.inflate(R.layout.team_list_item, null);
			holder.teamView = (ImageView) view
					.findViewById(R.id.team_list_ImageView);
			holder.teamText = (TextView) view
					.findViewById(R.id.team_list_TextView);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		if ((teamList != null) && !teamList.isEmpty()) {
			TeamItem item = teamList.get(position);
			holder.teamText.setText(item.getName_cn());
			setPictureItem(item, holder);
		}
		return view;
	}

	/**
	 * The context's class name is passed to each manager call alongside the URL, so the file
	 * lookup and the fallback load use the same value. BitmapFactory.decodeFile returns null for a
	 * file it cannot decode, which sends that case to the same fallback as a missing file. A null
	 * item leaves the recycled row's previous logo in place.
	 */
	private void setPictureItem(TeamItem item, ViewHolder holder) {
		if (item != null) {
			String url = item.getLogo_big();
			SinaFileManager sfm = SinaFileManager.getInstance();
			File file = sfm.getFileByURL(context, url, context.getClass()
					.getName());
			if (file != null) {
				Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
				if (bitmap != null) {
					holder.teamView.setImageBitmap(bitmap);
				} else {
					SinaFileManager.getInstance().setImageBitmap(context,
							holder.teamView, item.getLogo_big(),
							context.getClass().getName(), false);
				}
			} else {
				SinaFileManager.getInstance().setImageBitmap(context,
						holder.teamView, item.getLogo_big(),
						context.getClass().getName(), false);
			}

		}
	}

	public class ViewHolder {
		LinearLayout linearLayout;
		ImageView teamView;
		TextView teamText;
	}

}
