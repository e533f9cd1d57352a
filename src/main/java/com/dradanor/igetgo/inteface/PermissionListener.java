/*
 * Permission-request callback: onGranted on success, or onDenied with the refused permission
 * names.
 */
package com.dradanor.igetgo.inteface;

import java.util.List;

public interface PermissionListener {

	void onGranted();

	void onDenied(List<String> deniedPermission);


}
