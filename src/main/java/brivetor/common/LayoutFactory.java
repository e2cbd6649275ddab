/*
 * Builds layout parameters and views in code for LinearLayout, RelativeLayout and ListView
 * containers. The parameter builders stack on each other: createParams sets width and height, and
 * the margin and gravity variants add to its result. The layout builders likewise build on
 * createLinearLayout and createRelativeLayout, and each gives the container the same fixed
 * background color. createDivider relies on DeviceInfo.pxToDp for its margins.
 */
package brivetor.common;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

/**
 * 默认view工厂
 * 
 */
public class LayoutFactory {

	public static LinearLayout.LayoutParams createParams(int width, int height) {

		return new LinearLayout.LayoutParams(width, height);
	}

	public static LinearLayout.LayoutParams createParamsWithGravity(int width,
			int height, int gravity) {
		LinearLayout.LayoutParams linearParams = createParams(width, height);
		linearParams.gravity = gravity;

		return linearParams;
	}

	public static LinearLayout.LayoutParams createMarginParams(int width,
			int height, int mleft, int mtop, int mright, int mbottom) {

		LinearLayout.LayoutParams linearParams = createParams(width, height);
		linearParams.setMargins(mleft, mtop, mright, mbottom);

		return linearParams;
	}

	public static LinearLayout.LayoutParams createMarginParamsWithGravity(
			int width, int height, int mleft, int mtop, int mright,
			int mbottom, int gravity) {
		LinearLayout.LayoutParams linearParams = createMarginParams(width,
				height, mleft, mtop, mright, mbottom);
		linearParams.gravity = gravity;
		return linearParams;
	}

	public static LinearLayout createLinearLayout(Context context,
			int orientation) {
		// The sized and margin variants start from this layout and then add their own layout
		// parameters.
		LinearLayout g = new LinearLayout(context);
		g.setBackgroundColor(0xffeeeeee);
		g.setOrientation(orientation);
		return g;
	}

	public static LinearLayout createSizedLinearLayout(Context context,
			int orientation, int width, int height) {
		LinearLayout g = createLinearLayout(context, orientation);
		g.setBackgroundColor(0xffeeeeee);
		g.setLayoutParams(new LinearLayout.LayoutParams(width, height));
		return g;

	}

	public static LinearLayout createMarginLinearLayout(Context context,
			int orientation, int width, int height, int mleft, int mtop,
			int mright, int mbottom) {
		LinearLayout g = createLinearLayout(context, orientation);
		g.setBackgroundColor(0xffeeeeee);
		g.setLayoutParams(createMarginParams(width, height, mleft, mtop, mright,
				mbottom));
		return g;

	}

	public static ListView createListView(Context context) {
		// Builds the list on the application context rather than the context passed in; the list
		// fills its parent and hides its vertical scroll bar.
		ListView v = new ListView(context.getApplicationContext());
		v.setLayoutParams(new AbsListView.LayoutParams(
				AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT));
		v.setVerticalScrollBarEnabled(false);
		return v;
	}

	public static RelativeLayout.LayoutParams createRelativeParams(int width,
			int height) {
		return new RelativeLayout.LayoutParams(width, height);
	}

	public static RelativeLayout createRelativeLayout(Context context) {
		RelativeLayout g = new RelativeLayout(context);
		g.setBackgroundColor(0xffeeeeee);
		return g;
	}

	public static RelativeLayout createSizedRelativeLayout(Context context,
			int width, int height) {
		RelativeLayout g = createRelativeLayout(context);
		g.setBackgroundColor(0xffeeeeee);
		g.setLayoutParams(new RelativeLayout.LayoutParams(width, height));
		return g;
	}

	public static View createDivider(Context context) {
		View view = new View(context);
		// The margin is 5 divided by the screen density, rounded: 2 at density 3.0 and 5 at
		// density 1.0. The divider is a fixed 2 pixels high and matches the parent's width.
		int px = DeviceInfo.pxToDp(context, 5);
		view.setBackgroundColor(context.getResources().getColor(
				android.R.color.darker_gray));
		LinearLayout.LayoutParams linearParams = createMarginParamsWithGravity(
				LinearLayout.LayoutParams.MATCH_PARENT, 2, px, px, px, px,
				Gravity.CENTER);

		view.setLayoutParams(linearParams);
		return view;
	}

}
