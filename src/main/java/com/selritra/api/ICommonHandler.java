package com.selritra.api;

/**
 * Platform services the game activity offers to the shell.
 */
public interface ICommonHandler {

	void onPlatformInit();

	boolean isNeedPlatformInit();

	boolean isCustomAppUpdate();

	void customAppUpdate(String message, String updateUrl, boolean forceUpdateFlag);

	void showExitDlg();

	void onExit(EventArgs args);

	void logout();

	void showUserCenter();
}
