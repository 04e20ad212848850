/*
 * Adds a progress callback, called for jobs that set showProgress.
 */
package com.briravio.walking.network;

public interface NetworkAdvInterface extends NetworkInterface
{
	public void didProgressNetworkJob(NetworkJob networkJob);
}
