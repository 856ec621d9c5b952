/*
 * Stand-in for the ipinfo library, which no registry serves: the network of this device's
 * address, as the geo-IP service reports it.
 */
package com.nitesh.ipinfo.lib;

public class GeoInfo {
    private String org;
    private String isp;

    public String getOrg() {
        return org;
    }

    public String getIsp() {
        return isp;
    }
}
