/*
 * Stand-in for the UPnP library's DeviceList (no registry serves that library). The code names it
 * only as the type of a field nothing uses, so it has no members.
 */
package org.cybergarage.upnp;

/**
 * Holds no devices, unlike the library's DeviceList, which is a Vector of them.
 */
public class DeviceList {
}
