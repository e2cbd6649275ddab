/*
 * Loads PNG images from the app's assets by folder and name, and starts the screen that matches a
 * payment item's action. Each image loader passes a fixed asset folder to loadAssetBitmap.
 * launchPaymentAction routes on the action text to a web activity, a form fragment, or straight
 * back to the activity's result handler.
 */
package brivetor.common;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;

import com.brivetor.android.sdk.PaymentWebActivity;
import com.brivetor.android.sdk.BrivetorActivity;
import com.brivetor.android.sdk.ui.FillFormPaymentFragment;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import model.PaymentItem;

public class PaymentHelper {

	public static Bitmap loadLogo(Context context) {
		// Opens "brivetor/logo/brivetor_logo.png".
		return loadAssetBitmap(context, "brivetor_logo", "brivetor/logo");
	}

	public static Bitmap loadBrandImage(Context context, String fileName) {
		return loadAssetBitmap(context, fileName, "brivetor");
	}
	
	/**
	 * 加载国家旗帜
	 * @param context
	 * @param countryCode
	 * @return
	 */
	public static Bitmap loadCountryFlag(final Context context, String countryCode) {
		return loadAssetBitmap(context, countryCode, "brivetor/country");
	}
	
	public static Bitmap loadPaymentMethodIcon(final Context context, final String pmId) {
		return loadAssetBitmap(context, pmId, "brivetor/pm");
	}

	/**
	 * Opens "path/fileName.png", e.g. "brivetor/country/us.png"; returns null for a null context,
	 * a missing asset or a decode failure.
	 */
	public static Bitmap loadAssetBitmap(final Context context,
			final String fileName, String path) {
		if (null == context)
			return null;

		Bitmap bitmap = null;
		final BitmapFactory.Options options = new BitmapFactory.Options();
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		options.inDensity = metrics.densityDpi;
		options.inScaled = true;
		// The try-with-resources block closes the stream. A missing file prints its stack trace
		// and leaves the bitmap null.
		try (InputStream stream = context.getAssets().open(
					path + File.separator + fileName + ".png")) {
			bitmap = BitmapFactory.decodeStream(stream, null, options);
		} catch (IOException e) {
			e.printStackTrace();
		}

		return bitmap;

	}

	// 启动用户支付界面
	public static boolean launchPaymentAction(BrivetorActivity brivetorActivity, PaymentItem paymentItem) {
		String action = paymentItem.getAction();
		
		// The action must not be null, since equals is called on it. "redirect" and "instruct"
		// both open PaymentWebActivity with the item under "intent_key", using request codes 1 and
		// 2 so the result can tell them apart. Any other action skips the UI and passes the item's
		// result to handleResult. Every path returns true.
		if (action.equals("redirect")) {
			Intent intent = new Intent(brivetorActivity, PaymentWebActivity.class);
			intent.putExtra("intent_key", paymentItem);
			brivetorActivity.startActivityForResult(intent, 1);
			return true;
		} else if (action.equals("fillform")) {
			FillFormPaymentFragment
					.createWithResponse(brivetorActivity, paymentItem).showFragment(brivetorActivity.getSupportFragmentManager(),
							FillFormPaymentFragment.TAG);
			return true;
		} else if (action.equals("instruct")) {
			Intent intent = new Intent(brivetorActivity, PaymentWebActivity.class);
			intent.putExtra("intent_key", paymentItem);
			intent.putExtra("tips_key", "tips_VALUE");
			brivetorActivity.startActivityForResult(intent, 2);
			return true;
		} else {
			brivetorActivity.handleResult(paymentItem.getResult());
			return true;
		}

	}

}
