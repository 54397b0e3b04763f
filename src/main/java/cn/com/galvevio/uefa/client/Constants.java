/*
 * Shared constants: string keys whose values equal their own names, and three integer match status
 * codes numbered 1 to 3.
 */
package cn.com.galvevio.uefa.client;

public class Constants {
	public static final String VideoURL = "VideoURL";
	/**
	 * 赛程
	 */
	public static final String ScheduleItem = "ScheduleItem";
	/**
	 * 比赛轮次
	 */
	public static final String Rnd = "Rnd";
	
	public static final String LiveItem = "LiveItem";
	
	public static final String LiveID = "LiveID";
	
	/**
	 * 未开赛
	 */
	public static final int MatchStatus_NotStart = 1;
	/**
	 * 进行中
	 */
	public static final int MatchStatus_Gaming = 2;
	/**
	 * 已完成
	 */
	public static final int MatchStatus_Completed = 3;
}
