/*
 * Country picker dialog that builds a title, a search field and a list, and fills the list from a
 * private copy of the shared country list, which must already be loaded when the view is created.
 * The adapter holds the same list object as filteredCountries, so each edit of the search text
 * rebuilds that list in place, with prefix matches first, and then notifies the adapter. A tap
 * hides the keyboard, reports the country's display name and key to the listener, and dismisses
 * the dialog. Rows come from createItemView, which also leaves its new views in the fragment's
 * fields; getView then gathers those views into a ViewHolder stored on the row.
 */
package com.brivetor.android.sdk.ui;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import brivetor.common.DeviceInfo;
import brivetor.common.LayoutFactory;
import brivetor.common.PaymentHelper;
import brivetor.common.TintUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import model.Country;

public class SelectCountryFragment extends BrivetorBaseFragment {
    public static final String TAG = "SelectCountryFragment";
    /**
     * Bound to the filteredCountries object itself, so it sees every in-place change made by
     * filterCountries.
     */
    public CountryAdapter adapter;
    /**
     * Replaced only by copyCountries; filterCountries clears and refills this same instance.
     */
    public List<Country> filteredCountries;
    public ListView listView;
    public OnCountrySelectedListener listener;
    /**
     * Scratch lists reused by each filter pass and cleared at its start.
     */
    public List<Country> otherMatches = new ArrayList();
    public List<Country> prefixMatches = new ArrayList();
    /**
     * These hold only the views of the most recently built row; getView copies them into a
     * ViewHolder right after createItemView.
     */
    public ImageView flagView;
    public TextView subtitleView;
    public TextView nameView;

    public static TextView getNameView(SelectCountryFragment fragment) {
        return fragment.nameView;
    }

    public static SelectCountryFragment newInstance() {
        return new SelectCountryFragment();
    }

    /**
     * Building a row also replaces the fragment's flagView, nameView and subtitleView fields.
     */
    public static View buildItemView(SelectCountryFragment fragment) {
        return fragment.createItemView();
    }

    public static ImageView getFlagView(SelectCountryFragment fragment) {
        return fragment.flagView;
    }

    public static TextView getSubtitleView(SelectCountryFragment fragment) {
        return fragment.subtitleView;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public final View createContentView() {
        // Converts 5, 17 and 15 dp to pixels for the current display.
        int half_padding = dpToPx(5.0f);
        int padding = dpToPx(17.0f);
        int medium_padding = dpToPx(15.0f);
        LinearLayout contentView = LayoutFactory.createSizedLinearLayout(getActivity(), LinearLayout.VERTICAL, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        contentView.setPadding(medium_padding, padding, medium_padding, padding);
        TextView title = new TextView(getActivity());
        title.setText(localize("SELECT_COUNTRY"));
        title.setTextColor(Color.BLACK);
        title.setTextSize(20.0f);
        title.setPadding(0, half_padding, 0, half_padding);
        title.setTypeface(Typeface.create("sans-serif-light", Typeface.BOLD));
        contentView.addView(title);
        AutoCompleteTextView searchField = new AutoCompleteTextView(getActivity());
        searchField.setFocusable(true);
        searchField.setHint(localize("SEARCH"));
        searchField.setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL));
        TintUtils.tintEditText(searchField, getAccentColor());
        Drawable iconObj = new BitmapDrawable(PaymentHelper.loadBrandImage(getActivity(), "search_icon"));
        // The icon is fixed at 80 by 80 pixels and is not scaled for density.
        iconObj.setBounds(0, 0, 80, 80);
        searchField.setCompoundDrawables(iconObj, null, null, null);
        // The relative call places the icon at the start edge, which is the right side in RTL
        // layouts.
        searchField.setCompoundDrawablesRelative(iconObj, null, null, null);
        searchField.setCompoundDrawablePadding(10);
        searchField.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Refilters on every edit using the whole current text, so deleting characters
                // widens the results again.
                SelectCountryFragment.onSearchTextChanged(SelectCountryFragment.this, s.toString());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });
        contentView.addView(searchField, LayoutFactory.createParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Stored in the field here so that onCreateView can set the adapter on it afterwards;
        // createContentView must therefore run first.
        listView = LayoutFactory.createListView(getActivity());
        contentView.addView(listView);
        return contentView;
    }

    /**
     * A private copy, so filtering never modifies the shared static list.
     * BrivetorBaseFragment.countries must already be loaded, or addAll throws
     * NullPointerException.
     */
    public final List<Country> copyCountries() {
        filteredCountries = new ArrayList();
        filteredCountries.addAll(BrivetorBaseFragment.countries);
        return filteredCountries;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base call sets no title and no cancel on outside touch; its return value is not
        // used.
        super.onCreateView(inflater, container, savedInstanceState);
        View content = createContentView();
        // Must run before the adapter is built, because the adapter keeps this exact list.
        copyCountries();
        adapter = new CountryAdapter(filteredCountries);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Taps that DeviceInfo reports as rapid repeats are ignored entirely.
                if (!DeviceInfo.isRapidClick()) {
                    ((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(view.getWindowToken(), 0);
                    // With no listener, the tap only hides the keyboard and the dialog stays open.
                    if (getListener(SelectCountryFragment.this) != null) {
                        // position indexes filteredCountries, which is the list the adapter shows,
                        // so the row and the country match.
                        Country country = (Country) getFilteredCountries(SelectCountryFragment.this).get(position);
                        getListener(SelectCountryFragment.this).onCountrySelected(country.getDisplayName(), country.getKey());
                        SelectCountryFragment.this.dismiss();
                    }
                }
            }
        });
        return content;
    }

    public static void onSearchTextChanged(SelectCountryFragment fragment, String searchText) {
        fragment.filterCountries(searchText);
    }

    // Prefix matches are listed before the other matches.
    @SuppressLint("DefaultLocale")
    public final void filterCountries(String constraintText) {
        // All three lists are cleared first so the results of the previous query do not carry
        // over.
        filteredCountries.clear();
        otherMatches.clear();
        prefixMatches.clear();
        for (Country country : BrivetorBaseFragment.countries) {
            // Names and the constraint are lowercased in Locale.ENGLISH. For "ger", Germany is a
            // prefix match and Niger is another match. An empty constraint puts every country
            // among the prefix matches, in load order.
            String countryName = country.getSecondaryName().toLowerCase(Locale.ENGLISH);
            String countryPrefix = country.getDisplayName().toLowerCase(Locale.ENGLISH);
            String constraint = constraintText.toLowerCase(Locale.ENGLISH);
            if (countryName.contains(constraint) || countryPrefix.contains(constraint)) {
                if (countryName.startsWith(constraint) || countryPrefix.startsWith(constraint)) {
                    prefixMatches.add(country);
                } else {
                    otherMatches.add(country);
                }
            }
        }
        // Prefix matches keep their load order, followed by the other matches in load order.
        filteredCountries.addAll(prefixMatches);
        filteredCountries.addAll(otherMatches);
        // The adapter's list is filteredCountries itself, so notifying is enough to redraw.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the references to the destroyed view objects.
        listView = null;
        flagView = null;
        subtitleView = null;
        nameView = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The keyboard shows when the dialog gets focus.
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public final View createItemView() {
        // Each call creates a new set of views and overwrites flagView, nameView and subtitleView.
        int half_padding = dpToPx(5.0f);
        int padding = dpToPx(10.0f);
        RelativeLayout result = new RelativeLayout(getActivity());
        if (isRtlLayout()) {
            result.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        }
        result.setGravity(Gravity.CENTER_VERTICAL);
        result.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
        // 10 dp of padding on the left, top and bottom, none on the right.
        result.setPadding(padding, padding, 0, padding);
        flagView = new ImageView(getActivity());
        // A fixed id lets the label column be placed right of, and end of, the flag.
        flagView.setId(1);
        // The flag column is 40 dp wide, with a 5 dp gap before the labels.
        RelativeLayout.LayoutParams params = LayoutFactory.createRelativeParams(dpToPx(40.0f), ViewGroup.LayoutParams.WRAP_CONTENT);
        params.rightMargin = half_padding;
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        if (supportsRtlMargins()) {
            params.setMarginEnd(half_padding);
            params.addRule(RelativeLayout.ALIGN_PARENT_START);
        }
        result.addView(flagView, params);
        LinearLayout labels = new LinearLayout(getActivity());
        labels.setOrientation(LinearLayout.VERTICAL);
        RelativeLayout.LayoutParams textParams = LayoutFactory.createRelativeParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        textParams.addRule(RelativeLayout.CENTER_VERTICAL);
        textParams.addRule(RelativeLayout.RIGHT_OF, flagView.getId());
        if (supportsRtlMargins()) {
            textParams.addRule(RelativeLayout.END_OF, flagView.getId());
        }
        result.addView(labels, textParams);
        LinearLayout.LayoutParams subParams = LayoutFactory.createParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        subParams.gravity = Gravity.START | Gravity.CENTER_VERTICAL;
        nameView = new TextView(getActivity());
        nameView.setTextSize(16.0f);
        nameView.setTextColor(Color.BLACK);
        nameView.setTypeface(Typeface.create("sans-serif-light", Typeface.BOLD));
        labels.addView(nameView, subParams);
        subtitleView = new TextView(getActivity());
        subtitleView.setTextColor(Color.BLACK);
        subtitleView.setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL));
        labels.addView(subtitleView, subParams);
        return result;
    }

    public static OnCountrySelectedListener getListener(SelectCountryFragment fragment) {
        return fragment.listener;
    }

    public void setListener(OnCountrySelectedListener listener) {
        this.listener = listener;
    }

    public static List getFilteredCountries(SelectCountryFragment fragment) {
        return fragment.filteredCountries;
    }

    public interface OnCountrySelectedListener {
        void onCountrySelected(String name, String key);
    }

    public class CountryAdapter extends BaseAdapter {
        public List<Country> countries;

        public CountryAdapter(List<Country> countries) {
            this.countries = countries;
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0; the click handler uses the position instead.
            return 0;
        }

        @Override
        public Country getItem(int position) {
            return countries.get(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view;
            Country country = getItem(position);
            ViewHolder holder = null;
            // A null convertView means there is no recycled row, so a new one is built and its
            // views are stored in a ViewHolder tag; otherwise the holder is read back from the
            // tag.
            if (convertView == null) {
                holder = new ViewHolder();
                view = createItemView();
                // Reads the fields that createItemView has just set, so these views belong to the
                // new row.
                holder.flagView = flagView;
                holder.subtitleView = subtitleView;
                holder.nameView = nameView;
                view.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
                view = convertView;
            }
            holder.nameView.setText(country.getDisplayName());
            // The subtitle is hidden when it would repeat the name.
            if (country.getSecondaryName().equals(country.getDisplayName())) {
                holder.subtitleView.setVisibility(View.GONE);
            } else {
                holder.subtitleView.setText(country.getSecondaryName());
                holder.subtitleView.setVisibility(View.VISIBLE);
            }
            // The flag name is "f" plus the flag index padded to three digits, so index 7 gives
            // "f007" and index 123 gives "f123". The English locale keeps the digits ASCII.
            Bitmap flagImg = PaymentHelper.loadCountryFlag(getActivity(), String.format(new Locale("en"), "f%03d", Integer.valueOf(country.getFlagIndex())));
            if (flagImg != null) {
                holder.flagView.setImageBitmap(flagImg);
                holder.flagView.setVisibility(View.VISIBLE);
            } else {
                // With no image the flag is hidden, so the row shows only the labels.
                holder.flagView.setVisibility(View.GONE);
            }
            return view;
        }

        @Override
        public int getCount() {
            // Size of filteredCountries, since the adapter holds that list.
            return countries.size();
        }
    }

    /**
     * Per-row view references kept in the row's tag, so a recycled row is filled without being
     * rebuilt.
     */
    public static class ViewHolder {
        public TextView nameView;
        public TextView subtitleView;
        public ImageView flagView;
    }
}
