/*
 * Declares one switch that turns the navigation drawer on or off.
 */
package com.galravik.kalteng;

public interface DrawerLocker {
    public void setDrawerEnabled(boolean enabled);
}
