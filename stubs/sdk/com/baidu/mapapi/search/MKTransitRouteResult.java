/*
 * Stand-in for the Baidu map SDK's MKTransitRouteResult (com.baidu.mapapi.search), which can't be had. The
 * stand-in search answers only reverse geocoding, so no result of this kind is ever made.
 */
package com.baidu.mapapi.search;

public class MKTransitRouteResult {
}
