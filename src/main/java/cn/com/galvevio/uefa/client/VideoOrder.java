package cn.com.galvevio.uefa.client;

/**
 * 视频列表的排序，toString() 作为 order 参数发送，也用于缓存的键
 */
public enum VideoOrder {
	date, hot, team, team_logo
}
