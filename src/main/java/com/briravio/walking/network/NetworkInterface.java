package com.briravio.walking.network;

/**
 * Receives exactly one of complete or fail per job, chosen by whether errorException is null.
 */
public interface NetworkInterface
{
	/**
	 * Called when the job finished without an exception; a non-200 status still counts as
	 * complete.
	 */
	public void didCompleteNetworkJob(NetworkJob networkJob);
	/**
	 * Called when the transfer threw; the exception is in errorException.
	 */
	public void didFailNetworkJob(NetworkJob networkJob);
}
