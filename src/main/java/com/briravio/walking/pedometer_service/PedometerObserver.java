package com.briravio.walking.pedometer_service;

/**
 * Tracks one session against the shared subject: counts are reported relative to the first record
 * seen, minus whatever accrued while paused.
 */
public class PedometerObserver {
	public enum ObserverState{ //状态机
		RUNNING,
		PAUSE,
		STOP
	}
	private Object mRecordLock=new Object();
	/**
	 * Kept at 1 rather than 0 before start; reset restores it to 1.
	 */
	private long startTime=1;
	private PedometerRecord startingPoint; //起始点
	private PedometerRecord currentState=new PedometerRecord();
	private PedometerRecord pauseAccRecord=new PedometerRecord();
	private long pauseAccTime;
	private PedometerRecord pausedPoint;
	private long pauseTime;
	private ObserverState state=ObserverState.STOP; 
	
	/**
	 * 
	  * @Title: getStatus
	  * @Description: get status
	  * @return ObserverState
	  * @throws
	 */
	public ObserverState getStatus(){
		return state;
	}
	
	/**
	 * 
	  * @Title: getRunningTimeSecond
	  * @Description: get running time
	  * @return long
	  * @throws
	 */
	public long getRunningTimeSecond(){
		long runningTime=0;
		if (state==ObserverState.PAUSE) {
			// While paused the clock is frozen at pauseTime, so the reading does not grow until
			// resume.
			runningTime=pauseTime-startTime-pauseAccTime;
		}else if (state==ObserverState.RUNNING) {
			// Example: started at 10000 ms, paused 3000 ms in total, now 25000 ms gives 12000 ms,
			// returned as 12 s.
			runningTime=System.currentTimeMillis()-pauseAccTime-startTime;
		}
		return runningTime/1000;
	}
	
	/**
	 * receives a new record from the subject; the first one becomes the starting point
	 */
	public void Update(PedometerRecord pedometerRecord){
		synchronized(mRecordLock){
			currentState.clone(pedometerRecord);
			// The first record after start or reset becomes the baseline that getLastUpdate
			// subtracts.
			if (startingPoint==null) {
				startingPoint=new PedometerRecord();
				startingPoint.clone(currentState);
			}
		}
	}
	
	/**
	 * 
	  * @Title: getStartTime
	  * @Description: get start time
	  * @return long
	  * @throws
	 */
	public long getStartTime(){
		return startTime;
	}
	
	/**
	 * 
	  * @Title: start
	  * @Description: start pedometer
	  * @return void
	  * @throws
	 */
	public void start(){
		startTime=System.currentTimeMillis();
		PedometerSubject.getInstance().registerObserver(this);
		state=ObserverState.RUNNING;
	}
	
	/**
	 * 
	  * @Title: stop
	  * @Description: stop pedometer
	  * @return void
	  * @throws
	 */
	public void stop(){
		PedometerSubject.getInstance().unregisterObserver(this);
		state=ObserverState.STOP;
	}
	
	/**
	 * With no second record or no baseline yet, A is returned unchanged instead of a difference.
	 * The GPS flag is A's.
	 */
	private PedometerRecord getRrdAMinusRrdB(PedometerRecord recordA, PedometerRecord recordB){
		PedometerRecord result=new PedometerRecord();
		result.isGPSAvailable=recordA.isGPSAvailable;
		if (recordB==null||startingPoint==null) {
			result.distance=recordA.distance;
			result.numOfStep=recordA.numOfStep;
		}else {
			result.distance=recordA.distance-recordB.distance;
			result.numOfStep=recordA.numOfStep-recordB.numOfStep;
		}
		return result;
	}
	
	/**
	 * 
	  * @Title: resume
	  * @Description: resume pedometer
	  * @return void
	  * @throws
	 */
	public void resume(){
		// pauseAccRecord is never set to null in this class; it is only cleared.
		if (pauseAccRecord==null) {
			pauseAccRecord=new PedometerRecord();
		}
		synchronized(mRecordLock){
			// pausedPoint must have been set by pause, otherwise this throws. If no update arrived
			// before pausing, pausedPoint holds zeros, so it is raised to the baseline before the
			// difference is taken.
			if (startingPoint!=null&&pausedPoint.distance<startingPoint.distance) {
				pausedPoint.clone(startingPoint);
			}
			// Steps and distance counted during the pause are added to the total that
			// getLastUpdate subtracts.
			pauseAccRecord.add(getRrdAMinusRrdB(currentState, pausedPoint));
			// Only the wall time spent paused is added, so running time excludes it.
			pauseAccTime+=System.currentTimeMillis()-pauseTime;
			pauseTime=0;
		}
		state=ObserverState.RUNNING;
		PedometerSubject.getInstance().resume();
	}
	
	/**
	 * 
	  * @Title: pause
	  * @Description: pause pedometer
	  * @return void
	  * @throws
	 */
	public void pause(){
		// A new object each time, so resume compares against the snapshot from the latest pause.
		pausedPoint=new PedometerRecord();
		synchronized(mRecordLock){
			pausedPoint.clone(currentState);
			pauseTime=System.currentTimeMillis();
		}
		state=ObserverState.PAUSE;
		PedometerSubject.getInstance().puase();
	}
	
	/**
	 * 
	  * @Title: reset
	  * @Description: reset pedometer
	  * @return void
	  * @throws
	 */
	public void reset(){
		// Unregisters first so that no update can restore a baseline while the fields are being
		// cleared.
		stop();
		currentState.clear();
		pauseAccRecord.clear();
		if (pausedPoint!=null) {
			pausedPoint.clear();
		}
		if (startingPoint!=null) {
			startingPoint=null;
		}
		startTime=1;
		pauseAccTime=0;
		pauseTime=0;
	}
	
	/**
	 * 
	  * @Title: getLastUpdate
	  * @Description: get last Update
	  * @return PedometerRecord
	  * @throws
	 */
	public PedometerRecord getLastUpdate(){
		// Before the first update this returns an all-zero record.
		PedometerRecord pedometerRecord=new PedometerRecord();
		if (startingPoint!=null) {
			synchronized(mRecordLock){
				pedometerRecord=getRrdAMinusRrdB(currentState, startingPoint);
				// Example: baseline 100 steps, current 180, 30 counted while paused gives 50.
				pedometerRecord.minus(pauseAccRecord);
			}
		}
		return pedometerRecord;
	}
	
}
