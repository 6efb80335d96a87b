/*
 * Stand-in for the Baidu map SDK's MKAddrInfo (com.baidu.mapapi.search), which can't be had: the
 * answer of a reverse geocoding, the address's parts.
 */
package com.baidu.mapapi.search;

public class MKAddrInfo {
	public MKGeocoderAddressComponent addressComponents;
}
