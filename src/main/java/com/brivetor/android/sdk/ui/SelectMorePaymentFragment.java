/*
 * Shows a dialog that lists further payment channels. Its header names the current country and
 * opens a country picker. onCreateView takes the country from the stored COUNTRY preference or
 * from device detection, loadUsedPayments fills usedPayments and the shared adapter, and buildView
 * lays out the content and wires the click handlers. The body is one of two lists or an empty
 * view, chosen by which of usedPayments and countryPayments has items. A country pick clears
 * usedPayments, loads countryPayments and rebuilds the whole content, so the country list takes
 * over.
 */
package com.brivetor.android.sdk.ui;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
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

import androidx.annotation.Nullable;

import brivetor.common.PaymentMethods;
import brivetor.common.DeviceInfo;
import brivetor.common.StringUtils;
import brivetor.common.PaymentHelper;
import brivetor.common.LayoutFactory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import model.PaymentChannel;

public class SelectMorePaymentFragment extends BrivetorBaseFragment {

    public static final String TAG = "SelectMorePaymentFragment";


	/**
	 * Static, so every instance of this fragment shares one picker; newInstance replaces it on
	 * each call, and the country click handler recreates it only when it is null.
	 */
	public static SelectCountryFragment countryFragment;
    /**
     * createContentView sets usedList or countryList, depending on which payment list has items,
     * and buildView wires each of the two fields that is not null.
     */
    public ListView usedList;
    public ListView countryList;
    /**
     * createRowLayout overwrites iconView and nameText for each row, so they hold the newest row's
     * views only; the adapter copies them into a holder straight away.
     */
    public ImageView iconView;
    public TextView nameText;
    public TextView countryText;

   
    
    /**
     * Filled by loadUsedPayments and cleared when a country is picked; that clearing is what makes
     * the rebuilt content switch to the country list.
     */
    public ArrayList<PaymentChannel> usedPayments;
    
    public ArrayList<PaymentChannel> countryPayments;
    
    /**
     * Both load methods replace this adapter, and buildView attaches whichever adapter was created
     * last.
     */
    public PaymentListAdapter adapter;

    /**
     * The country goes into the arguments under COUNTRY, and a fresh country picker is stored in
     * the static field on every call.
     */
    public static SelectMorePaymentFragment newInstance(String country) {
    	SelectMorePaymentFragment f = new SelectMorePaymentFragment();
        Bundle args = new Bundle();
        args.putSerializable("COUNTRY", country);
        f.setArguments(args);
        countryFragment = SelectCountryFragment.newInstance();
        return f;
    }
    
	public static void setCountryCode(SelectMorePaymentFragment f, final String code) {
		f.loadCountryPayments(code);
	}
	
	/**
	 * A supported code gets its own popular methods; any other code gets those of the global set.
	 * Excluded channels are then dropped and the result goes into a new adapter. Only the adapter
	 * field changes, so a list already on screen keeps its old adapter until buildView runs again.
	 */
	public final void loadCountryPayments(String code) {
		
		if (PaymentMethods.isCountrySupported(getActivity(), code)) {
			countryPayments = PaymentMethods.getPopularPaymentMethods(getActivity(), code);
		} else {
			countryPayments = PaymentMethods.getPopularPaymentMethods(getActivity(), "global");
		}
		
		countryPayments = DeviceInfo.filterExcludedChannels(countryPayments) ;
		adapter = new PaymentListAdapter();
		adapter.setItems(countryPayments);
	}
	
	/**
	 * Builds the header, a divider and the body. The header holds the title and the country label
	 * with its expand arrow. The body is a list when usedPayments has items, else a list when
	 * countryPayments has items, else the empty view. The chosen list is stored in the matching
	 * field for buildView to wire.
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
	public final View createContentView() {
		final int smallPadding = dpToPx(5);
        final int defaultPadding = dpToPx(17);
        final int sidePadding = dpToPx(15);
        LinearLayout wrapLayout = LayoutFactory.createSizedLinearLayout(getActivity(), LinearLayout.VERTICAL, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        wrapLayout.setPadding(sidePadding, defaultPadding, sidePadding, defaultPadding);
    	
        RelativeLayout headerLayout = LayoutFactory.createSizedRelativeLayout(getActivity(), LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        headerLayout.setPadding(0, smallPadding, 0, dpToPx(10));
        TextView headerText = new TextView(getActivity());

        RelativeLayout.LayoutParams headerParams = LayoutFactory.createRelativeParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        headerParams.addRule(RelativeLayout.CENTER_VERTICAL);
        headerParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        // ALIGN_PARENT_LEFT covers older platforms, and START is added where RTL margins are
        // supported so the title follows layout direction.
        if (supportsRtlMargins()) {
        	headerParams.addRule(RelativeLayout.ALIGN_PARENT_START);
        }
        headerText.setTextSize(20);
        headerText.setTextColor(Color.BLACK);
        headerText.setText(localize("OTHER_PAYMENT_OPTION"));
        headerText.setTypeface(Typeface.create("sans-serif-light", Typeface.BOLD));
        headerLayout.addView(headerText, headerParams);

        RelativeLayout.LayoutParams detectCountryParams = LayoutFactory.createRelativeParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        detectCountryParams.addRule(RelativeLayout.CENTER_VERTICAL);
        detectCountryParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        if (supportsRtlMargins()) {
        	detectCountryParams.addRule(RelativeLayout.ALIGN_PARENT_END);
        }

        countryText = new TextView(getActivity());
        // A non-empty COUNTRY preference wins over the detected country.
        String detectCountry = StringUtils.anyEmpty(getPreference("COUNTRY")) ? DeviceInfo.detectCountry(getActivity()) : getPreference("COUNTRY");
        String countryName = findCountryName(detectCountry);
        // Names of 12 or more characters are cut to their first 12 plus three dots, so "United
        // Kingdom" (14) becomes "United Kingd...". A name of exactly 12 characters also gains the
        // dots.
        String shortName = (countryName.length() >= 12) ? countryName.substring(0, 12) + "..." : countryName; 
        countryText.setText(shortName);
        countryText.setTextSize(20);
        countryText.setTextColor(Color.BLACK);
        countryText.setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL));
        Drawable drawable = new BitmapDrawable(PaymentHelper.loadBrandImage(getActivity(), "expand_more"));
        // setCompoundDrawables uses the bounds already on the drawable, so without them the arrow
        // is not drawn. 60 by 60 is raw pixels, not passed through dpToPx.
        drawable.setBounds(0, 0, 60, 60);
        // 0x42 is 66 of 255, about a quarter of full opacity.
        drawable.mutate().setAlpha(0x42);
        countryText.setCompoundDrawables(null, null, drawable, null);
        // The relative call needs API 17, which the TargetApi annotation marks, and it puts the
        // arrow on the end side so it follows layout direction.
        countryText.setCompoundDrawablesRelative(null, null, drawable, null);
        countryText.setCompoundDrawablePadding(5);
        // the country picker is only offered when no payment codes are preset
        if (DeviceInfo.getBlockedCodeArray().length <= 0) {
        	headerLayout.addView(countryText, detectCountryParams);
        }
        
        wrapLayout.addView(headerLayout);
        
        wrapLayout.addView(LayoutFactory.createDivider(getActivity()));
    	
        View payments = null;
        // The used list takes priority; after a country pick usedPayments has been cleared, so
        // this falls through to the country list.
        if (usedPayments != null && usedPayments.size() > 0) {
    		payments = LayoutFactory.createListView(getActivity());
    		usedList = (ListView) payments;
    	} else if (countryPayments != null && countryPayments.size() > 0) {
    		payments = LayoutFactory.createListView(getActivity());
    		countryList = (ListView) payments;
    	} else {
    		payments = createEmptyView();
    	}
        wrapLayout.addView(payments);
        return wrapLayout;
	}
	
    
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
	
    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
    	super.onCreateView(inflater, container, savedInstanceState);
    	
		// The country is chosen the same way as in the header: the stored preference first, device
		// detection otherwise.
		String detectCountry = StringUtils.anyEmpty(getPreference("COUNTRY")) ? DeviceInfo.detectCountry(getActivity()) : getPreference("COUNTRY");
		loadUsedPayments(detectCountry);
    	// The dialog's content is set directly and null is returned, so the framework gets no
    	// fragment view from this method.
    	getDialog().setContentView(buildView());
    	
        return null;
    }
    
    @Override
	public void onDestroy() {
		super.onDestroy();
		
		// Drops references to the destroyed dialog's views; buildView assigns them again on the
		// next creation.
		usedList = null;
		countryList = null;
		iconView = null;
		nameText = null;
		countryText = null;
	}


    /**
     * createContentView must run first, because it assigns countryText and the list fields that
     * the rest of this method wires.
     */
    public final View buildView() {
    	View contentView = createContentView();
    	
    	countryText.setOnClickListener(new View.OnClickListener() {
    		@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
			@Override
			public void onClick(View v) {
    			
    			// When isRapidClick reports true, the tap is ignored and no picker opens.
    			if (DeviceInfo.isRapidClick()) {
    				return;
    			}
    			
				if (countryFragment == null) {
					countryFragment = SelectCountryFragment.newInstance();
				}
				countryFragment.setListener(new SelectCountryFragment.OnCountrySelectedListener() {  
					
					@Override
					public void onCountrySelected(String country, String code) {
						// Clearing first makes the rebuild below choose the country list instead
						// of the used list.
						usedPayments.clear();
						
						putString("USED_COUNTRY", code);
						// The new country payments and their adapter must be loaded before the
						// content is rebuilt, so the rebuilt list picks up that adapter.
						setCountryCode(SelectMorePaymentFragment.this, code);
						
						// The rebuild creates a new countryText, so the label is set only
						// afterwards, on the new view.
						getDialog().setContentView(getContentView(SelectMorePaymentFragment.this));
						String cutCountry = (country.length() >= 12) ? country.substring(0, 12) + "..." : country; 
						getCountryText(SelectMorePaymentFragment.this).setText(cutCountry);
						DeviceInfo.getNames().add(cutCountry);
					}
	    		});
	    		countryFragment.showFragment(getFragmentManager(), SelectCountryFragment.TAG);
			}
    	});
    	
    	if (usedList != null) {
        	usedList.setAdapter(adapter);
            usedList.setDrawSelectorOnTop(true);
            // Positions index usedPayments, which matches the adapter because setItems copied that
            // list in the same order.
            usedList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                	
                	if (DeviceInfo.isRapidClick()) {
        				return;
        			}
                	
                	PaymentChannel paymentChannel = usedPayments.get(position);
                	selectChannel(paymentChannel);

                	// Each pick appends the code and a bar to USED_PM: a stored "X|" and code "Y"
                	// give "X|Y|", and picking the same code again appends it again.
                	String usedPMVal = getPreference("USED_PM")+paymentChannel.getCode()+"|";
                	putString("USED_PM", usedPMVal);
                }
            });
    	}
    	
    	if (countryList != null) {
	    	countryList.setAdapter(adapter);
	    	countryList.setDrawSelectorOnTop(true);
	    	countryList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	    		@Override
	    		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	    			
	    			if (DeviceInfo.isRapidClick()) {
        				return;
        			}
	    			
	    			selectChannel(countryPayments.get(position));
	    		}
	    	});
    	}

    	return contentView;
    }
    
	/**
	 * With preset codes, those from index 7 on are shown here without the exclusion filter; with
	 * ten codes, the range 7 to 10 yields the last three. Otherwise the "more" list for the
	 * country is used, or the global one when the country is unsupported, with excluded channels
	 * dropped. Either way a new adapter is built from the result.
	 */
	public final void loadUsedPayments(String countryCode) {
		
		if (DeviceInfo.getBlockedCodeArray().length > 0) {
			// codes after the first seven are listed here
			String[] limitArray = Arrays.copyOfRange(DeviceInfo.getBlockedCodeArray(), 7, DeviceInfo.getBlockedCodeArray().length);
			usedPayments = PaymentMethods.getPaymentMethods(getActivity(), limitArray);
		} else {
			if (PaymentMethods.isCountrySupported(getActivity(), countryCode)) {
				usedPayments = PaymentMethods.getMorePaymentMethods(getActivity(), countryCode);
			} else {
				usedPayments = PaymentMethods.getMorePaymentMethods(getActivity(), "global");
			}
			usedPayments = DeviceInfo.filterExcludedChannels(usedPayments);
		}
		
		adapter = new PaymentListAdapter();
		adapter.setItems(usedPayments);
		
	}
	
	
	/**
	 * Keeps a row's icon and label in the row's tag, so a recycled row needs no new views.
	 */
	public static class SelectMorePaymentViewHolder {

        public ImageView icon;
        public TextView label;
    }

    @SuppressLint("NewApi")
	public class PaymentListAdapter extends BaseAdapter {

        /**
         * Holds its own copy of the entries, so clearing the list passed to setItems leaves the
         * adapter's contents as they were.
         */
        public List<PaymentChannel> items;
        
        public PaymentListAdapter() {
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
         * Replaces the contents with a copy of the given list and tells attached lists to redraw.
         */
        public void setItems(List<PaymentChannel> items) {
            this.items.clear();
            this.items.addAll(items);
            notifyDataSetChanged();
        }

        /**
         * A new row is built only when convertView is null; a recycled row brings its holder in
         * its tag. The icon is loaded on every bind from the channel code, and it is hidden with
         * GONE when no bitmap comes back.
         */
        @Override
        public View getView(final int position, final View convertView, final ViewGroup parent) {
        	SelectMorePaymentViewHolder holder;
            View viewC = convertView;
            if (viewC == null) {
            	holder = new SelectMorePaymentViewHolder();
            	
            	// createRow assigns iconView and nameText, which the next two lines read, so this
            	// order must stay.
            	viewC = createRow(SelectMorePaymentFragment.this);
            	holder.icon = getIconView(SelectMorePaymentFragment.this);
            	holder.label = getNameView(SelectMorePaymentFragment.this);
            	holder.label.setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL));
            	viewC.setTag(holder);
            } else {
            	holder = (SelectMorePaymentViewHolder) viewC.getTag();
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
	 * Builds one horizontal row with a 40 dp wide icon followed by the name. As a side effect it
	 * stores both views in the instance fields that getIconView and getNameView return.
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
	public final View createRowLayout() {
		final int defaultPadding = dpToPx(10);
    	 
        final LinearLayout wrapLayout = new LinearLayout(getActivity());
        wrapLayout.setOrientation(LinearLayout.HORIZONTAL);
        wrapLayout.setGravity(Gravity.CENTER_VERTICAL);
        wrapLayout.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
        wrapLayout.setPadding(defaultPadding, defaultPadding, defaultPadding, defaultPadding);
        
        iconView = new ImageView(getActivity());
        LinearLayout.LayoutParams iconParams = LayoutFactory.createParams(dpToPx(40), LayoutParams.WRAP_CONTENT);
        iconParams.gravity = Gravity.START | Gravity.CENTER_VERTICAL;
        // rightMargin covers older platforms, and marginEnd is added where supported so the gap
        // follows layout direction.
        iconParams.rightMargin = defaultPadding;
        if (supportsRtlMargins()) {
        	iconParams.setMarginEnd(defaultPadding);
        }
        wrapLayout.addView(iconView, iconParams);
        
        nameText = new TextView(getActivity());
        nameText.setTextSize(16);
        nameText.setTextColor(Color.BLACK);
        nameText.setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL));
        LinearLayout.LayoutParams labelParams = LayoutFactory.createParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        labelParams.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
        wrapLayout.addView(nameText,labelParams);
        
        return wrapLayout;
    }
	
	
	/**
	 * Static wrappers for the inner classes: each one forwards to the instance method or returns
	 * the field as it stands at that moment.
	 */
	public static View getContentView(SelectMorePaymentFragment f) {
		return f.buildView();
	}
	
	public static TextView getCountryText(SelectMorePaymentFragment f) {
		return f.countryText;
	}

	public static View createRow(SelectMorePaymentFragment f){
    	return f.createRowLayout();
    }
 
    public static ImageView getIconView(SelectMorePaymentFragment f){
    	return f.iconView;
    }
 
    public static TextView getNameView(SelectMorePaymentFragment f){
    	return f.nameText;
    }

    
}
