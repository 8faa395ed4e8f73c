package com.facebook.rti.push.client;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.facebook.rti.common.prefs.SharedPreferencesProvider;
import com.facebook.rti.push.service.FbnsService;

/**
 * The app's calls into the push client: {@link #startService} picks the package whose push
 * service the app uses and starts it, {@link #register} registers the app with that service for
 * a token.
 */
public final class FbnsClient {
	static final String SERVICE_PACKAGE = "service_package";

	private FbnsClient() {
	}

	public static void startService(Context context, String packageName) {
		prefs(context).edit().putString(SERVICE_PACKAGE, packageName).apply();
		context.startService(service(packageName));
	}

	public static void register(Context context, String appId) {
		String servicePackage = prefs(context).getString(SERVICE_PACKAGE, context.getPackageName());
		context.startService(service(servicePackage).setAction(FbnsService.ACTION_REGISTER)
				.putExtra(FbnsService.EXTRA_PACKAGE, context.getPackageName())
				.putExtra(FbnsService.EXTRA_APP_ID, appId));
	}

	private static SharedPreferences prefs(Context context) {
		return SharedPreferencesProvider.get(context, SharedPreferencesProvider.FBNS_STORE);
	}

	private static Intent service(String packageName) {
		return new Intent().setComponent(new ComponentName(packageName, FbnsService.class.getName()));
	}
}
