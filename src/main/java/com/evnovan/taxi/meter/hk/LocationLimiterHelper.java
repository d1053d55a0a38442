/*
 * Tests whether a coordinate pair lies inside a fixed polygon of 16 vertices, once, in the
 * constructor, and keeps the answer for getResult.
 */
package com.evnovan.taxi.meter.hk;

public class LocationLimiterHelper {
	
	private double[][] hongKong = new double[][] {
			{22.505357, 114.042149},{22.530412, 114.110813},{22.541269, 114.146225},{22.551138, 114.222872},
			{22.487229, 114.245424},{22.402554, 114.330883},{22.291733, 114.306164},{22.267271, 114.306507},
			{22.205890, 114.261560},{22.192380, 114.214010},{22.228456, 114.158049},{22.305074, 114.047985},
			{22.260598, 113.931599},{22.301898, 113.880444},{22.419376, 113.892803},{22.494573, 113.996830},
	};
	
	private Boolean result = false;
	private double[] testAry; 
	/**
	 * test[0] is compared with the first column of each vertex and test[1] with the second; the
	 * array needs at least two entries.
	 */
	public LocationLimiterHelper(double[] test){
		this.testAry = test;
		result = this.pnpoly(hongKong.length, hongKong, test[0], test[1]);
	}
	public Boolean getResult(){
		return this.result;
	}
	
	// Point-in-polygon test (ray casting): true if the point lies inside the polygon.
	private Boolean pnpoly(int nvert, double[][] vert, double testx, double testy)
	{
	  int i, j;
	  Boolean c = false;
	  // j trails i, so each pass checks edge j to i and wraps from the last vertex to the first;
	  // an odd number of crossings leaves c true.
	  for (i = 0, j = nvert-1; i < nvert; j = i++) {
		  if ( ((vert[i][1]>testy) != (vert[j][1]>testy)) &&
		 (testx < (vert[j][0]-vert[i][0]) * (testy-vert[i][1]) / (vert[j][1]-vert[i][1]) + vert[i][0]) )
		   c = !c;
}
	  return c;
	}
}
