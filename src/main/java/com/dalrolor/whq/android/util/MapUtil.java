/*
 * Computes the great-circle distance in meters between two latitude/longitude points given in
 * degrees; main prints a sample distance.
 */
package com.dalrolor.whq.android.util;

public class MapUtil {

	//---通过经纬度计算两地之间的距离(单位: 米)---
	public static double distanceMeter( double lat1, double lng1, double lat2, double lng2 ) 
	{
		double theta = lng1 - lng2;
		// Spherical law of cosines: this is the cosine of the central angle between the points.
		double dist = Math.sin(deg2rad(lat1)) * Math.sin(deg2rad(lat2)) + Math.cos(deg2rad(lat1)) * Math.cos(deg2rad(lat2)) * Math.cos(deg2rad(theta));
		// Clamping to [-1, 1] keeps rounding error for equal or opposite points from making acos
		// return NaN.
		dist = Math.acos(Math.max(-1.0, Math.min(1.0, dist)));
		dist = rad2deg(dist);
		//---长度: 单位: 米---
		dist = dist * 60 * 1.1515 * 1.609344 * 1000;
		
		return dist;
	}
	
	private static double deg2rad(double deg) {
		return (deg / 180.0 * Math.PI);
	}
	
	private static double rad2deg(double rad) {
		return (rad * 180 / Math.PI);
	}
	
	public static void main( String args[] )
	{
		double x1 = 106.486654;
		double y1 = 29.490295;
		double x2 = 106.581515;
		double y2 = 29.615467;
		
		System.out.println("坐标1: " + x1 + ", " + y1 );
		System.out.println("坐标2: " + x2 + ", " + y2 );
		// The argument order is latitude then longitude, so the y values go first.
		System.out.println("距离(单位: 米): " + distanceMeter(y1, x1, y2, x2));
	}
}
