/*
 * Shows a one-field input screen for an ad or post, reused for price, quantity or free-text detail
 * according to the TextType code passed to newInstance. onCreate reads the arguments and picks
 * analytics names from the user type and the text type. onCreateView then shows only the matching
 * row, fills it with the initial text and focuses it. Pressing OK reads that row's field, rejects
 * blank input and, for price and quantity, a value of zero. It then hands the text and its type
 * code to the host activity through OnTextSubmittedListener, at most once every two seconds.
 */
package com.talrimex.capp.mandi.fragments;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import com.talrimex.capp.mandi.R;
import com.talrimex.capp.mandi.activities.CreateAdActivity;
import com.talrimex.capp.mandi.activities.MainActivity;
import com.talrimex.capp.mandi.binding.AdFormBinding;
import com.talrimex.capp.mandi.utils.AnalyticsTracker;
import com.talrimex.capp.mandi.utils.AppUtils;
import com.talrimex.capp.mandi.utils.AppUtils2;
import com.talrimex.capp.mandi.utils.UserType;

public class CreateAdTextFragment extends Fragment implements View.OnClickListener {

    private OnTextSubmittedListener listener;
    private AdFormBinding binding;
    /**
     * TextType code that selects the active row. It stays 0 (Description) when there are no
     * arguments, and getInt also returns 0 when the key is missing.
     */
    public int textType;
    /**
     * Text to prefill. For price and quantity the string "0" counts as no value and leaves the
     * field empty.
     */
    private String initialText;
    private boolean autoFocus = true;

    /**
     * The type and text travel in the arguments Bundle, so they are restored when the system
     * recreates the fragment.
     */
    public static CreateAdTextFragment newInstance(int textType, String text) {
        CreateAdTextFragment fragment = new CreateAdTextFragment();
        Bundle args = new Bundle();
        args.putInt("text_type", textType);
        args.putString("text", text);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Analytics names set in onCreate. A user-type and text-type pair not covered there, such as a
     * non-farmer with Price, leaves all four null.
     */
    String screenName = null;
    String viewEventName = null;
    String submitEventName = null;
    String backEventName = null;

    public CreateAdTextFragment() {
        // With lastClickTime at 0, the first click passes the debounce as soon as elapsedRealtime
        // reaches 2000 ms.
        lastClickTime = 0;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            textType = getArguments().getInt("text_type");
            initialText = getArguments().getString("text");
        }

        // Farmers get names for all three text types, while other users get names only for
        // quantity and detail.
        if(MainActivity.userType == UserType.FARMER) {
            if (textType == TextType.Price.getCode()) {
                screenName = "Enter Crop Price Screen";
                viewEventName = "Viewed Crop Price Screen";
                submitEventName = "Farmer entered Selling Price of Crop";
                backEventName = "Back button clicked on Enter Crop Price Screen";
            } else if (textType == TextType.Quantity.getCode()) {
                screenName = "Enter Quantity of Crop in Post";
                viewEventName = "Farmer viewed Crop Amount Screen";
                submitEventName = "Farmer entered Quantity of Crop for his post";
                backEventName = "Back button clicked on Enter Quantity of Crop in Post Screen";
            }
            else if (textType == TextType.Description.getCode()) {
                screenName = "Enter Detail of Post Screen";
                viewEventName = "Farmer views Description Screen";
                submitEventName = "Farmer entered Detail of Post";
                backEventName = "Back button clicked on Enter Detail of Post Screen";
            }
        }
        else
        {
            if (textType == TextType.Quantity.getCode()) {
                screenName = "Enter Quantity of Ad Screen";
                viewEventName = "Buyer Viewed Enter Quantity of Ad Screen";
                submitEventName = "Buyer Submitted Quantity in Ad";
                backEventName = "Back button clicked on Enter Quantity in Ad Screen";
            }
            else if (textType == TextType.Description.getCode()) {
                screenName = "Enter Detail of Ad Screen";
                viewEventName = "Buyer Viewed Enter Detail of Ad Screen";
                submitEventName = "Buyer Entered Detail of Ad";
                backEventName = "Back button clicked on Enter Detail of Ad Screen";
            }
        }
        // Runs on every onCreate, so a recreated fragment reports the view again.
        AnalyticsTracker.trackView(screenName, viewEventName);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout holds all three rows. setupViews reads the binding, so it must run after the
        // inflate.
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_create_ad_text, container, false);
        setupViews();
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // These static fields are overwritten by whichever fragment's view was created most
        // recently, since LocationMapFragment writes the same two.
        CreateAdActivity.currentScreenName = screenName;
        CreateAdActivity.currentBackEvent = backEventName;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Price uses etAdDescription, Quantity uses etAdAmount and Description uses etAdQuantity.
        // setupViews and onClick use the same pairing, so all three places must change together.
        if (textType == TextType.Price.getCode()) {
            binding.etAdDescription.requestFocus();
        } else if (textType == TextType.Quantity.getCode()) {
            binding.etAdAmount.requestFocus();
        } else if (textType == TextType.Description.getCode()) {
            binding.etAdQuantity.requestFocus();
        }
    }

    private void setupViews() {
        binding.btnOk.setOnClickListener(this);

        // Only the row for the current type stays visible; the other two are GONE and take no
        // space.
        if (textType == TextType.Price.getCode()) {
            binding.rlDescription.setVisibility(View.GONE);
            binding.rlAmount.setVisibility(View.VISIBLE);
            binding.rlQuantity.setVisibility(View.GONE);
            // With initialText "0" the field stays empty; "12" is shown as is. Description copies
            // its text without this check.
            if (!initialText.equals("0")) {
                binding.etAdDescription.setText(initialText);
            }
            binding.etAdDescription.requestFocus();
        } else if (textType == TextType.Quantity.getCode()) {
            binding.rlDescription.setVisibility(View.GONE);
            binding.rlAmount.setVisibility(View.GONE);
            binding.rlQuantity.setVisibility(View.VISIBLE);
            if (!initialText.equals("0")) {
                binding.etAdAmount.setText(initialText);
            }
            binding.etAdAmount.requestFocus();
        } else if(textType == TextType.Description.getCode()) {
            binding.rlDescription.setVisibility(View.VISIBLE);
            binding.rlAmount.setVisibility(View.GONE);
            binding.rlQuantity.setVisibility(View.GONE);
            binding.etAdQuantity.setText(initialText);
            // A touch anywhere on the root layout refocuses the detail field. Returning true
            // consumes the touch.
            binding.rootLayout.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    binding.etAdQuantity.requestFocus();
                    return true;
                }
            });
            // Only afterTextChanged does work: it runs AppUtils2.fixUrduText on the detail field
            // after each edit. A StringIndexOutOfBoundsException from it is caught and printed, so
            // typing continues.
            binding.etAdQuantity.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Fix already typed text
                    try {
                        AppUtils2.fixUrduText(binding.etAdQuantity);
                    } catch (StringIndexOutOfBoundsException exception) {
                        exception.printStackTrace();
                    }
                }
            });
            binding.etAdQuantity.requestFocus();
        }
        // Asks the input method to show the soft keyboard for the focused field.
        InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);

        // Each row's touch listener moves focus into the field inside it and consumes the touch.
        binding.rlQuantity.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                binding.etAdAmount.requestFocus();
                return true;
            }
        });

        binding.rlAmount.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                binding.etAdDescription.requestFocus();
                return true;
            }
        });

        binding.rlDescription.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                binding.etAdQuantity.requestFocus();
                return true;
            }
        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement OnTextSubmittedListener, otherwise attaching fails at
        // once.
        if (!(context instanceof OnTextSubmittedListener)) {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
        listener = (OnTextSubmittedListener) context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared here so a click arriving after detach reaches no host, because onClick checks
        // for null.
        listener = null;
    }

    @Override
    public void onClick(View v) {
        // Example: a click at 5000 ms is accepted and stored. One at 6500 is ignored (1500 < 2000)
        // without updating lastClickTime, so one at 7100 is accepted.
        if ((SystemClock.elapsedRealtime() - lastClickTime) < 2000){
            return;
        }
        lastClickTime = SystemClock.elapsedRealtime();

        switch (v.getId()) {
            case R.id.btn_ok:
                    // Stays empty if textType matches no known code, and the empty text is then
                    // not submitted.
                    String text = "";
                    if (textType == TextType.Price.getCode()) {
                        text = binding.etAdDescription.getText().toString();
                    } else if (textType == TextType.Quantity.getCode())
                    {
                        text = binding.etAdAmount.getText().toString();
                    } else if (textType == TextType.Description.getCode())
                    {
                        text = binding.etAdQuantity.getText().toString();
                    }
                    // Trimming is only for the blank check; the untrimmed text is what gets parsed
                    // and submitted.
                    if (!TextUtils.isEmpty(text.trim())) {
                        if(textType == TextType.Quantity.getCode() || textType == TextType.Price.getCode()) {
                            // Price and quantity must parse to a non-zero number: "00" gives 0 and
                            // stops here, while "012" gives 12 and goes on.
                            if (Integer.parseInt(text) == 0)
                                break;
                        }
                        if (listener != null) {
                            // The keyboard is hidden before the host gets the text. The submit
                            // event is tracked only when a listener received it.
                            AppUtils.hideKeyboard(binding.getRoot());
                            listener.onTextSubmitted(text, textType);
                            AnalyticsTracker.trackClick(screenName,submitEventName);
                        }
                    }
                break;
        }
    }

    public interface OnTextSubmittedListener {
        void onTextSubmitted(String text, int textType);
    }

    /**
     * The numeric codes are what newInstance stores in the Bundle and what the listener receives
     * as textType.
     */
    public enum TextType {
        Description(0),
        Price(1),
        Quantity(2);

        private int code;

        TextType(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }
    }

    private long lastClickTime;
}
