/*
 * Stand-in for the Baidu map SDK's MKGeneralListener (com.baidu.mapapi), which can't be had: what
 * BMapManager tells its owner about the network and the key check.
 */
package com.baidu.mapapi;

public interface MKGeneralListener {

	/** The network state changed; iError is 0 when it works. */
	void onGetNetworkState(int iError);

	/** The key check ended; iError is 0 when the key was accepted. */
	void onGetPermissionState(int iError);
}
