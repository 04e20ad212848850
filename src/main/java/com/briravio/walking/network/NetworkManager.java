/*
 * Runs NetworkJobs in the background and reports each result through the job's own listener.
 * addJob starts a fresh NetworkWorkerTask for every job, and its background step hands the job to
 * a NetworkWorker. Progress from the worker comes back through updateProgress, and the finished
 * job is routed to didCompleteNetworkJob or didFailNetworkJob.
 */
package com.briravio.walking.network;

import com.commonsware.cwac.task.AsyncTaskEx;

public class NetworkManager 
{
	public static NetworkManager networkManager;
	
    public static int CONNECTION_SUCCESS = 1;
    public static int CONNECTION_FAIL = 0;
    public static int CONNECTION_XML_ERROR = 2;
    public static int CONNECTION_FAIL_404 = 404;
	
	/**
	 * Creates the single instance on the first call and returns that same instance afterwards.
	 */
	public static NetworkManager getInstance()
	{
		if(networkManager==null)
			networkManager = new NetworkManager();
		return networkManager;
	}

	public void addJob(NetworkJob networkJob)
	{
		// One task per job, so jobs run independently of each other.
		NetworkWorkerTask asyncTaskEx = new NetworkWorkerTask();
		asyncTaskEx.execute(networkJob);
	} 
	
	//////////////////////////////////////////////////////////
	// define worker class
	//////////////////////////////////////////////////////////	
	public class NetworkWorkerTask extends AsyncTaskEx<Object, NetworkJob, NetworkJob>{
				
		@Override
		protected NetworkJob doInBackground(Object... params) {
			NetworkJob data = (NetworkJob)params[0];		
			NetworkWorker networkWorker = new NetworkWorker(this);
			return networkWorker.addJob(data);
		}
		
		// updating
		public void updateProgress(NetworkJob value)
		{
			publishProgress(value);
		}
		
		@Override
		protected void onProgressUpdate(NetworkJob... values) 
		{
			super.onProgressUpdate(values);	
			NetworkJob networkJob = values[0];
			// A job with showProgress set needs a listener that implements NetworkAdvInterface,
			// because the listener is cast to it here.
			if(networkJob!=null && networkJob.showProgress)
			{
				((NetworkAdvInterface)networkJob.networkInterface).didProgressNetworkJob(networkJob);
			}			
		}
		

		@Override
		protected void onPostExecute(NetworkJob networkJob) {
			
			// An exception, an error status included, decides failure.
			if(networkJob.errorException==null)
			{
				// With no listener the finished job is dropped and no callback is made.
				if(networkJob.networkInterface!=null)
				{
					networkJob.networkInterface.didCompleteNetworkJob(networkJob);
				}
			}
			else
			{
				if(networkJob.networkInterface!=null)
				{
					networkJob.networkInterface.didFailNetworkJob(networkJob);
				}
			}
		}
	} 			
}
