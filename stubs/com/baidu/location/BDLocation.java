// Stand-in for the location SDK's fix (the stand-in never produces one).
package com.baidu.location;

public class BDLocation {
    public static final int TypeGpsLocation = 61;
    public static final int TypeNetWorkLocation = 161;
    private int locType;
    private String address;
    private double latitude, longitude;

    public int getLocType() { return locType; }
    public String getAddress() { return address; }
    public double getLatitude() { return latitude; }
    public double getLongitude() { return longitude; }
}
