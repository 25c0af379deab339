// Stand-in for the location SDK's client; it is never started.
package com.baidu.location;

public class LocationClient {
    public boolean isStarted() {
        return false;
    }

    public void stop() {
    }
}
