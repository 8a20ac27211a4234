/*
 * Tracks the game state and turns a one-second heartbeat into countdown updates for the UI.
 * startGame sets the spin time and result id and starts the timer, whose ticks arrive as the
 * ITurnChairClient heartbeat event this controller registers for in its constructor. Each tick
 * splits the remaining seconds into three phases, broadcasts updateUI with the phase and the
 * seconds left in it, and during phase 0 queries the result every few ticks. Reaching zero
 * broadcasts gameEnd(false) once; setState(STATE_RESULT) stops the timer and broadcasts
 * gameEnd(true).
 */
package com.yy.mobile.ui.swivelChair;

import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.turnchair.ITurnChairClient;
import com.garvato.core.turnchair.ITurnChairCore;

/**
 * 小玩法状态控制类
 */
public class SwivelChairGameController {
	private static final int DEFAULT_COUNTDOWN = 5;

	public static final int STATE_NONE  			= 0;
	public static final int STATE_BETTING  			= 1;
	public static final int STATE_SETTLING 			= 2;
	public static final int STATE_SPINNING 			= 3;
	public static final int STATE_RESULT 			= 4;
	public static final int STATE_ENDING 			= 5;
	public static final int STATE_INVALID 			= -1;

	private int state = STATE_ENDING;
	private int phase = -1;
	private int stageLeft;
	private int countdown = DEFAULT_COUNTDOWN;
	private int remaining = 0;				// 剩余转动时间
	private boolean gameEnded = false;
	private String turnId; 					// 结果turn id
	private SwivelChairTimer heartbeatTimer; 	// 轮询计时器


	public SwivelChairGameController() {
		CoreManager.addClient(this);
	}

	public void onDestroy() {
		if (heartbeatTimer != null && heartbeatTimer.isRunning()) {
			heartbeatTimer.cancel();
		}
		CoreManager
		.removeClient(this);
	}


	private void sendTurnResult() {
		CoreManager.getCore(ITurnChairCore.class).queryPapular(turnId);
	}

	/**
	 * 启动转轮游戏
	 *
	 * @param time      剩余转动时间(秒)
	 * @param turnId    结果turnId
	 */
	public void startGame(int time,String turnId) {
		remaining = time;
		phase = -1;
		this.turnId = turnId;
		state = STATE_SPINNING;
		if (heartbeatTimer == null){
			heartbeatTimer = new SwivelChairTimer();
		}
		else{
			heartbeatTimer.start();
		}

	}

	@CoreEvent(coreClientClass = ITurnChairClient.class)
	public void onSwivelChairHeartBeat() {
		// Above 10 seconds is phase 0 with stageLeft = remaining - 10, 6 to 10 is phase 1 with
		// remaining - 5, and 1 to 5 is phase 2 with remaining; phase is set only on entry, after
		// which stageLeft counts down on its own. For startGame(15) the ticks send (0,5)…(0,1),
		// then (1,5)…(1,1), then (2,5)…(2,1).
		if (remaining > 0) {

			if (remaining > 10 && phase != 0) {
				phase = 0;
				stageLeft = remaining - 10;

			} else if (remaining < 11 && remaining > 5 && phase != 1) {
				phase = 1;
				stageLeft = remaining - 5;

			} else if (remaining < 6 && phase != 2) {
				phase = 2;
				stageLeft = remaining;
			}

			// From countdown's initial 5, the fifth phase-0 tick queries the result and then every
			// fourth tick does, because the reset to 5 is followed by the decrement; startGame
			// does not reset countdown.
			if (phase == 0) {
				if (countdown == 1) {
					countdown = DEFAULT_COUNTDOWN;
					sendTurnResult();
				}
				countdown--;
			}

			CoreManager.notifyClients(ITurnChairClient.class,
					"updateUI", phase,stageLeft);
			stageLeft--;
			remaining--;
			if (gameEnded) {
				gameEnded = false;
			}

		} else if(!gameEnded) {
			gameEnded = true;
			CoreManager.notifyClients(ITurnChairClient.class,
					"gameEnd",false);
		}

	}

	public  void setState(int state){
		// Going from result back to spinning requests the main game data through queryMain.
		if (this.state == STATE_RESULT
				&& state == STATE_SPINNING) {
			CoreManager.getCore(ITurnChairCore.class).queryMain();
		}
		if(state == STATE_RESULT){
			if(heartbeatTimer != null){
				heartbeatTimer.cancel();
			}
			remaining = 0;
			phase = -1;
			stageLeft = 0;
			CoreManager.notifyClients(ITurnChairClient.class,
					"gameEnd",true);
		}
		this.state = state;
	}
}
