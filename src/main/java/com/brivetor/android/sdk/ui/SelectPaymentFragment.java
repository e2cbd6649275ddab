/*
 * Shows the main payment picker dialog. It holds a header with the description and amount, a
 * divider, and a list of payment channels, with an optional footer row that opens
 * SelectMorePaymentFragment. onCreateView reads the session from DeviceInfo.getConfig,
 * loadPayments fills payments and a new adapter, and buildView creates the content and wires the
 * list and the footer. With preset codes, the first seven appear here and the rest on the "more"
 * screen, so the footer is left off when one to six codes are preset. Rows are built through
 * fields that createRowLayout sets and the adapter reads right after.
 */
package com.brivetor.android.sdk.ui;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.RippleDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.brivetor.android.sdk.BrivetorActivity;

import brivetor.common.PaymentMethods;
import brivetor.common.DeviceInfo;
import brivetor.common.StringUtils;
import brivetor.common.PaymentHelper;
import brivetor.common.LayoutFactory;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import model.PaymentChannel;
import model.PaymentForm;

/**
 * Main payment picker dialog. create always returns the same instance, so fields such as session
 * carry over between showings; payments is loaded afresh for each.
 */
@SuppressLint("NewApi")
public class SelectPaymentFragment extends BrivetorBaseFragment {

    public static final String TAG = "SelectPaymentFragment";

	/**
	 * createContentView makes a new list on every call, even when the empty view is shown in its
	 * place, so buildView can always configure it.
	 */
	public ListView paymentList;
    /**
     * createRowLayout overwrites these for each row, so they are only valid right after that call.
     */
    public ImageView iconView;
    public TextView nameView;
    
    public SelectPaymentAdapter adapter;
    
	/**
	 * The list click handler uses a row position as a direct index into this list.
	 */
	public ArrayList<PaymentChannel> payments;
    

	/**
	 * Keeps the activity in activityRef through a weak reference, so the shared instance does not
	 * keep a finished activity alive, then returns the one held instance.
	 */
	public static SelectPaymentFragment create(BrivetorActivity activity) {
        activityRef = new WeakReference<BrivetorActivity>(activity);
        return InstanceHolder.getInstance();
    }

    public static class InstanceHolder {
    	/**
    	 * Created when InstanceHolder is first loaded; nothing here replaces it.
    	 */
    	public static SelectPaymentFragment instance = new SelectPaymentFragment();

        public static SelectPaymentFragment getInstance() {
            return instance;
        }
    }
    
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	super.onCreateView(inflater, container, savedInstanceState);
        
    	// Read again on every creation; the header falls back to empty strings when it is null.
    	session = (PaymentForm) DeviceInfo.getConfig();
    	loadPayments();
    	// The dialog's content is set directly and null is returned, so the framework gets no
    	// fragment view from this method.
    	getDialog().setContentView(buildView());
    	
        return null;
    }
	

	@Override
	public void onDestroy() {
		super.onDestroy();
		
		// Releases the destroyed dialog's views; the next onCreateView rebuilds them.
		paymentList = null;
		iconView = null;
		nameView = null;
	}
	
	@Override
	public void onDismiss(DialogInterface dialog) {
		// Passes the dismiss on to the hosting activity when it implements the dismiss listener,
		// so it learns that the picker closed.
		super.onDismiss(dialog);
		
		FragmentActivity activity = getActivity();
		if (activity instanceof DialogInterface.OnDismissListener) {
			((DialogInterface.OnDismissListener) activity).onDismiss(dialog);
		}
	}
	
    /**
     * Wraps the state drawable in a ripple whose pressed colour is 0xffeeeeee; with a null mask,
     * the ripple is masked by the content drawable.
     */
    public final void applyRippleBackground(View view) {
		Drawable content = createStateDrawable();
		int[][] states = {{android.R.attr.state_pressed}};
		int[] colors = { 0xffeeeeee };
		ColorStateList colorStateList = new ColorStateList(states, colors);
		RippleDrawable rippleDrawable = new RippleDrawable(colorStateList, content, null);
		view.setBackground(rippleDrawable);
	}
    
    
    /**
     * StateListDrawable takes the first entry, in the order added, whose states all match. Pressed
     * or focused therefore selects dark grey 0xff999999, and every other state falls through to
     * light grey 0xffeeeeee. The final empty state matches any view.
     */
    public static Drawable createStateDrawable() {
        StateListDrawable drawable = new StateListDrawable();

        GradientDrawable drawablePressed = new GradientDrawable();
        GradientDrawable drawableNormal = new GradientDrawable();

        drawablePressed.setColor(0xff999999);
        drawableNormal.setColor(0xffeeeeee);

        drawable.addState(new int[]{android.R.attr.state_pressed, android.R.attr.state_enabled},
                drawablePressed);
        drawable.addState(new int[]{android.R.attr.state_focused, android.R.attr.state_enabled},
                drawablePressed);
        drawable.addState(new int[]{android.R.attr.state_focused},
                drawablePressed);
        drawable.addState(new int[]{android.R.attr.state_pressed},
                drawablePressed);
        drawable.addState(new int[]{android.R.attr.state_focused},
                drawablePressed);
        drawable.addState(new int[]{android.R.attr.state_enabled},
                drawableNormal);
        drawable.addState(new int[]{},
                drawableNormal);
        return drawable;
    }
    
    /**
     * createContentView must come first, because it creates the paymentList that the rest of this
     * method configures.
     */
    public final View buildView() {
    	View contentView = createContentView();
    	
        // With one to six preset codes, all of them fit on this screen, so no footer is added.
        // With none, or seven or more, the footer is added before setAdapter, which older ListView
        // versions require for footers.
        if (DeviceInfo.getBlockedCodeArray().length > 0 && DeviceInfo.getBlockedCodeArray().length < 7) {
        	paymentList.removeFooterView(createFooterView());
        } else {
        	paymentList.addFooterView(createFooterView());
        }
        paymentList.setAdapter(adapter);
        paymentList.setDrawSelectorOnTop(true);
        paymentList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            	
            	if (DeviceInfo.isRapidClick()) {
        			return;
        		}

            	// The position indexes payments, the same list the adapter copied.
            	PaymentChannel paymentChannel = getPayments(SelectPaymentFragment.this).get(position);
            	selectChannel(paymentChannel);
            }
        });
         
        return contentView;
    }

	/**
	 * Stacks the header, the divider and the payment list, or the empty view when payments has no
	 * items; payments must be loaded before this runs, since its size is read here.
	 */
	public final View createContentView() {
		final int defaultPadding = dpToPx(17);
        final int sidePadding = dpToPx(15);
        LinearLayout wrapLayout = LayoutFactory.createSizedLinearLayout(getActivity(), LinearLayout.VERTICAL, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        wrapLayout.setPadding(sidePadding, defaultPadding, sidePadding, defaultPadding);
        
        //header 
        wrapLayout.addView(createHeaderLayout());
        
        //divider
        wrapLayout.addView(LayoutFactory.createDivider(getActivity()));
        
        paymentList = LayoutFactory.createListView(getActivity());
        wrapLayout.addView(payments.size() > 0 ? paymentList : createEmptyView());  
        
        return wrapLayout;
	}
	
	
	/**
	 * Builds the "other payment methods" row: a ripple background, a label at the start and an
	 * arrow at the end. Tapping it opens the "more" screen unless isRapidClick reports true.
	 */
	public final View createFooterView() {
		
		final int defaultPadding = dpToPx(10);
		// select more payments
        RelativeLayout moreLayout = LayoutFactory.createRelativeLayout(getActivity());
        moreLayout.setPadding(defaultPadding, defaultPadding, 0, defaultPadding);
        applyRippleBackground(moreLayout);
    	TextView moreLabel = new TextView(getActivity());
    	RelativeLayout.LayoutParams labelParams = LayoutFactory.createRelativeParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        labelParams.addRule(RelativeLayout.CENTER_VERTICAL);
        labelParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        if (supportsRtlMargins()) {
        	labelParams.addRule(RelativeLayout.ALIGN_PARENT_START);
        }
        moreLabel.setTextSize(18);
        moreLabel.setTextColor(Color.BLACK);
        // Both paddings are set; the relative one keeps the gap on the end side in RTL layouts.
        moreLabel.setPadding(0, 0, defaultPadding, 0);
        moreLabel.setPaddingRelative(0, 0, defaultPadding, 0);
        moreLayout.addView(moreLabel, labelParams);
        
        moreLabel.setText(localize("OTHER_PAYMENT_METHODS"));
        moreLabel.setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL));
        
        moreLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	
            	if (DeviceInfo.isRapidClick()) {
        			return;
        		}

            	openMorePayments();
            }
        });
        
        ImageView arrowView = new ImageView(getActivity());
        arrowView.setId(1);
        // 30 by 40 is raw pixels, not passed through dpToPx.
        RelativeLayout.LayoutParams arrowParams = LayoutFactory.createRelativeParams(30, 40);
        arrowParams.addRule(RelativeLayout.CENTER_VERTICAL);
        arrowParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        if (supportsRtlMargins()) {
        	arrowParams.addRule(RelativeLayout.ALIGN_PARENT_END);
        }
        
        Bitmap arrowBitmap = PaymentHelper.loadBrandImage(getActivity(), "arrow");
    	// In RTL layouts the bitmap goes through scaleBitmap with -1 for x and 1 for y; otherwise
    	// it is used as loaded.
    	arrowView.setImageBitmap(isRtlLayout() ? scaleBitmap(arrowBitmap, -1, 1) : arrowBitmap);
        // FIT_XY stretches the bitmap to fill the fixed 30 by 40 box.
        arrowView.setScaleType(ImageView.ScaleType.FIT_XY);
        
        moreLayout.addView(arrowView, arrowParams);
        
        return moreLayout;
	}
	
	/**
	 * Passes the detected country as the argument. The "more" screen works out its own country
	 * from the preference and from detection when it creates its view.
	 */
	public void openMorePayments() {

		String countryCode =  DeviceInfo.detectCountry(getActivity());
    	SelectMorePaymentFragment selectMoreFragment = SelectMorePaymentFragment.newInstance(countryCode);
    	
    	selectMoreFragment.showFragment(this.getFragmentManager(), SelectMorePaymentFragment.TAG);
	}
	
	
	/**
	 * With preset codes, the first seven are used as they are. Otherwise a non-empty COUNTRY
	 * preference selects its popular-and-used list, and without one the detected country is used
	 * only if supported. If that leaves payments null or empty, the global list is loaded, and
	 * excluded channels are then dropped. For example, an empty preference and an unsupported
	 * detected country leave payments null, so the global list is used.
	 */
	public final void loadPayments() {
		
		if (DeviceInfo.getBlockedCodeArray().length > 0) {
			// the first seven codes are listed here, the rest on the "more" screen
			String[] limitArray = Arrays.copyOfRange(DeviceInfo.getBlockedCodeArray(), 0, 7);
			// copyOfRange pads with nulls past the end, so three codes yield those three followed
			// by four nulls, which getPaymentMethods skips as pm_list has no such code.
			payments = PaymentMethods.getPaymentMethods(getActivity(), limitArray);
		} else {
			// Reset because the instance is reused, so a list from an earlier showing cannot stand
			// in for a failed lookup.
			payments = null;
			if (!StringUtils.anyEmpty(getPreference("COUNTRY"))) {
				payments = PaymentMethods.getPopularAndUsedPaymentMethods(getActivity(), getPreference("COUNTRY"));
			} else {
				if (PaymentMethods.isCountrySupported(getActivity(), DeviceInfo.detectCountry(getActivity()))) {
					payments = PaymentMethods.getPopularAndUsedPaymentMethods(getActivity(), DeviceInfo.detectCountry(getActivity()));
				}
			}
			
			if (payments == null || payments.size() == 0) {
				payments = PaymentMethods.getPopularAndUsedPaymentMethods(getActivity(), "global");
			}
		
			payments = DeviceInfo.filterExcludedChannels(payments);
		}
        // A new adapter each time, holding its own copy of payments.
        adapter = new SelectPaymentAdapter();
        adapter.setItems(payments);
	}
	
	
	/**
	 * Keeps a row's icon and label in the row's tag for reuse.
	 */
	public class SelectPaymentViewHolder {

        public ImageView icon;
        public TextView label;
    }
	
	
	public class SelectPaymentAdapter extends BaseAdapter {

        public List<PaymentChannel> items;

        public SelectPaymentAdapter() {
            this.items = new ArrayList<PaymentChannel>();
        }

        @Override
        public int getCount() {
            return this.items.size();
        }

        @Override
        public PaymentChannel getItem(final int position) {
            return this.items.get(position);
        }

        @Override
        public long getItemId(final int position) {
            return position;
        }

        /**
         * Copies the given list and tells attached lists to redraw.
         */
        public void setItems(List<PaymentChannel> items) {
            this.items.clear();
            this.items.addAll(items);
            notifyDataSetChanged();
        }

        /**
         * New rows come from createRow, whose side effect fills iconView and nameView; these are
         * read right after, so the order must stay. Recycled rows bring their holder in the tag.
         * Icons load on every bind from the channel code, and a missing bitmap hides the icon with
         * GONE.
         */
        @Override
        public View getView(final int position, final View convertView, final ViewGroup parent) {
        	SelectPaymentViewHolder holder;
            View viewC = convertView;
            if (viewC == null) {
            	holder = new SelectPaymentViewHolder();
                
            	viewC = createRow(SelectPaymentFragment.this);
            	holder.icon = getIconView(SelectPaymentFragment.this);
            	holder.label = getNameView(SelectPaymentFragment.this);
            	viewC.setTag(holder);
            } else {
            	holder = (SelectPaymentViewHolder) viewC.getTag();
            }

            holder.label.setText(this.getItem(position).getName());
            Bitmap bitmap = PaymentHelper.loadPaymentMethodIcon(getActivity(), this.getItem(position).getCode());
            if (bitmap != null) {
            	holder.icon.setImageBitmap(bitmap);
            	holder.icon.setVisibility(View.VISIBLE);
            } else {
            	holder.icon.setVisibility(View.GONE);
            }
            
            return viewC;
        }
    }
	
	
	/**
	 * Builds a horizontal row with a 40 dp icon followed by the name, and stores both views in the
	 * instance fields for the adapter to read.
	 */
	public final View createRowLayout() {
		final int smallPadding = dpToPx(5);
    	final int defaultPadding = dpToPx(10);
    	
        final LinearLayout wrapLayout = new LinearLayout(getActivity());
        wrapLayout.setOrientation(LinearLayout.HORIZONTAL);
        wrapLayout.setGravity(Gravity.CENTER_VERTICAL);
        wrapLayout.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
        wrapLayout.setPadding(defaultPadding, defaultPadding, defaultPadding, defaultPadding);
        
        iconView = new ImageView(getActivity());
        LinearLayout.LayoutParams iconParams = LayoutFactory.createParams(dpToPx(40), LayoutParams.WRAP_CONTENT);
        iconParams.gravity = Gravity.START | Gravity.CENTER_VERTICAL;
        // marginEnd is set where supported, and rightMargin is always set for older platforms.
        if (supportsRtlMargins()) {
        	iconParams.setMarginEnd(smallPadding);
        }
        iconParams.rightMargin = smallPadding;
        wrapLayout.addView(iconView, iconParams);
        
        nameView = new TextView(getActivity());
        nameView.setTextSize(16);
        nameView.setTextColor(Color.BLACK);
        nameView.setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL));
        LinearLayout.LayoutParams labelParams = LayoutFactory.createParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        labelParams.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
        wrapLayout.addView(nameView,labelParams);
        
        return wrapLayout;
    }
	
	
	/**
	 * Places the amount and currency at the end edge and the description beside it; the
	 * description is bounded by the amount view through that view's id.
	 */
	public final View createHeaderLayout() {
		final int smallPadding = dpToPx(5);
        RelativeLayout headerLayout = LayoutFactory.createSizedRelativeLayout(getActivity(), LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        headerLayout.setPadding(0, 0, 0, smallPadding);
        
        TextView currencyText = new TextView(getActivity());
        // This id lets the description be placed LEFT_OF and START_OF this view.
        currencyText.setId(1);
        RelativeLayout.LayoutParams currencyParams = LayoutFactory.createRelativeParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        currencyParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        if (supportsRtlMargins()) {
        	currencyParams.addRule(RelativeLayout.ALIGN_PARENT_END);
        }
        currencyText.setTextSize(20);
        // Only the currency is upper-cased, so amount 10.00 with currency usd shows "10.00 USD";
        // with no session the text is a single space.
        currencyText.setText(((session != null ? session.getAmount() : "") + " " + (session != null ? session.getCurrency() : "").toUpperCase()));
        // Limited to about four ems on one line, and longer text loses its middle to an ellipsis.
        currencyText.setMaxEms(4);
        currencyText.setSingleLine();
        currencyText.setEllipsize(TextUtils.TruncateAt.MIDDLE);
        currencyText.setTextColor(getAccentColor());
        currencyText.setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL));
        headerLayout.addView(currencyText, currencyParams);
        
        TextView descriptionText = new TextView(getActivity());
        RelativeLayout.LayoutParams descriptionParams = LayoutFactory.createRelativeParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        descriptionParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        descriptionParams.addRule(RelativeLayout.LEFT_OF, currencyText.getId());
        if (supportsRtlMargins()) {
        	descriptionParams.addRule(RelativeLayout.ALIGN_PARENT_START);
        	descriptionParams.addRule(RelativeLayout.START_OF, currencyText.getId());
        	descriptionParams.setMarginEnd(smallPadding);
        }
        descriptionParams.rightMargin = smallPadding;
        descriptionText.setTextSize(20);
        descriptionText.setText(session != null ? session.getDescription() : "");
        // Up to two lines, with any overflow cut at the end.
        descriptionText.setMaxLines(2);
        descriptionText.setEllipsize(TextUtils.TruncateAt.END);
        descriptionText.setTextColor(Color.BLACK);
        descriptionText.setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL));
        headerLayout.addView(descriptionText, descriptionParams);
        
        return headerLayout;
    }

	
	/**
	 * Static wrappers for the adapter: createRow builds a row, and the getters return whatever
	 * views the last row build left in the fields.
	 */
	public static View createRow(SelectPaymentFragment f){
    	return f.createRowLayout();
    }
 
    public static ImageView getIconView(SelectPaymentFragment f){
    	return f.iconView;
    }
 
    public static TextView getNameView(SelectPaymentFragment f){
    	return f.nameView;
    }
    
    
    /**
     * The list click handler reads this to map a row position to its channel.
     */
    public static ArrayList<PaymentChannel> getPayments(SelectPaymentFragment f) {
    	return f.payments;
    }
}
