package com.selritra.api;

/**
 * Result of fetching the server list.
 */
public interface ISrvPartitionHandler {

	void onObtainSucceeded(String result);

	/**
	 * Takes no reason, so callers learn only that the fetch failed.
	 */
	void onObtainFailed();
}
