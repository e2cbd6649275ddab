/*
 * Builds the content of a payment dialog in code, either from the form held in the global config
 * or from a PaymentItem passed as an argument. Each field descriptor becomes an edit, select, date
 * or checkbox view, and each view is kept in formViews in the order it was added. The Continue
 * button later walks that list in the same order: it validates each view, writes values into the
 * payment config and, depending on the checkboxes, into preferences, then asks the host activity
 * to submit. The host is held in a static weak reference set by the factory methods, and the
 * button, cancel and dismiss handlers all reach the host through it.
 */
package com.brivetor.android.sdk.ui;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.RippleDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.fragment.app.FragmentActivity;

import com.brivetor.android.sdk.BrivetorActivity;
import com.brivetor.android.sdk.ui.widget.FormDate;
import com.brivetor.android.sdk.ui.widget.FormEdit;
import com.brivetor.android.sdk.ui.widget.FormSelect;
import com.brivetor.android.sdk.ui.widget.MDButton;

import brivetor.common.DeviceInfo;
import brivetor.common.LayoutFactory;
import brivetor.common.PaymentHelper;
import brivetor.common.PaymentMethods;
import brivetor.common.StringUtils;
import brivetor.common.TintUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import model.FormField;
import model.FormStep;
import model.FormStepList;
import model.PaymentConfig;
import model.PaymentForm;
import model.PaymentItem;

/**
 * Runs as a dialog, since it calls getDialog(). The helpers used here but not declared in this
 * class (localize, putString, putBoolean, getPreference, dpToPx, getAccentColor, activityRef) are
 * inherited.
 */
public class FillFormPaymentFragment extends BrivetorBaseFragment {

    public static final String TAG = "FillFormPaymentFragment";

    /**
     * Every view that addFormField created and attached, in creation order. This order sets the
     * validation order on Continue and, through its first entry, the keyboard mode.
     */
    public ArrayList<View> formViews = new ArrayList<>();

    /**
     * Created only for a type-2 field. Its state is stored under "saveAdded", and on Continue it
     * decides whether each edit value is saved or blanked in preferences.
     */
    public CheckBox savedCheckBox;
    /**
     * Created only when at least one field is savable. Its state is stored under "saveNeeded", and
     * it takes part in the same value saving on Continue.
     */
    public AppCompatCheckBox rememberCheckBox;
    /**
     * Set once any field is savable and not reset afterwards, so it stays true for the life of
     * this instance.
     */
    public boolean showRememberMe;
    /**
     * Filled from DeviceInfo.getConfig() in onCreateView. It is the object submitted when the
     * button was built with needSave true.
     */
    public PaymentForm paymentForm;

    /**
     * Holds one shared instance, which the JVM creates when this holder class is first
     * initialized, on the first fetchInstance call. That instance gets no arguments bundle and
     * does not touch activityRef.
     */
    public static class InstanceHolder {
        public static final FillFormPaymentFragment instance = new FillFormPaymentFragment();

        public static FillFormPaymentFragment getInstance() {
            return instance;
        }
    }

    /**
     * Returns the lazily created shared instance rather than a new fragment.
     */
    public static final FillFormPaymentFragment fetchInstance() {
        return InstanceHolder.getInstance();
    }

    /**
     * Sets an empty bundle so getArguments() is non-null in onCreateView and the form view is
     * chosen. The assignment to activityRef is static, so it replaces the host for every instance
     * of this class.
     */
    public static FillFormPaymentFragment createForActivity(BrivetorActivity activity) {
        FillFormPaymentFragment fragment = new FillFormPaymentFragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        activityRef = new WeakReference<>(activity);
        return fragment;
    }

    /**
     * Stores the response under "Pay_Response", which makes onCreateView build the response view
     * instead of the form view. It also replaces the static host reference.
     */
    public static FillFormPaymentFragment createWithResponse(BrivetorActivity activity, PaymentItem response) {
        FillFormPaymentFragment fragment = new FillFormPaymentFragment();
        Bundle args = new Bundle();
        args.putSerializable("Pay_Response", response);
        fragment.setArguments(args);
        activityRef = new WeakReference<>(activity);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // A tap outside cancels the dialog, and that cancel reaches onCancel, which cancels the
        // payment on the host.
        getDialog().setCanceledOnTouchOutside(true);


        // The global config is cast to PaymentForm and kept in the field, because the needSave
        // branch of the Continue button submits it later.
        paymentForm = (PaymentForm) DeviceInfo.getConfig();
        View parentView = null;
        // A response argument takes precedence. Only without one is the form from the config used,
        // and if both are absent the method returns null.
        if (getArguments().getSerializable("Pay_Response") != null) {
            parentView = createResponseView((PaymentItem) getArguments().getSerializable("Pay_Response"));
        } else if (paymentForm != null) {
            parentView = createFormView(paymentForm);
        }
        return parentView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the checkbox references. The Continue handler checks them for null before it
        // writes any field values to preferences.
        savedCheckBox = null;
        rememberCheckBox = null;
    }

    @Override
    public void onDismiss( DialogInterface dialog ) {
        super.onDismiss(dialog);

        final FragmentActivity activity = getActivity();
        if (activity instanceof DialogInterface.OnDismissListener) {
            // The dismiss is forwarded only when the current activity is a dismiss listener and
            // the stored host has a non-empty paymentStatus. Otherwise it is swallowed.
            if (activityRef == null || activityRef.get() == null || StringUtils.anyEmpty(activityRef.get().paymentStatus)) {
                return;
            }
            ((DialogInterface.OnDismissListener) activity).onDismiss(dialog);
        }
    }

    @Override
    public void onCancel( DialogInterface dialog ) {
        // Cancelling goes to the host in activityRef, which may not be the same object as
        // getActivity().
        if (activityRef.get() != null) {
            activityRef.get().cancelPayment();
        }
    }

    /**
     * Maps field.type to a view. Types 1, 4, 6, 7 and 9 give a FormEdit, 2 a CheckBox, 3 a
     * FormSelect, and 5 and 8 a FormDate. Any other type returns null and adds nothing to root or
     * formViews.
     */
    @SuppressLint("NewApi")
    public View addFormField(ViewGroup root, final FormField field) {
        TextView view = null;
        switch (field.type) {
            case 1:
            case 4:
            case 6:
            case 7:
            case 9:
                final FormEdit formEdit = new FormEdit(getActivity());
                formEdit.setId(1);
                formEdit.setFormType(field.type);
                formEdit.setTag(field.key);
                formEdit.setHint(field.hint);
                formEdit.setMask(field.mask);
                formEdit.setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL));
                // A value stored earlier under the field's key pre-fills the edit, and the cursor
                // is moved to its end.
                String pref = getPreference(field.key);
                // In RTL layouts, gravity, alignment, text direction and layout direction all
                // start from the right.
                if (isRtlLayout()) {
                    formEdit.setGravity(Gravity.START);
                    formEdit.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START);
                    formEdit.setTextDirection(View.TEXT_DIRECTION_ANY_RTL);
                    formEdit.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
                }
                if (!StringUtils.anyEmpty(pref)) {
                    formEdit.setText(pref);
                    formEdit.setSelection(formEdit.getText().length());
                }
                // Type 4 uses type validator LUHN with the field's error message and never gets the
                // pattern validator below.
                if (4 == field.type) {
                    formEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
                    formEdit.setTypeValidator(FormEdit.LUHN, field.errorMessage);
                } else {
                    if (6 == field.type || 5 == field.type || 8 == field.type) {
                        formEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
                    } else if (7 == field.type) {
                        formEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
                        // Email fields prefer the localized "EMAIL" hint and fall back to
                        // field.hint when that text is empty.
                        formEdit.setHint(StringUtils.anyEmpty(localize("EMAIL")) ? field.hint : localize("EMAIL"));
                    } else if (9 == field.type) {
                        formEdit.setInputType(InputType.TYPE_CLASS_PHONE);
                    }
                    if (!StringUtils.anyEmpty(field.pattern)) {
                        if (7 == field.type) {
                            // For email the error text comes from localize("EMAIL_ERROR_MSG"), not
                            // from field.errorMessage. For example, a pattern "/x+/" is passed on
                            // as "x+".
                            String validString = field.pattern;
                            String errorString = localize("EMAIL_ERROR_MSG");
                            // The e-mail pattern comes wrapped in delimiters, which are stripped here.
                            formEdit.setPatternValidator(0, errorString, validString.substring(1, validString.length() - 1));
                        } else {
                            String validString = field.pattern;
                            String errorString = field.errorMessage;
                            formEdit.setPatternValidator(0, errorString, validString);
                        }
                    }
                }
                // Validates when focus leaves the field. This gives early feedback, and the
                // Continue button validates again in any case.
                formEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        if (!hasFocus) {
                            formEdit.validate();
                        }
                    }
                });

                // Adds accent tinting and returns the same FormEdit, so it becomes the view that
                // is added below.
                view = styleEditField(formEdit);
                break;
            case 2:
                // The listener is attached before setChecked(true). A new CheckBox starts
                // unchecked, so that call changes its state, fires the listener, and stores
                // "saveAdded" as true.
                savedCheckBox = new CheckBox(getActivity());

                savedCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged( CompoundButton buttonView, boolean isChecked ) {
                        if (isChecked) {
                            putBoolean("saveAdded", true);
                        }
                        else {
                            putBoolean("saveAdded", false);
                        }
                    }
                });
                savedCheckBox.setText(localize("REMEMBER_ME"));
                savedCheckBox.setChecked(true);
                TintUtils.tintCheckBox(savedCheckBox, getAccentColor());
                view = savedCheckBox;
                break;
            case 3:

                // The select is validated with field.errorMessage, filled from field.options, and
                // checked again on focus loss.
                final FormSelect formSelect = new FormSelect(getActivity());
                formSelect.setTag(field.key);
                formSelect.setHint(field.hint);
                formSelect.setValidator(field.errorMessage);
                formSelect.setData(field.options);
                formSelect.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        if (!hasFocus) {
                            formSelect.validate();
                        }
                    }
                });
                // The arrow is drawn at 66 of 255 alpha, about 26% opacity. mutate() keeps this
                // alpha change off other users of the same drawable state.
                Drawable drawable = new BitmapDrawable(getResources(), PaymentHelper.loadBrandImage(getContext(), "expand_more"));
                //Apply opacity to arrow image.
                drawable.mutate().setAlpha(66);
                // Sets fixed 60-pixel bounds, which are not scaled by density.
                drawable.setBounds(0, 0, 60, 60);
                // Relative drawables put the arrow on the end side, which is the right in LTR and
                // the left in RTL.
                formSelect.setCompoundDrawablesRelative(null, null, drawable, null);
                TintUtils.tintEditText(formSelect, getAccentColor());
                view = formSelect;
                break;
            case 5:
            case 8:
                // view and formDate are the same object, so the setters called through view apply
                // to the date field.
                final FormDate formDate = new FormDate(getActivity());
                view = formDate;
                formDate.setFormType(field.type);
                view.setTag(field.key);
                view.setHint(field.hint);

                formDate.setMask(field.mask);
                view.setInputType(InputType.TYPE_CLASS_NUMBER);
                view.setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL));
                // The date theme is the field type itself, either 5 or 8.
                if (5 == field.type) {
                    formDate.setDateTheme(5);
                } else  if (8 == field.type) {
                    formDate.setDateTheme(8);
                }

                view.setInputType(InputType.TYPE_CLASS_NUMBER);
                // Date fields always use the pattern validator with field.errorMessage and
                // field.pattern.
                formDate.setPatternValidator(14, field.errorMessage, field.pattern);
                view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        if (!hasFocus) {
                            formDate.validate();
                        }
                    }
                });
                TintUtils.tintEditText(formDate, getAccentColor());
                // SRC_ATOP recolours the underline background to the accent colour while keeping
                // its shape.
                view.getBackground().setColorFilter(getAccentColor(), PorterDuff.Mode.SRC_ATOP);
                break;
        }
        // Only views that were built are tracked and attached, each one matching the parent's
        // width.
        if (view != null) {
            formViews.add(view);
            root.addView(view, LayoutFactory.createParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        return view;
    }

    /**
     * Starts from the stored "saveNeeded" value and then forces it to checked. If the stored value
     * was false, setChecked(true) fires the listener and stores true; if it was true, it stays
     * true. Either way "saveNeeded" ends true.
     */
    public final void addRememberMeCheckBox( LinearLayout linear ) {
        rememberCheckBox = new AppCompatCheckBox(getActivity());
        rememberCheckBox.setText(localize("REMEMBER_ME"));
        // Not focusable, so it takes no focus away from the edit fields.
        rememberCheckBox.setFocusable(false);
        rememberCheckBox.setChecked(getBooleanPreference("saveNeeded"));
        rememberCheckBox.setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL));
        rememberCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged( CompoundButton buttonView, boolean isChecked ) {
                if (isChecked) {
                    putBoolean("saveNeeded", true);
                }
                else {
                    putBoolean("saveNeeded", false);
                }
            }
        });
        rememberCheckBox.setChecked(true);
        linear.addView(rememberCheckBox, LayoutFactory.createParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        TintUtils.tintCheckBox(rememberCheckBox, getAccentColor());
    }

    /**
     * Builds the views for each field in order, then appends the remember-me box if any field is
     * savable. A null list returns at once, so no box is added and the keyboard mode is left
     * unchanged.
     */
    public final void addFormFields(ArrayList<FormField> fields, LinearLayout linear) {
        if (fields == null) {
            return;
        }

        for (FormField field : fields) {
            addFormField(linear, field);
            if (field.savable) {
                showRememberMe = true;
            }
        }

        if (showRememberMe) {
            addRememberMeCheckBox(linear);
        }

        // Codes each tracked view by kind, with edit as 7, select as 3 and date as 5. CheckBoxes
        // get no code.
        List<Integer> views = new ArrayList<>();
        for (View form : formViews) {
            if (form instanceof FormEdit) {
                views.add(7);
            } else if (form instanceof FormSelect) {
                views.add(3);
            } else if (form instanceof FormDate) {
                views.add(5);
            }
        }

        // Only the first coded view decides the keyboard mode. For example, if a select comes
        // first the keyboard stays hidden, while an edit first shows it at once.
        if (views.size() > 0) {
            if (views.get(0) == 3 || views.get(0) == 5) {
                getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            } else {
                getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
            }
        }
    }

    /**
     * Nests a padded root, a viewport-filling ScrollView, an inner column with title and divider,
     * and a margined column. That last column holds the fields, the tips and the Continue button.
     */
    public final View createFormView(PaymentForm paymentForm) {
        // The padding and margins are in dp and converted to pixels, so they scale with screen
        // density.
        int mMargin = dpToPx(5.0F);
        int mParentMargin = dpToPx(15.0F);
        int mAverageMargin = dpToPx(17.0F);
        /* Parent LinearLayout */
        LinearLayout parent = LayoutFactory.createSizedLinearLayout(getActivity(), LinearLayout.VERTICAL, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        parent.setPadding(mParentMargin, mAverageMargin, mParentMargin, mAverageMargin);

        ScrollView scroll = new ScrollView(getActivity());
        LinearLayout.LayoutParams params = LayoutFactory.createParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        scroll.setFillViewport(true);
        parent.addView(scroll, params);
        /* Add the following to the Scroll view */
        LinearLayout linear = LayoutFactory.createSizedLinearLayout(getActivity(), LinearLayout.VERTICAL, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        scroll.addView(linear);
        /* Child LinearLayout #2 */
        final LinearLayout linearTwo = LayoutFactory.createMarginLinearLayout(getActivity(), LinearLayout.VERTICAL, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0, mMargin, 0, 0);
        /* Form Label */
        final TextView textView = new TextView(getActivity());
        LinearLayout.LayoutParams textViewParams = LayoutFactory.createParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        textViewParams.gravity = Gravity.LEFT;
        textView.setPadding(0, mMargin, 0, mMargin);
        String name = paymentForm.getName();
        // Uses the form's own name, falling back to the display name of its payment method when
        // the name is empty.
        textView.setText(!StringUtils.anyEmpty(name) ? name : PaymentMethods.getPaymentMethodName(getActivity(), paymentForm.getPaymentMethod()));
        textView.setTextSize(20);
        textView.setTextColor(Color.BLACK);
        textView.setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL));
        linear.addView(textView, textViewParams);


        linear.addView(LayoutFactory.createDivider(getActivity()));
        linear.addView(linearTwo);

        addFormFields(paymentForm.getFields(), linearTwo);

        TextView tips = new TextView(getActivity());

        StringBuilder content = new StringBuilder();
        // Joins each tip step as "key : value" on its own line. Nothing is added when no list
        // exists for the method.
        FormStepList list = PaymentMethods.getPayTips(getActivity(), paymentForm.getPaymentMethod());
        if (list != null) {
            for (FormStep formStep : list.getSteps()) {
                // The "steps_count" entry is left out of the displayed text.
                if (!formStep.key.equals("steps_count")) {
                    content.append(formStep.key + " : " + formStep.value + "\n");
                }
            }
        }
        String data = content.toString();
        tips.setText(data);
        tips.setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL));
        linearTwo.addView(tips, textViewParams);

        // With needSave true, Continue submits paymentForm, and the button sits inside the
        // margined column.
        addContinueButton(linearTwo, true);

        return parent;
    }

    /**
     * Uses the same nested layout as createFormView but without tips. The title and fields come
     * from the response.
     */
    public View createResponseView(PaymentItem response) {

        int mMargin = dpToPx(5.0F);
        int mParentMargin = dpToPx(15.0F);
        int mAverageMargin = dpToPx(17.0F);
        /* Parent LinearLayout */
        LinearLayout parent = LayoutFactory.createSizedLinearLayout(getActivity(), LinearLayout.VERTICAL, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        parent.setPadding(mParentMargin, mAverageMargin, mParentMargin, mAverageMargin);

        ScrollView scroll = new ScrollView(getActivity());
        LinearLayout.LayoutParams params = LayoutFactory.createParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        scroll.setFillViewport(true);
        parent.addView(scroll, params);
        /* Add the following to the Scroll view */
        LinearLayout linear = LayoutFactory.createSizedLinearLayout(getActivity(), LinearLayout.VERTICAL, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        scroll.addView(linear);
        /* Child LinearLayout #2 */
        final LinearLayout linearTwo = LayoutFactory.createMarginLinearLayout(getActivity(), LinearLayout.VERTICAL, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0, mMargin, 0, 0);
        /* Title label */
        final TextView title = new TextView(getActivity());
        LinearLayout.LayoutParams titleParams = LayoutFactory.createParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        title.setTextSize(18);
        title.setPadding(0, mMargin, 0, mMargin);
        title.setTextColor(Color.BLACK);
        // A null title leaves the label empty but still adds it, so the divider and spacing stay
        // in place.
        if (response.getTitle() != null) {
            title.setText(response.getTitle());
        }
        title.setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL));
        linear.addView(title, titleParams);
        /* horizontal rule */
        linear.addView(LayoutFactory.createDivider(getActivity()));
        /* Add the other children (EditTexts, custom views, etc) to the inner linear layout. */
        linear.addView(linearTwo);

        addFormFields(response.getFields(), linearTwo);

        // With needSave false, Continue submits the host's current payment config. Here the button
        // is added to the outer column, after the margined one.
        addContinueButton(linear, false);

        return parent;
    }

    /**
     * Sets the focused text colour and the tint from the accent colour, then returns the same
     * instance for use as a return value.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public final FormEdit styleEditField(FormEdit formEdit) {
        TintUtils.setFocusedTextColor(formEdit, getAccentColor());
        TintUtils.tintEditText(formEdit, getAccentColor());

        // SRC_ATOP paints the underline background in the colour from getAccentColor(), keeping
        // its shape.
        formEdit.getBackground().setColorFilter(getAccentColor(), PorterDuff.Mode.SRC_ATOP);
        return formEdit;
    }

    /**
     * Wraps the state-based accent background in a ripple that shows grey 0xFF999999 while
     * pressed.
     */
    public final void applyRippleBackground(View view) {
        Drawable drawable = createButtonBackground();
        int[][] states = new int[][]{
                new int[]{android.R.attr.state_pressed} // pressed
        };
        int[] colors = new int[]{
                0xFF999999
        };

        ColorStateList colorStateList = new ColorStateList(states, colors);
        RippleDrawable rippleDrawable = new RippleDrawable(colorStateList, drawable, null);
        view.setBackground(rippleDrawable);
    }

    /**
     * Builds an accent background with 6-pixel corners, plus a darkened copy of the accent colour
     * for interaction states.
     */
    public Drawable createButtonBackground() {
        StateListDrawable states = new StateListDrawable();

        GradientDrawable hover = new GradientDrawable();
        hover.setColor(DeviceInfo.darkenColor(getAccentColor()));
        hover.setCornerRadius(6); // Sets 6px as corner radius

        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(getAccentColor());
        drawable.setCornerRadius(6); // Sets 6px as corner radius

        // A StateListDrawable uses the first state set that matches. So pressed or focused views
        // get the darkened colour, whether or not they are enabled.
        states.addState(new int[]{android.R.attr.state_pressed, android.R.attr.state_enabled}, hover );
        states.addState(new int[]{android.R.attr.state_focused, android.R.attr.state_enabled}, hover );
        states.addState(new int[]{android.R.attr.state_focused}, hover );
        states.addState(new int[]{android.R.attr.state_pressed}, hover );
        states.addState(new int[]{android.R.attr.state_focused}, hover );
        states.addState(new int[]{android.R.attr.state_enabled}, drawable );
        // The empty state set matches any state, so a disabled button that is neither pressed nor
        // focused still shows the plain accent.
        states.addState(new int[]{}, drawable );
        return states;
    }

    /**
     * Adds a row with an optional logo on the start side and the Continue button on the end side.
     * The button's handler validates formViews and then submits.
     */
    public final void addContinueButton(ViewGroup parent, final boolean needSave) {
        int mTopParentMarginVar = dpToPx(10.0F);
        int mSidePaddingVar = dpToPx(30.0F);
        /* Relative Layout with center vertical gravity and align items to extreme */
        ViewGroup relative = LayoutFactory.createSizedRelativeLayout(getActivity(), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        /* ImageView */
        final ImageView img = new ImageView(getActivity());
        RelativeLayout.LayoutParams imgParams = LayoutFactory.createRelativeParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        imgParams.addRule(RelativeLayout.CENTER_VERTICAL);
        imgParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        // The left and right rules always apply. On platforms that support RTL margins, the start
        // and end rules are added as well.
        if (supportsRtlMargins()) {
            imgParams.addRule(RelativeLayout.ALIGN_PARENT_START);
        }
        // These margins are raw pixels, 30 on the left and 10 at the bottom, and are not converted
        // from dp.
        imgParams.setMargins(30, 0, 0, 10);
        // Without a logo bitmap no image view is added, and the button alone fills the row.
        Bitmap image = PaymentHelper.loadLogo(getActivity());
        if (image != null) {
            DisplayMetrics metrics = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);

            int width = metrics.widthPixels;
            int height = metrics.heightPixels;
            // The logo box is sized from the screen. For example, on 1080×1920 it becomes 1080/5 =
            // 216 by 1920/19 = 101 pixels.
            imgParams.width = width / 5;
            imgParams.height = height / 19;
            img.setLayoutParams(imgParams);
            img.setAdjustViewBounds(true);
            // With adjustViewBounds, the image keeps its aspect ratio and is never scaled larger
            // than the bitmap's own pixel size.
            img.setMaxWidth(image.getWidth());
            img.setMaxHeight(image.getHeight());
            img.setImageBitmap(image);
            relative.addView(img,imgParams);
        }


        /* Button */
        RelativeLayout.LayoutParams btnParams = LayoutFactory.createRelativeParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        btnParams.addRule(RelativeLayout.CENTER_VERTICAL);
        btnParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        if (supportsRtlMargins()) {
            btnParams.addRule(RelativeLayout.ALIGN_PARENT_END);
        }
        final MDButton btn = new MDButton(getActivity(), null);
        btn.setText(localize("BUTTON_CONTINUE"));
        btn.setTextColor(Color.WHITE);
        // The horizontal padding is 30dp converted to pixels, while the vertical padding is a raw
        // 30 pixels.
        btn.setPadding(mSidePaddingVar, 30, mSidePaddingVar, 30);
        applyRippleBackground(btn);
        relative.addView(btn, btnParams);
        /* Add the Relative Layout to the Parent Layout */
        LinearLayout.LayoutParams relParams = LayoutFactory.createParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        relParams.topMargin = mTopParentMarginVar;
        /* Create a onClick Listener */
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick( View v ) {

                // Ignores clicks that DeviceInfo reports as rapid.
                if (DeviceInfo.isRapidClick()) {
                    return;
                }
                // Each view overwrites isValid, and the loop stops at the first invalid one.
                // Values from fields that passed before it have already been written to the
                // config.
                boolean isValid = true;
                for (View view : formViews) {
                    if (view instanceof FormEdit) {

                        final FormEdit formEdit = (FormEdit) view;
                        // The keyboard is hidden before each edit is validated, so the error
                        // message is not covered.
                        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(formEdit.getWindowToken(), 0);
                        isValid = formEdit.validate();
                        if (isValid) {
                            // Values go into the host's config while the host is alive, and into
                            // the global config otherwise.
                            PaymentConfig config = activityRef.get() != null ? activityRef.get().getPaymentConfig() : DeviceInfo.getConfig();
                            config.setParam((String) formEdit.getTag(), formEdit.getValue());
                            // When both checkboxes exist, the savedCheckBox write runs second and
                            // wins. For example, with remember checked and saved unchecked, the
                            // value is stored and then replaced by "".
                            if (rememberCheckBox != null) {
                                if (rememberCheckBox.isChecked()) {
                                    putString((String) formEdit.getTag(), formEdit.getValue());
                                } else {
                                    putString((String) formEdit.getTag(), "");
                                }
                            }
                            if (savedCheckBox != null) {
                                if (savedCheckBox.isChecked()) {
                                    putString((String) formEdit.getTag(), formEdit.getValue());
                                } else {
                                    putString((String) formEdit.getTag(), "");
                                }
                            }
                        } else {
                            // Edit and select failures show their error text through the host, but
                            // only when the host is still alive.
                            if (activityRef.get() != null) {
                                activityRef.get().showMessage("info", formEdit.getTestErrorString(), null, null);
                            }
                            break;
                        }
                    } else if (view instanceof FormSelect) {
                        final FormSelect formSelect = (FormSelect) view;
                        isValid = formSelect.validate();
                        if (isValid) {
                            PaymentConfig config = activityRef.get() != null ? activityRef.get().getPaymentConfig() : DeviceInfo.getConfig();
                            String value = formSelect.getValue();
                            config.setParam((String) formSelect.getTag(), value);
                        } else {
                            if (activityRef.get() != null) {
                                activityRef.get().showMessage("info", formSelect.getTestErrorString(), null, null);
                            }
                            break;
                        }
                    } else if (view instanceof FormDate) {
                        final FormDate formDate = (FormDate) view;
                        isValid = formDate.validate();
                        if (isValid) {
                            PaymentConfig config = activityRef.get() != null ? activityRef.get().getPaymentConfig() : DeviceInfo.getConfig();
                            String value = formDate.getValue();
                            config.setParam((String) formDate.getTag(), value);
                        } else {
                            // An invalid date stops the loop without showing a message.
                            break;
                        }
                    }
                }

                // Which object is submitted depends on needSave. Either way nothing is submitted
                // when the host is gone.
                if (isValid) {
                    if (needSave) {
                        if (activityRef.get() != null) {
                            activityRef.get().submitPayment(paymentForm, false);
                        }
                    } else {
                        if (activityRef.get() != null) {
                            PaymentConfig config = activityRef.get().getPaymentConfig();
                            activityRef.get().submitPayment(config, false);
                        }
                    }
                    // After the submit, a non-empty "USED_COUNTRY" preference is copied to
                    // "COUNTRY". This runs even when the host was not available to submit.
                    if (!StringUtils.anyEmpty(getPreference("USED_COUNTRY"))) {
                        putString("COUNTRY", getPreference("USED_COUNTRY"));
                    }

                }
            }
        });
        /* Add the custom parameters and button to the outer layout. */
        parent.addView(relative, relParams);
    }

}
