/*
 * Stand-in for the Baidu map SDK's MKGeocoderAddressComponent (com.baidu.mapapi.search), which
 * can't be had: the parts of an address that a reverse geocoding answers.
 */
package com.baidu.mapapi.search;

public class MKGeocoderAddressComponent {
	public String province;
	public String city;
	public String district;
	public String street;
	public String streetNumber;
}
