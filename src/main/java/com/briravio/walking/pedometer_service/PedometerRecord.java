/*
 * A value record of step count, distance and GPS flag; add and minus combine only steps and
 * distance, and clear leaves the GPS flag unchanged.
 */
package com.briravio.walking.pedometer_service;

public class PedometerRecord {
	public int numOfStep=0;
	public float distance=0.0f;
	public boolean isGPSAvailable=false;

	/**
	 * Copies all three fields, so the caller keeps a snapshot.
	 */
	public void clone(PedometerRecord record){
		this.distance=record.distance;
		this.numOfStep=record.numOfStep;
		this.isGPSAvailable=record.isGPSAvailable;
	}

	public void minus(PedometerRecord another){
		this.distance=this.distance-another.distance;
		this.numOfStep=this.numOfStep-another.numOfStep;
	}

	public void add(PedometerRecord another){
		this.distance=this.distance+another.distance;
		this.numOfStep=this.numOfStep+another.numOfStep;
	}

	public void clear(){
		this.numOfStep=0;
		this.distance=0.0f;
	}

}
