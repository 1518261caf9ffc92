/*
 * Declares seven platform-facing operations with no behaviour of their own; implementers decide
 * what each does.
 */
package com.rensafen.quiz;

public interface GameInterface {

    void repost(int espera);
    boolean isNetworkOnline();
    void startNotificationService();
    void videoIsNotLoad();
    String getPackageNameLibgdx();
    void verifyStoragePermissions();
    boolean checkPermission();

}
