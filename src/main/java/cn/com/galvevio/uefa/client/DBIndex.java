/*
 * Declares eight constants, with ordinals 0 to 7 in the order written.
 */
package cn.com.galvevio.uefa.client;

public enum DBIndex {
	play_date, play_hot, play_team, play_team_logo, live_list, match_schedule, match_score, match_shooter
}
