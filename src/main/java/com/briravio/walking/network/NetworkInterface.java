package com.briravio.walking.network;

/**
 * Receives exactly one of complete or fail per job, chosen by whether errorException is null.
 */
public interface NetworkInterface
{
	/**
	 * Called when the job finished without an exception; a status of 300 or above fails the
	 * job instead.
	 */
	public void didCompleteNetworkJob(NetworkJob networkJob);
	/**
	 * Called when the transfer threw; the exception is in errorException.
	 */
	public void didFailNetworkJob(NetworkJob networkJob);
}
