/*
 * Holds a team's display data: a key name, a drawable icon resource id, a Chinese team name and a
 * numeric team id. getGroupItemByName builds one from a key by comparing it with the string form
 * of each GroupName constant. It fills in the matching icon, TeamName string and id through the
 * setters on an instance made by the no-argument constructor.
 */
package cn.com.galvevio.uefa.client;

import cn.com.galvevio.uefa.ui.R;

public class GroupItem {
	/**
	 * Set only by the factory or setTeamID; the three-argument constructor leaves it 0.
	 */
	private int teamID;
	private String name;
	/**
	 * A drawable id from R, used as the team's icon.
	 */
	private int iconResouceId;
	private String teamName;

	public GroupItem() {

	}

	public GroupItem(String name, int iconResourceId, String teamName) {
		this.name = name;
		this.iconResouceId = iconResourceId;
		this.teamName = teamName;
	}

	/**
	 * Input that matches no branch, null included, falls through every branch. It keeps the
	 * premier icon, an empty team name and id 0, while name is still stored as passed. For example
	 * csl_guoan yields the guoan icon, 北京国安 and id 34. equals is called on the constant's string,
	 * so a null name matches nothing instead of throwing.
	 */
	public static GroupItem getGroupItemByName(String name) {
		GroupItem groupItem = new GroupItem();
		int iconId = R.drawable.premier;
		String teamName = "";
		int teamID = 0;
		if (GroupName.csl_aerbing.toString().equals(name)) {
			iconId = R.drawable.aerbing;
			teamName = TeamName.大连阿尔滨.toString();
			teamID = 46;
		} else if (GroupName.csl_dongya.toString().equals(name)) {
			iconId = R.drawable.dongya;
			teamName = TeamName.上海东亚.toString();
			teamID = 41;
		} else if (GroupName.csl_fuli.toString().equals(name)) {
			iconId = R.drawable.fuli;
			teamName = TeamName.广州富力.toString();
			teamID = 36;
		} else if (GroupName.csl_guoan.toString().equals(name)) {
			iconId = R.drawable.guoan;
			teamName = TeamName.北京国安.toString();
			teamID = 34;
		} else if (GroupName.csl_hengda.toString().equals(name)) {
			iconId = R.drawable.hengda;
			teamName = TeamName.广州恒大.toString();
			teamID = 43;
		} else if (GroupName.csl_hongyun.toString().equals(name)) {
			iconId = R.drawable.hongyuan;
			teamName = TeamName.辽宁宏运.toString();
			teamID = 44;
		} else if (GroupName.csl_luneng.toString().equals(name)) {
			iconId = R.drawable.luneng;
			teamName = TeamName.山东鲁能.toString();
			teamID = 39;
		} else if (GroupName.csl_lvcheng.toString().equals(name)) {
			iconId = R.drawable.lvcheng;
			teamName = TeamName.杭州绿城.toString();
			teamID = 32;
		} else if (GroupName.csl_renhe.toString().equals(name)) {
			iconId = R.drawable.renhe;
			teamName = TeamName.贵州人和.toString();
			teamID = 37;
		} else if (GroupName.csl_shenhua.toString().equals(name)) {
			iconId = R.drawable.shenhua;
			teamName = TeamName.上海申花.toString();
			teamID = 31;
		} else if (GroupName.csl_shenxin.toString().equals(name)) {
			iconId = R.drawable.shenxin;
			teamName = TeamName.上海申鑫.toString();
			teamID = 45;
		} else if (GroupName.csl_shuntian.toString().equals(name)) {
			iconId = R.drawable.shuntian;
			teamName = TeamName.江苏舜天.toString();
			teamID = 42;
		} else if (GroupName.csl_taida.toString().equals(name)) {
			iconId = R.drawable.taida;
			teamName = TeamName.天津泰达.toString();
			teamID = 33;
		} else if (GroupName.csl_yatai.toString().equals(name)) {
			iconId = R.drawable.yatai;
			teamName = TeamName.长春亚泰.toString();
			teamID = 38;
		} else if (GroupName.csl_zhongneng.toString().equals(name)) {
			iconId = R.drawable.zhongneng;
			teamName = TeamName.青岛中能.toString();
			teamID = 35;
		} else if (GroupName.csl_zhuoer.toString().equals(name)) {
			iconId = R.drawable.zhuoer;
			teamName = TeamName.武汉卓尔.toString();
			teamID = 40;
		}

		// The four setters run after the chain, so matched and unmatched names take the same path.
		groupItem.setIconResouceId(iconId);
		groupItem.setName(name);
		groupItem.setTeamName(teamName);
		groupItem.setTeamID(teamID);
		return groupItem;
	}

	public int getTeamID() {
		return teamID;
	}

	public void setTeamID(int teamID) {
		this.teamID = teamID;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTeamName() {
		return teamName;
	}

	public void setTeamName(String teamName) {
		this.teamName = teamName;
	}

	public int getIconResouceId() {
		return iconResouceId;
	}

	public void setIconResouceId(int iconResouceId) {
		this.iconResouceId = iconResouceId;
	}

	/**
	 * Matching uses each constant's toString, which for an enum is its declared name, so renaming
	 * a constant changes which input strings are recognised.
	 */
	public enum GroupName {
		csl_aerbing, csl_dongya, csl_fuli, csl_guoan, csl_hengda, csl_hongyun, csl_luneng, csl_lvcheng, csl_renhe, csl_shenhua, csl_shenxin, csl_shuntian, csl_taida, csl_yatai, csl_zhongneng, csl_zhuoer
	}

	/**
	 * The constant names themselves are the team names handed out through toString.
	 */
	public enum TeamName {
		大连实德, 上海申花, 山东鲁能, 天津泰达, 北京国安, 青岛中能, 广州富力, 贵州人和, 长春亚泰, 杭州绿城, 武汉卓尔, 上海东亚, 江苏舜天, 广州恒大, 辽宁宏运, 上海申鑫, 大连阿尔滨
	}
}
