package com.briravio.walking.pedometer_service;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Single shared source that owns the Pedometer, starts it when the first observer registers and
 * stops it when the last one leaves.
 */
public class PedometerSubject implements PedometerListener {
	private static PedometerSubject instance;
	private Pedometer pedometer;
	private List observerList;
	/**
	 * Exists only between start and stop; setWalkStep and the GPS callbacks would throw if called
	 * while it is null.
	 */
	private PedometerRecord lastUpdate;
	private static String TAG="PedometerSubject";
	private Context context;
	private Object mUpdateLock=new Object();
	private boolean isRunning=false;

	/**
	  * @Title: isNonInited
	  * @Description: check it's non-inited or not
	  * @return  boolean
	  * @throws
	 */
	public static boolean isNonInited(){
		if (instance==null) {
			return true;
		}else {
			return false;
		}
	}

	/**
	 * 
	  * @Title: getInstance()
	  * @Description: get instance
	  * @return  PedometerSubject
	  * @throws
	 */
	public static PedometerSubject getInstance(){
		// Lazy and not synchronized, so the first call is expected from a single thread.
		if (instance==null) {
			instance=new PedometerSubject();
		}
		return instance;
	}

	/**
	 * creates the pedometer for the given context
	 */
	public void make(Context mContext){
		this.context=mContext;
		// Must run before any observer registers, because start, stop, pause and resume all use
		// pedometer.
		pedometer=new Pedometer(context, this);
	}
	
	/**
	 * 
	  * @Title: start
	  * @Description: start pedometer
	  * @return void
	  * @throws
	 */
	private void start(){
		lastUpdate=new PedometerRecord();
		pedometer.Start();
		isRunning=true;
	}

	/**
	 * 
	  * @Title: stop
	  * @Description: stop pedometer
	  * @return void
	  * @throws
	 */
	private void stop(){
		pedometer.Stop();
		if (lastUpdate!=null) {
			lastUpdate=null;
		}
		isRunning=false;
	}

	/**
	 * 
	  * @Title: registerObserver
	  * @Description: register Observer
	  * @param PedometerObserver
	  * @return void
	  * @throws
	 */
	public void registerObserver(PedometerObserver mObserver){
		// Created lazily outside the lock, so the first registration is expected from a single
		// thread.
		if (observerList==null) {
			observerList=new ArrayList<PedometerObserver>();
		}
		synchronized(mUpdateLock){
			if (!observerList.contains(mObserver)) {
				observerList.add(mObserver);
			}
		}
		// After puase, isRunning is false, so a new registration calls start and replaces
		// lastUpdate.
		if (observerList.size()>0&&!isRunning) {
			start();
		}
	}

	/**
	 * 
	  * @Title: unregisterObserver
	  * @Description: unregister Observer
	  * @return void
	  * @throws
	 */
	public void unregisterObserver(PedometerObserver mObserver){
		if (observerList!=null) {
			synchronized (mUpdateLock) {
				if (observerList.contains(mObserver)) {
					observerList.remove(mObserver);
				}
				// The last removal stops the sensor and drops lastUpdate.
				if (observerList.size()==0&&isRunning) {
					stop();
				}
			}
		}
	}

	/**
	 * 
	  * @Title: notifyObservers
	  * @Description: notify Observers
	  * @return void
	  * @throws
	 */
	private void notifyObservers(){
		// Called only inside mUpdateLock, so registration changes cannot interleave with delivery.
		for (int i = 0; i < observerList.size(); i++) {
			PedometerObserver observer=(PedometerObserver)observerList.get(i);
			// Every observer gets the same shared record; Update copies it, so later changes do
			// not reach earlier copies.
			observer.Update(lastUpdate);
		}
	}

	
	
	/**
	 * 
	  * @Title: setWalkStep
	  * @Description: set walk step
	  * @param: int walkStep, float distance
	  * @return void
	  * @throws
	 */
	@Override
	public void setWalkStep(int walkStep, float distance) {
		Log.v(TAG, "new "+String.valueOf(walkStep)+"  "+String.valueOf(distance));
		synchronized(mUpdateLock){
			lastUpdate.distance=distance;
			lastUpdate.numOfStep=walkStep;
			notifyObservers();
		}
	}

	/**
	 * 
	  * @Title: setGPSAvailable
	  * @Description: set GPS Available
	  * @return void
	  * @throws
	 */
	@Override
	public void setGPSAvailable() {
		synchronized (mUpdateLock) {
			lastUpdate.isGPSAvailable=true;
			notifyObservers();
		}
	}

	/**
	 * 
	  * @Title: setGPSLost
	  * @Description: set GPS Lost
	  * @return void
	  * @throws
	 */
	@Override
	public void setGPSLost() {
		synchronized (mUpdateLock) {
			lastUpdate.isGPSAvailable=false;
			notifyObservers();
		}
	}
	
	/** 
	 * 
	  * @Title: puase
	  * @Description: puase pedometer
	  * @return void
	  * @throws
	 */
	public void puase(){
		// Affects every observer, not only the one that paused.
		pedometer.Pause();
		isRunning=false;
	}
	
	/**
	 * 
	  * @Title: resume
	  * @Description: resume pedometer
	  * @return void
	  * @throws
	 */
	public void resume(){
		pedometer.Resume();
		isRunning=true;
	}

}
