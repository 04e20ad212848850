package com.briravio.walking.pedometer_service;

/**
 * Callback target for step, distance and GPS changes; PedometerSubject implements it and forwards
 * each change to its observers.
 */
public interface PedometerListener {
	/**
	 * 
	  * @Title: setWalkStep
	  * @Description: set number and distance of walking
	  * @param int walkStep
	  * @param float distance
	  * @return void
	  * @throws
	 */
	void setWalkStep(int walkStep,float distance);
	
	/**
	 * 
	  * @Title: setGPSAvailable
	  * @Description: set GPS Available
	  * @return void
	  * @throws
	 */
	void setGPSAvailable();
	
	/**
	 * 
	  * @Title: setGPSLost
	  * @Description: set GPS Lost
	  * @return void
	  * @throws
	 */
	void setGPSLost();
}
