/*
 * Builds a send intent that hands one image, and text when given, to a single named app package.
 */
package com.cyteto.stappsdk.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

public class SendUtils {

	private final static String TYPE_IMAGE="image/*";
	
	public final static void sendSingleImageToApplication(Context context,
			String packageName, String content, Uri imagePath) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setPackage(packageName);
		intent.putExtra(Intent.EXTRA_STREAM, imagePath);
		if (!TextUtils.isEmpty(content)) {
			intent.putExtra(Intent.EXTRA_TEXT, content);
		}
		// The wildcard image type lets the target match any image format; startActivity throws if
		// that package has no matching activity.
		intent.setType(TYPE_IMAGE);
		context.startActivity(intent);
	}
	
}
