/*
 * Shows a live HH:MM:SS countdown for the selected map's gold race on six digit images. The loop
 * in run wakes about once a second and reads the map id stored by setMapId. For bonus-stage maps
 * it calls refreshCountdown. That method computes an entry time from the map's entry in
 * GameState.mapList and the remaining seconds from it, then posts a redraw to the UI thread.
 * renderGoldTime turns the seconds into one digit resource per image. When no time is left it also
 * resets the stage time to 0 through RaceUtil. destroy ends the loop.
 */
package racing.game.mi.view2d.selectmap;

import android.app.Activity;
import android.util.Log;
import android.widget.ImageView;

import com.belletra.f3d.display.ThreadUtils;
import zckb.game.mi.R;
import game.savedata.GameState;
import zckb.game.race.display.RaceUtil;

/**
 * 用于更新黄金赛道的倒计时的线程。
 */
class GoldRaceTimerThread extends Thread {
	// 更新黄金赛道的时间
	private long entryTime = 0;
	// 是否运行
	private volatile boolean running;

	// 时
	private ImageView hourTensView;
	private ImageView hourOnesView;
	// 分
	private ImageView minuteTensView;
	private ImageView minuteOnesView;
	// 秒
	private ImageView secondTensView;
	private ImageView secondOnesView;

	// 当前选择的地图id
	private int mapId;

	/**
	 * 用于更新黄金赛道的倒计时的线程。
	 * 
	 * @param activity
	 *            当前所在的activity。
	 */
	public GoldRaceTimerThread(Activity activity) {
		// The six views hold the tens and ones digits of hours, minutes and seconds. If any is
		// missing, renderGoldTime draws nothing; if hourOnesView is missing, no redraw is posted
		// at all.
		hourTensView = (ImageView) activity.findViewById(R.id.game_timer_h0);
		hourOnesView = (ImageView) activity.findViewById(R.id.game_timer_h1);
		minuteTensView = (ImageView) activity.findViewById(R.id.game_timer_m0);
		minuteOnesView = (ImageView) activity.findViewById(R.id.game_timer_m1);
		secondTensView = (ImageView) activity.findViewById(R.id.game_timer_s0);
		secondOnesView = (ImageView) activity.findViewById(R.id.game_timer_s1);

		setName("updateGoldTimeThread");
		// running starts true so the loop in run proceeds once start() is called; destroy() clears
		// it, and the loop exits after its current sleep.
		running = true;
	}

	/**
	 * 返回黄金赛道的剩余时间，以秒为单位。
	 * 
	 * @return 黄金赛道的剩余时间，以秒为单位。
	 */
	private long getRemainingSeconds() {
		long current = System.currentTimeMillis();
		// Integer division truncates toward zero, so 1999 ms left gives 1 second and -500 ms gives
		// 0, which refreshCountdown treats as over.
		return (entryTime - current) / 1000;
	}

	/**
	 * 发起一个更新黄金赛道剩余时间的请求。
	 * 
	 * @param leftSeconds
	 *            剩余时间，以秒为单位。
	 */
	private void postGoldTimeUpdate(final long leftSeconds) {
		// we have to invoke UI operations in UI thread..
		if (hourOnesView != null) {
			// View.post queues the Runnable on the UI thread, because this method is called from
			// the timer thread and the digit views may only be changed on the UI thread.
			hourOnesView.post(new Runnable() {

				@Override
				public void run() {
					renderGoldTime(leftSeconds);
				}
			});
		}
	}

	/**
	 * 在UI线程中更新黄金赛道的剩余时间。
	 * 
	 * @param leftSeconds
	 *            剩余时间，以秒为单位。
	 */
	private void renderGoldTime(long leftSeconds) {
		if (hourTensView != null && hourOnesView != null
				&& minuteTensView != null && minuteOnesView != null
				&& secondTensView != null && secondOnesView != null) {
		
			Log.i("goldrace_time", "updateGoldTimeInUIThread0 = " + leftSeconds);
			
			// Clamps to 99:59:59, the largest value six digits can show, so the hour tens digit
			// never exceeds 9.
			if (leftSeconds > 359999) {
				leftSeconds = 359999;
			}
			
			Log.i("goldrace_time", "updateGoldTimeInUIThread1 = " + leftSeconds);

			int id;

			// Each digit is taken, then only the remainder is kept for the next. For 3725 s: hour
			// tens 0, 3725%36000=3725 gives hour ones 1, %3600=125 gives minute tens 0, 125%600/60
			// gives 2, %60=5 gives second tens 0 and ones 5, so 01:02:05.
			id = RaceUtil.getTimerDigitRes((int) (leftSeconds / 3600 / 10));
			hourTensView.setBackgroundResource(id);

			leftSeconds %= 36000;
			id = RaceUtil.getTimerDigitRes((int) (leftSeconds / 3600));
			hourOnesView.setBackgroundResource(id);

			leftSeconds %= 3600;
			id = RaceUtil.getTimerDigitRes((int) leftSeconds / 60 / 10);
			minuteTensView.setBackgroundResource(id);

			leftSeconds %= 600;
			id = RaceUtil.getTimerDigitRes((int) leftSeconds / 60);
			minuteOnesView.setBackgroundResource(id);

			leftSeconds %= 60;
			id = RaceUtil.getTimerDigitRes((int) leftSeconds / 10);
			secondTensView.setBackgroundResource(id);

			leftSeconds %= 10;
			id = RaceUtil.getTimerDigitRes((int) leftSeconds);
			secondOnesView.setBackgroundResource(id);
			
		}

	}

	/**
	 * 根据mapId计算黄金赛道的entryTime。
	 * 
	 * @param mapId
	 *            地图的id。
	 */
	private void calcEntryTime(int mapId) {
		// The entry time is a fixed 21600000 ms plus the map's "time" value; getRemainingSeconds
		// compares this sum with System.currentTimeMillis().
		long entryTime = 21600000;

		entryTime += getLeftTimeOfGoldRace(mapId);

		this.entryTime = entryTime;

		Log.i("goldrace_time", "calcEntryTime = " + entryTime);
	}

	/**
	 * 返回该地图黄金赛道的时间，以毫秒为单位。
	 * 
	 * @param mapId
	 *            地图的id。
	 * @return 黄金赛道的时间，以毫秒为单位。
	 */
	private long getLeftTimeOfGoldRace(int mapId) {
		// Linear scan of GameState.mapList. "id" and "time" are read through toString and parsed,
		// so a non-numeric value throws NumberFormatException and an unknown id throws the
		// RuntimeException below.
		for (int i = 0; i < GameState.mapList.size(); i++) {
			int id = Integer.parseInt(GameState.mapList.get(i).get("id").toString());
			if (id == mapId) {

				long time = Long.parseLong(GameState.mapList.get(i).get("time").toString());
				Log.i("goldrace_time", "getLeftTimeOfGoldRace = " + time);
				return time;
			}
		}
		throw new RuntimeException("错误的地图id: " + mapId);
	}

	/**
	 * 保存当前所选地图的id。
	 * 
	 * @param mapId
	 *            当前所选地图的id。
	 */
	public void setMapId(int mapId) {
		this.mapId = mapId;
	}

	/**
	 * 刷新黄金赛道的剩余时间，并立即发起更新黄金赛道剩余时间的请求。
	 * 
	 * @param mapId
	 *            当前所选地图的id。
	 */
	public synchronized void refreshCountdown(int mapId) {

		// 根据mapId计算黄金赛道的entryTime
		calcEntryTime(mapId);

		// Recomputed on every call. The method is synchronized, so overlapping callers cannot
		// interleave writing and reading entryTime.
		long remained = getRemainingSeconds();
		long remainingHours = remained / 3600;
		Log.d("goldrace_time", "left time: " + remained);

		// When time is up, the display is set to 00:00:00 and this map's stage time is reset to 0.
		if (remained <= 0) { // race is over
			postGoldTimeUpdate(0);
			RaceUtil.setStageTime(mapId, 0);
			return;

		} else { // in time
			int intimeLevel;

			if (remainingHours < 99) {
				intimeLevel = -1;
			} else if (remainingHours == 99) {
				intimeLevel = 0;
			} else {
				intimeLevel = 1;
			}
	
		}
		postGoldTimeUpdate(remained);

	}

	/**
	 * 停止更新黄金赛道的剩余时间
	 */
	public void destroy() {
		this.running = false;
	}

	@Override
	public void run() {
		while (running) {
			// mapId is copied once per tick, so the bonus check and the refresh use the same id
			// even if setMapId changes it meanwhile.
			int mapId = this.mapId;

			if (RaceUtil.isBonusStage(mapId)) { // only needed in bonus stage
				refreshCountdown(mapId);
			}

			// For maps that are not bonus stages the refresh is skipped, so their digits keep
			// whatever was drawn last.
			ThreadUtils.sleep(1000);
		}
	}

}
