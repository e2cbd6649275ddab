/*
 * Turns the cached payment configuration string into model objects for payment screens. The
 * methods that take a Context read that preference, parse it, and resolve method codes against
 * "pm_list". Country lookups first build a '|'-separated code list from the country's entry in
 * "pm_country". Each listed code found in "pm_list" then becomes a PaymentChannel through
 * parsePaymentMethod, which uses parsePaymentMethod's own call to parsePayTips, and is tagged with
 * its code. A separate used-method history is ranked by getUsedPaymentMethods and appended to a
 * country's popular codes. Malformed JSON is logged, and the method then returns its empty or null
 * default.
 */
package brivetor.common;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import model.FormField;
import model.FormStep;
import model.FormStepList;
import model.PaymentChannel;
import model.PreferenceStore;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the cached JSON string under "BRIVETOR_sp_pm_key", which holds a "pm_list" object keyed by
 * method code and a "pm_country" object keyed by country. Each lookup parses the whole string
 * again.
 */
public class PaymentMethods {

    /**
     * Get form information according to pmcode
     * @return List of Form informations
     */
    public static ArrayList<FormField> getPaymentForms(Context context, String pmcode) {
        // Stays null unless the method's form object is found, so the check at the end turns every
        // miss into an empty list instead of null.
        ArrayList<FormField> formFields = null;
        String pmlist = PreferenceStore.getInstance(context).getString("BRIVETOR_sp_pm_key");
        if(StringUtils.anyEmpty(pmlist)){
            return new ArrayList<>();
        }
        try {
            // Throws JSONException when the cached string is not a JSON object; the catch below
            // logs it and the method falls through to its empty-list return.
            JSONObject jObject = new JSONObject(pmlist);
            JSONObject pmListObject = jObject.optJSONObject("pm_list");

            JSONObject pmObject = pmListObject.optJSONObject(pmcode);
            // A missing method code or a method without a "form" object both leave formObject
            // null, so neither case reaches parseForms.
            JSONObject formObject = pmObject == null ? null : pmObject.optJSONObject("form");
            if(formObject != null){
                formFields = parseForms(formObject);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        if(formFields == null){
            return new ArrayList<FormField>();
        }
        return formFields;
    }


    /**
     * Get payment methods informations according to param pmcodes
     */
    public static ArrayList<PaymentChannel> getPaymentMethods(Context context, String[] pmCodes) {
        // Unlike the other branches, an empty cache returns this null directly, while a parse
        // failure after the list is created returns whatever was collected so far.
        ArrayList<PaymentChannel> paymentChannels = null;
        String pmlist = PreferenceStore.getInstance(context).getString("BRIVETOR_sp_pm_key");
        if(StringUtils.anyEmpty(pmlist)){
            return paymentChannels;
        }
        try {
            JSONObject jObject = new JSONObject(pmlist);
            JSONObject pmObjList = jObject.optJSONObject("pm_list");
            paymentChannels = new ArrayList<>();
            // Output order follows pmCodes, and codes absent from "pm_list" are skipped silently.
            // For example, {"x","y"} with only "y" configured yields one channel with code "y".
            for (String pm : pmCodes) {
                if(pmObjList.has(pm)){
                    PaymentChannel pmObj = parsePaymentMethod(pmObjList.optJSONObject(pm));
                    // The code is set from the lookup key because parsePaymentMethod reads only
                    // name, logo and pay tips from the object.
                    pmObj.setCode(pm);
                    paymentChannels.add(pmObj);
                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if(paymentChannels == null){
            return new ArrayList<PaymentChannel>();
        }
        return paymentChannels;
    }

    /**
     * Parse the string of Forms into the List of Form informations
     * @return List of Forms
     */
    public static ArrayList<FormField> parseForms(JSONObject pmForms){
        ArrayList<FormField> formFields = null;
        // optString returns an empty string rather than null when "show_order" is missing, so the
        // branch below is always taken.
        String showOrder = pmForms.optString("show_order" );

        if(showOrder != null){
            // Field order comes from this '|'-separated list, not from the object's own key order.
            // For example, "card|cvv" looks up "card" and then "cvv".
            String[] fieldKeys = showOrder.split("\\|");
            formFields = new ArrayList<>();
            FormField fFormField;
            for(String key:fieldKeys){
                JSONObject fieldObj = pmForms.optJSONObject(key);
                // Listed keys with no matching object, or whose value is not an object, are
                // skipped rather than producing an empty field.
                if(fieldObj == null){
                    continue;
                }
                fFormField = new FormField();
                fFormField.key = fieldObj.optString("key");
                fFormField.setType(fieldObj.optString("type"));
                fFormField.hint = fieldObj.optString("tips");
                fFormField.errorMessage = fieldObj.optString("errmsg");
                fFormField.pattern = fieldObj.optString("regex");
                fFormField.mask = fieldObj.optString("mask");
                // optBoolean yields false when "rememberable" is absent.
                fFormField.savable = fieldObj.optBoolean("rememberable");

                JSONObject valueList = fieldObj.optJSONObject("value");
                if(valueList!=null) {
                    // Options follow the order keys() yields them; options stays unset when "value"
                    // is absent.
                    Iterator<String> keys = valueList.keys();

                    ArrayList<FormStep> vList = new ArrayList<>();
                    FormStep f;
                    while (keys.hasNext()) {
                        f = new FormStep();
                        f.key = keys.next();
                        // Each option keeps its JSON key as FormStep.key and that key's value,
                        // read as text, as FormStep.value.
                        f.value = valueList.optString(f.key);
                        vList.add(f);
                    }
                    fFormField.options = vList;
                }
                formFields.add(fFormField);
            }

        }

        return formFields;
    }

    public static <T> T[] concat(T[] first, T[] second) {
        // Arrays.copyOf keeps the runtime array type of first and pads it with nulls up to the
        // combined length, which arraycopy then fills. For example, lengths 2 and 3 give a
        // 5-element array with first's items at 0 to 1 and second's at 2 to 4.
        T[] result = Arrays.copyOf(first, first.length + second.length);
        System.arraycopy(second, 0, result, first.length, second.length);
        return result;
    }


    /**
     * Get the list of payment methods used by user, these methods will be considered more popular methods.
     *
     * @return Used payment methods
     */
    public static String[] getUsedPaymentMethods(Context context){
        // "BRIVETOR_USED_PM" is a '|'-separated history; null when nothing has been stored.
        String pmUsed = PreferenceStore.getInstance(context).getString("BRIVETOR_USED_PM");
        // An empty history gives null, and getPopularAndUsedPaymentMethods checks for null before
        // merging.
        if(StringUtils.anyEmpty(pmUsed)) return null;
        String[] pmUsedCodes = pmUsed.split("\\|");

        Map<String, Integer> map = new HashMap<>();
        for (String t : pmUsedCodes) {
            // Counts how many times each code appears in the history. For example, "A|B|A|C|A|B|D"
            // gives A=3, B=2, C=1, D=1.
            map.put(t, map.get(t) == null ? 1 : (map.get(t) + 1));
        }
        List<Map.Entry<String, Integer>> listData = new ArrayList<> (map.entrySet());
        // Collections.sort is stable, so codes with equal counts keep the HashMap's iteration
        // order, and which of them survives the cut below depends on that order.
        Collections.sort(listData, new Comparator<Map.Entry<String, Integer>>() {
            @Override
            public int compare(Map.Entry<String, Integer> o1, Map.Entry<String, Integer> o2) {
                // Descending order
                return (o2.getValue()).compareTo( o1.getValue());
            }
        });

        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < listData.size(); i++) {
            // Only the three highest-ranked codes are kept. In the example above, A and B come
            // first and then one of C or D follows.
            if(i < 3) {
                sb.append(listData.get(i).getKey() + "|");
            }
        }
        // The trailing '|' leaves an empty last piece, which String.split drops. "A|B|C|" becomes
        // {"A","B","C"}.
        return sb.toString().split("\\|");

    }

    /**
     * Get more payment methods
     */
    public static ArrayList<PaymentChannel> getMorePaymentMethods(Context context, String country) {
        String pmlist = PreferenceStore.getInstance(context).getString("BRIVETOR_sp_pm_key");
        if(StringUtils.anyEmpty(pmlist)){
            // A missing cache gives null, while a cache without a matching country gives an empty
            // list at the end.
            return null;
        }
        // When DeviceInfo.isAllowedCode accepts the code, the country's own entry is ignored and
        // the "global" entry is read instead.
        if(DeviceInfo.isAllowedCode(country)){
            country = "global";
        }
        try {
            JSONObject jObject = new JSONObject(pmlist);
            JSONObject pmCountryObject = jObject.optJSONObject("pm_country");
            JSONObject countryObject = pmCountryObject.optJSONObject(country);
            if(countryObject != null){
                // Reads only the "more" codes. getPopularPaymentMethods uses the same lookup with
                // "popular" codes placed in front.
                String pmsInCountry = countryObject.optString("more");

                // The split always yields at least one element, so the length check below passes
                // whenever the country entry exists.
                String[] pmCountry = pmsInCountry.split("\\|");
                if (pmCountry.length > 0) {
                    ArrayList<PaymentChannel> paymentChannels = new ArrayList<>();
                    JSONObject pmObjList = jObject.optJSONObject("pm_list");
                    for (String pm : pmCountry) {
                        // Codes listed for the country but missing from "pm_list" are dropped, and
                        // the output keeps the listed order.
                        if(pmObjList.has(pm)){
                            PaymentChannel pmObj = parsePaymentMethod(pmObjList.optJSONObject(pm));
                            pmObj.setCode(pm);
                            paymentChannels.add(pmObj);
                        }
                    }

                    return paymentChannels;
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return new ArrayList<>();
    }

    /**
     * Parse the string of Pay Tips into the Pay Tips informations
     * @return Pay Tips
     */
    public static FormStepList parsePayTips(JSONObject payTips) {
        // title and description become empty strings when absent, and steps stays unset when
        // "pay_steps" is missing.
        FormStepList formStepList = new FormStepList();
        formStepList.title = payTips.optString("title");
        formStepList.description = payTips.optString("description");

        JSONObject payStepsObj = payTips.optJSONObject("pay_steps");
        if(payStepsObj !=null) {
            // Steps follow the order in which keys() yields them. Each step keeps its key and that
            // key's value, read as text.
            Iterator<String> keys = payStepsObj.keys();

            ArrayList<FormStep> vList = new ArrayList<>();
            FormStep step;
            while (keys.hasNext()) {
                step = new FormStep();
                step.key = keys.next();
                step.value = payStepsObj.optString(step.key);
                vList.add(step);
            }
            formStepList.steps = vList;
        }

        return formStepList;
    }

    /**
     * Get Pay Tips
     * @return  the Pay Tips information
     */
    public static FormStepList getPayTips(Context context, String pmcode) {
        String pmlist = PreferenceStore.getInstance(context).getString("BRIVETOR_sp_pm_key");
        if(StringUtils.anyEmpty(pmlist)){
            // Returns null for a missing cache, an unknown code, a method without "pay_tips", or a
            // parse failure, so callers get no empty FormStepList in any of these cases.
            return null;
        }

        try {
            JSONObject jObject = new JSONObject(pmlist);
            JSONObject pmListObject = jObject.optJSONObject("pm_list");
            JSONObject pmObject = pmListObject.optJSONObject(pmcode);

            if(pmObject != null) {
                //pay tips
                JSONObject payTips = pmObject.optJSONObject("pay_tips");
                if (payTips != null) {
                    // parsePaymentMethod builds the same FormStepList from the same "pay_tips"
                    // object, so this returns what PaymentChannel.getPayTips would hold for the
                    // code.
                    return parsePayTips(payTips);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Parse the string of Payment Methods into the Payment Methods informations
     * @return Payment Methods informations
     */
    public static PaymentChannel parsePaymentMethod(JSONObject pmObject) {
        PaymentChannel paymentMethod = new PaymentChannel();
        // optString gives an empty string for a missing name or logo, so these setters receive an
        // empty string rather than null.
        paymentMethod.setName(pmObject.optString("name"));
        paymentMethod.setLogo(pmObject.optString("logo"));
        JSONObject payTipsObj = pmObject.optJSONObject("pay_tips");
        // Pay tips stay unset on the channel when the method has no "pay_tips" object.
        if(payTipsObj != null) {
            paymentMethod.setPayTips(parsePayTips(payTipsObj));
        }
        return paymentMethod;
    }

    /**
     * Get the name of payment method
     * @return name of Payment Channel
     */
    public static String getPaymentMethodName(Context context, String pmcode) {
        String pmlist = PreferenceStore.getInstance(context).getString("BRIVETOR_sp_pm_key");
        if(StringUtils.anyEmpty(pmlist)){
            // There are three distinct results: null when nothing is cached, "" when the code is
            // unknown or parsing fails, and the stored name otherwise.
            return null;
        }

        try {
            JSONObject jObject = new JSONObject(pmlist);
            JSONObject pmListObject = jObject.optJSONObject("pm_list");
            JSONObject pmObject = pmListObject.optJSONObject(pmcode);

            if(pmObject != null) {
                return pmObject.optString("name");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return "";
    }

    /**
     * Get popular and more payment methods in the country
     */
    public static ArrayList<PaymentChannel> getPopularPaymentMethods(Context context, String country) {
        String pmlist = PreferenceStore.getInstance(context).getString("BRIVETOR_sp_pm_key");
        if(StringUtils.anyEmpty(pmlist)){
            return null;
        }
        if(DeviceInfo.isAllowedCode(country)){
            country = "global";
        }
        try {
            JSONObject jObject = new JSONObject(pmlist);
            JSONObject pmCountryObject = jObject.optJSONObject("pm_country");
            JSONObject countryObject = pmCountryObject.optJSONObject(country);
            if(countryObject != null){
                // Popular codes come first and "more" codes after them. For example, popular "a|b"
                // and more "c" give "a|b|c". A code listed in both appears twice in the result.
                String pmsInCountry = countryObject.optString("popular") + "|" + countryObject.optString("more");

                String[] pmCountry = pmsInCountry.split("\\|");
                if (pmCountry.length > 0) {
                    ArrayList<PaymentChannel> paymentChannels = new ArrayList<>();
                    JSONObject pmObjList = jObject.optJSONObject("pm_list");
                    for (String pm : pmCountry) {
                        if(pmObjList.has(pm)){
                            PaymentChannel pmObj = parsePaymentMethod(pmObjList.optJSONObject(pm));
                            pmObj.setCode(pm);
                            paymentChannels.add(pmObj);
                        }
                    }

                    return paymentChannels;
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return new ArrayList<>();
    }

    public static PaymentChannel getPaymentMethod(Context context, String pmCode){
        String pmlist = PreferenceStore.getInstance(context).getString("BRIVETOR_sp_pm_key");
        if(StringUtils.anyEmpty(pmlist)){
            // Returns null both when nothing is cached and when the code is unknown, unlike the
            // list getters, which return empty lists for unknown codes.
            return null;
        }
        try {
            JSONObject jObject = new JSONObject(pmlist);
            JSONObject pmListObject = jObject.optJSONObject("pm_list");
            JSONObject pmObject = pmListObject.optJSONObject(pmCode);
            if(pmObject != null){
                PaymentChannel pmObj = parsePaymentMethod(pmObject);
                pmObj.setCode(pmCode);
                return pmObj;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Get popular and used payment methods field in the country
     */
    public static ArrayList<PaymentChannel> getPopularAndUsedPaymentMethods(Context context, String country) {
        String pmlist = PreferenceStore.getInstance(context).getString("BRIVETOR_sp_pm_key");
        if(StringUtils.anyEmpty(pmlist)){
            return null;
        }
        if(DeviceInfo.isAllowedCode(country)){
            country = "global";
        }
        try {
            JSONObject jObject = new JSONObject(pmlist);
            JSONObject pmCountryObject = jObject.optJSONObject("pm_country");
            JSONObject countryObject = pmCountryObject.optJSONObject(country);
            if(countryObject != null){
                // The used codes are at most three, ranked by how often each appears in the
                // history.
                String[] pmsUsedCodes = getUsedPaymentMethods(context);
                String[] pmCountry;
                if(pmsUsedCodes != null && pmsUsedCodes.length > 0){
                    // The used codes are appended after the country's popular codes without
                    // removing duplicates. For example, popular {"a","b"} plus used {"b","c"}
                    // gives a, b, b, c, and "b" yields two channels.
                    pmCountry = concat(countryObject.optString("popular").split("\\|"), pmsUsedCodes);
                }else{
                    pmCountry = countryObject.optString("popular").split("\\|");
                }

                if (pmCountry.length > 0) {
                    ArrayList<PaymentChannel> paymentChannels = new ArrayList<>();
                    JSONObject pmObjList = jObject.optJSONObject("pm_list");
                    for (String pm : pmCountry) {
                        if(pmObjList.has(pm)){
                            PaymentChannel pmObj = parsePaymentMethod(pmObjList.optJSONObject(pm));
                            pmObj.setCode(pm);
                            paymentChannels.add(pmObj);
                        }
                    }

                    return paymentChannels;
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return new ArrayList<>();
    }

    /**
     * Check if the country is supported
     * @return true if supported otherwise false
     */
    public static boolean isCountrySupported(Context context, String country) {
        String pmlist = PreferenceStore.getInstance(context).getString("BRIVETOR_sp_pm_key");
        if(StringUtils.anyEmpty(pmlist)){
            return false;
        }
        try {
            JSONObject jObject = new JSONObject(pmlist);
            JSONObject pmCountryObject = jObject.optJSONObject("pm_country");
            // The raw country code is checked here, without the "global" substitution the list
            // getters apply, so it can return false for a country that those getters still serve.
            JSONObject countryObject = pmCountryObject.optJSONObject(country);
            if(countryObject != null){
                return true;
            }else{
                return false;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }


}
