/*
 * Platform-side services the game calls: permissions, package name, notifications, sharing,
 * network checks and reporting failed video loads.
 */
package com.Jalvodex.adivifruta_into;

public interface GameInterface {
    public boolean checkPermission();
    public String getPackageNameLibgdx();
    public void startNotificationService();
    public void verifyStoragePermissions();
    public void repost(int index);
    public boolean isNetworkOnline();
    public void videoIsNotLoad();
}
