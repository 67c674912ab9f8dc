// Stand-in for Nokia's DeviceControl (com.nokia.mid.ui), which no registry serves: the phone's
// vibration motor is a device, and here it does nothing.
package com.nokia.mid.ui;

public class DeviceControl {
    public static void startVibra(int frequency, long duration) {
    }
}
