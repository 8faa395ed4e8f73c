package com.dalnera.common.device;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;

import org.json.JSONArray;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Collects the device report: the build, the installed packages signed with the trusted
 * signature, and those that ask for one of the dangerous permissions.
 */
final class DeviceInfoCollector {
	private final Context context;

	DeviceInfoCollector(Context context) {
		this.context = context;
	}

	final Map<String, Object> collect() {
		Map<String, Object> info = new HashMap<String, Object>();
		info.put("manufacturer", Build.MANUFACTURER);
		info.put("model", Build.MODEL);
		info.put("os_version", Build.VERSION.RELEASE);
		info.put("sdk", Build.VERSION.SDK_INT);
		JSONArray trusted = new JSONArray();
		JSONArray dangerous = new JSONArray();
		List<String> dangerousPermissions = Arrays.asList(PackageSecurityConstants.dangerousPermissions);
		List<PackageInfo> packages = this.context.getPackageManager()
				.getInstalledPackages(PackageManager.GET_SIGNATURES | PackageManager.GET_PERMISSIONS);
		for (PackageInfo pkg : packages) {
			if (pkg.signatures != null && Arrays.asList(pkg.signatures).contains(PackageSecurityConstants.trustedSignature)) {
				trusted.put(pkg.packageName);
			}
			if (pkg.requestedPermissions != null) {
				for (String permission : pkg.requestedPermissions) {
					if (dangerousPermissions.contains(permission)) {
						dangerous.put(pkg.packageName);
						break;
					}
				}
			}
		}
		info.put("trusted_packages", trusted);
		info.put("dangerous_packages", dangerous);
		return info;
	}
}
