/*
 * Base dialog fragment that gives the payment screens shared helpers for localized strings,
 * prefixed preferences, pixel sizing and RTL checks. When the activity is created it starts a
 * background task that reads the "countries.dat" asset into Country records. That task fills this
 * instance's countriesByGroup as it reads, but it publishes the full list to the static countries
 * field only in onPostExecute, so that field stays null, or keeps its earlier value, until loading
 * finishes. It also takes the payment session from DeviceInfo; selectChannel updates that session
 * with the chosen channel and hands it to the activity held in activityRef. onCreate, onCreateView
 * and onResume set the dialog theme, title, outside-touch behaviour and window size.
 */
package com.brivetor.android.sdk.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.brivetor.android.sdk.BrivetorActivity;

import config.LanguageSettings;

import strings.StringResources;

import brivetor.common.DeviceInfo;
import brivetor.common.LayoutFactory;
import brivetor.common.StringUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import model.Country;
import model.PaymentChannel;
import model.PaymentForm;
import model.PreferenceStore;

public class BrivetorBaseFragment extends DialogFragment {
    /**
     * getDeclaredField finds only fields declared on this exact class, so showFragment can set
     * mDismissed and mShownByMe only if DialogFragment itself declares them.
     */
    public static final Class<?> dialogClass = DialogFragment.class;
    /**
     * Held weakly so a finished activity can be collected; selectChannel submits only while the
     * referent is still alive.
     */
    public static WeakReference<BrivetorActivity> activityRef = null;
    /**
     * Set in onActivityCreated; selectChannel writes the chosen channel into it and passes it on.
     */
    public PaymentForm session;
    /**
     * Shared by every fragment instance. It is null until a CountryLoader finishes, and each
     * finished load replaces the whole list.
     */
    public static List<Country> countries = null;
    

    /**
     * Countries keyed by Country.getGroup(), in file order within each group. The loader writes it
     * from its background thread while reading, and each load adds to it without clearing it.
     */
    public SparseArray<ArrayList<Country>> countriesByGroup = new SparseArray<>();

   
    
    /**
     * Delegates to DeviceInfo.dpToPx. Callers pass sizes such as 50 and use the result as pixel
     * padding.
     */
    public int dpToPx(float dp) {
        return DeviceInfo.dpToPx(getActivity(), dp);
    }

    /**
     * Picks the language code in priority order: DeviceInfo.getCountryCode, then LanguageSettings,
     * then the system locale. Only the system-locale fallback remaps Chinese: zh_TW, zh_HK and
     * zh_MO become "tw", while zh_CN stays "zh".
     */
    public String localize(String key) {
        String languageCode;
        if (!StringUtils.anyEmpty(DeviceInfo.getCountryCode())) {
            languageCode = DeviceInfo.getCountryCode();
        } else if (!StringUtils.anyEmpty(LanguageSettings.getLanguage())) {
            languageCode = LanguageSettings.getLanguage();
        } else {
            languageCode = Locale.getDefault().getLanguage();
            if (languageCode.equals("zh")) {
                String cc = Locale.getDefault().getCountry().toLowerCase();
                if (cc.equals("tw") || cc.equals("hk") || cc.equals("mo")) {
                    languageCode = "tw";
                }
            }
        }
        return StringResources.getString(getActivity(), key, languageCode);
    }

    
    /**
     * Each match overwrites the previous one, so the last match in list order wins. An empty name
     * matches every key and so returns the last country's name. The result is an empty string when
     * nothing matches or the list is not loaded yet.
     */
    public String findCountryName(String name) {
        String countryName = "";
        if (countries != null) {
            for (Country country : countries) {
                if (country.getKey().toLowerCase(Locale.ENGLISH).contains(name.toLowerCase())) {
                    countryName = country.getDisplayName();
                }
            }
        }
        return countryName;
    }

    /**
     * Every key gets the "BRIVETOR_" prefix, so putString("x", v) stores under "BRIVETOR_x". The
     * getters add the same prefix.
     */
    public void putString(String key, String value) {
        PreferenceStore.getInstance(getActivity()).putString("BRIVETOR_" + key, value);
    }

    public void putBoolean(String key, boolean state) {
        PreferenceStore.getInstance(getActivity()).putBoolean("BRIVETOR_" + key, state);
    }

    public boolean getBooleanPreference(String key) {
        return PreferenceStore.getInstance(getActivity()).getBoolean("BRIVETOR_" + key);
    }

    public String getPreference(String key) {
        return PreferenceStore.getInstance(getActivity()).getString("BRIVETOR_" + key);
    }

    public void loadCountries(Context context) {
        // Returns at once; the list is only published later, so callers cannot rely on countries
        // being set when this returns.
        new CountryLoader(context).execute();
    }

    public class CountryLoader extends AsyncTask<Void, Void, ArrayList<Country>> implements Comparator<Country> {
        public Context context;

        public CountryLoader(Context context) {
            this.context = context;
        }

        @Override
        public int compare(Country country1, Country country2) {
            // Orders two countries by secondary name.
            return country1.getSecondaryName().compareTo(country2.getSecondaryName());
        }

        
        
        @Override
        public ArrayList<Country> doInBackground(Void... params) {
            ArrayList<Country> countries = new ArrayList<>(233);
            BufferedReader reader = null;
            try {
                // Reads the asset as UTF-8, one Country per line; the line's position, starting at
                // 0 for the first line, is passed as recordCount.
                reader = new BufferedReader(new InputStreamReader(this.context.getApplicationContext().getAssets().open("countries.dat"), "UTF-8"));
                int recordCount = 0;
                while (true) {
                    String line = reader.readLine();
                    if (line == null) {
                        break;
                    }
                    Country country = new Country(this.context, line, recordCount);
                    countries.add(country);
                    ArrayList<Country> countriesForGroup = countriesByGroup.get(country.getGroup());
                    // A group's list is created the first time that group value appears.
                    if (countriesForGroup == null) {
                        countriesForGroup = new ArrayList<>();
                        countriesByGroup.put(country.getGroup(), countriesForGroup);
                    }
                    countriesForGroup.add(country);
                    recordCount++;
                }
            }
            catch (IOException e) {
                // On a read error the countries parsed so far are still returned and published, so
                // a failed load gives a partial or empty list rather than null.
                e.printStackTrace();
            }
            finally {
                // reader is null only when opening the asset failed.
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            return countries;
        }

        @Override
        public void onPostExecute(ArrayList<Country> result) {
            // Runs on the main thread after doInBackground, so the static list is swapped in whole
            // rather than seen half-built.
            BrivetorBaseFragment.countries = result;
        }
    }

   
    
    /**
     * Returns a new bitmap of the source scaled by scaleX and scaleY; a 100x60 source with 2 and
     * 0.5 gives 200x30. The last argument to createBitmap turns on filtering.
     */
    public Bitmap scaleBitmap(Bitmap bmp, float scaleX, float scaleY) {
        Bitmap bmpStretched = Bitmap.createBitmap(bmp.getWidth(), bmp.getHeight(), Bitmap.Config.ARGB_8888);
        int width = bmpStretched.getWidth();
        int height = bmpStretched.getHeight();
        Canvas canvas = new Canvas(bmpStretched);
        Matrix matrix = new Matrix();
        matrix.postScale(scaleX, scaleY);
        Bitmap resizedBitmap = Bitmap.createBitmap(bmp, 0, 0, width, height, matrix, true);
        canvas.drawBitmap(resizedBitmap, new Rect(0, 0, bmp.getWidth(), bmp.getHeight()), new Rect(0, 0, width, height), null);
        return resizedBitmap;
    }

    // Sets the dialog's private shown flags by reflection so it can be committed allowing state loss.
    public void showFragment(FragmentManager manager, String tag) {
        try {
            // Each field is set in its own try, so if one is missing it is only logged and the
            // other is still attempted.
            Field mDismissed = dialogClass.getDeclaredField("mDismissed");
            mDismissed.setAccessible(true);
            mDismissed.set(this, false);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e2) {
            e2.printStackTrace();
        }
        try {
            Field mShownByMe = dialogClass.getDeclaredField("mShownByMe");
            mShownByMe.setAccessible(true);
            mShownByMe.set(this, true);
        } catch (NoSuchFieldException e3) {
            e3.printStackTrace();
        } catch (IllegalAccessException e4) {
            e4.printStackTrace();
        }
        // commitAllowingStateLoss lets the add go through even after the activity has saved its
        // state, where a plain commit would throw.
        FragmentTransaction ft = manager.beginTransaction();
        ft.add(this, tag);
        ft.commitAllowingStateLoss();
    }

    public View createEmptyView() {
        // Placeholder row for an empty option list, padded 50 dp above and 20 dp below.
        TextView item = new TextView(getActivity());
        LinearLayout.LayoutParams params = LayoutFactory.createParamsWithGravity(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        item.setTextSize(16.0f);
        item.setTextColor(Color.BLACK);
        item.setPadding(0, dpToPx(50.0f), 0, dpToPx(20.0f));
        item.setText("\nNo payment options available\n");
        item.setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL));
        item.setLayoutParams(params);
        return item;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set in onCreate so the Material light dialog theme applies before the dialog is built.
        setStyle(STYLE_NORMAL, android.R.style.Theme_Material_Light_Dialog);
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // requestWindowFeature has to run before the dialog's content is set, which is why it
        // comes before the view is created.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().setCanceledOnTouchOutside(false);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Starts a fresh background load each time the activity is created; countries keeps its
        // previous value until that load completes.
        loadCountries(getActivity());
        // The cast fails if the config is not a PaymentForm. selectChannel depends on this field.
        session = (PaymentForm) DeviceInfo.getConfig();
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs once the dialog window exists. Width is the full display width, height is
        // WRAP_CONTENT, and the window is centred.
        int width = ((WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
        Window window = getDialog().getWindow();
        window.setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.CENTER);
    }

    public int getAccentColor() {
        return DeviceInfo.getAccentColor();
    }
    
    public static SparseArray getCountriesByGroup(BrivetorBaseFragment fragment){
        return fragment.countriesByGroup;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public boolean isRtlLayout() {
        // True when the current configuration lays views out right to left.
        return getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    }

    public boolean supportsRtlMargins() {
        // Returns true, so the subclass adds the start/end margin and alignment rules next to the
        // left/right ones.
        return true;
    }

    /**
     * Records the channel code in DeviceInfo's history, writes the code and name into session,
     * then submits. session must already be set by onActivityCreated and activityRef must be
     * assigned. If the activity has been collected, nothing is submitted, but the history and
     * session changes remain.
     */
    public void selectChannel(PaymentChannel channel) {
        DeviceInfo.getHistory().add(channel.getCode());
        session.setChannelId(channel.getCode()).setChannelName(channel.getName());
        if (activityRef.get() != null) {
            activityRef.get().submitPayment(session, false);
        }
    }
}
