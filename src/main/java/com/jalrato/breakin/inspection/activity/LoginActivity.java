/*
 * Runs the sign-in screen, which offers two forms: a user-name and password form, and a PIN pad of
 * ten number keys and four PIN boxes. A click on the phLogin view switches between the forms
 * through userIdLoginMode. onCreate calls initViews, which binds every view and registers this
 * activity as the click listener, so the login button, delete key and digit presses all arrive in
 * onClick. Digit presses grow pin and enteredDigits together and paint one PIN box, and delPin
 * undoes the last one. The save_phone_number button builds a LoginController from either the typed
 * credentials or the PIN, depending on the mode, and calls login() with an intent for
 * NavigationDrawer.
 */
package com.jalrato.breakin.inspection.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.InputFilter;
import android.text.InputType;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.jalrato.breakin.inspection.BaseActivity;
import com.jalrato.breakin.inspection.EvidensApplication;
import com.jalrato.breakin.inspection.R;
import com.jalrato.breakin.inspection.helper.LoginController;
import com.jalrato.breakin.inspection.helper.ToastHelper;
import com.jalrato.breakin.inspection.logging.ErrorLogger;
import com.jalrato.breakin.inspection.logging.ExceptionFormatter;
import com.jalrato.breakin.inspection.utils.MyEditText;

public class LoginActivity extends BaseActivity implements View.OnClickListener {

    /**
     * The box at position enteredDigits gets pin_bg when a digit is added and enterd_pin when it
     * is deleted, so entered digits are shown as filled boxes, never as their values.
     */
    TextView firstPinView, secondPinView, thirdPinView, fourthPinView,offlineMsgView;
    Button savePhoneNumberButton;
    ImageView deletePinButton;

    /**
     * Number keys of the PIN pad; the digit added to the PIN is read from each key's displayed
     * text, not from its id.
     */
    TextView digit0View, digit1View, digit2View, digit3View, digit4View, digit5View, digit6View, digit7View, digit8View, digit9View;
    /**
     * Upper-cased as typed by an AllCaps filter, and emptied whenever MyEditText reports a paste.
     */
    public MyEditText username;
    EditText password;
    TextView loginModeText;
    LinearLayout phoneLoginLayout;
    LinearLayout userLoginLayout;

    /**
     * Count of PIN digits entered, kept between 0 and 4 by onClick: digit keys add only while it
     * is below 4, and delPin removes only while it is above 0. It moves in step with pin, since
     * each add appends one key's text and each delete drops one character.
     */
    int enteredDigits = 0;
    /**
     * Digits entered so far; null before the first key press and again after switching back to the
     * user-name form.
     */
    String pin;
    /**
     * False at start, when userLoginLayout is shown and login uses username and password; true
     * after an odd number of phLogin clicks, when phoneLoginLayout is shown and login uses pin.
     */
    boolean userIdLoginMode = false;

    /**
     * Holds the controller built by the latest login press; each press replaces it.
     */
    private LoginController loginTask = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // initViews must run first, because it assigns the password field that the two listeners
        // below are attached to.
        initViews();
        TelephonyManager telephonyManager = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
        loginModeText = (TextView) findViewById(R.id.phLogin);
        // Returning false from onCreateActionMode stops the selection action mode from starting,
        // so no cut, copy or paste menu appears for the password field.
        password.setCustomSelectionActionModeCallback(new android.view.ActionMode.Callback() {

            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            public void onDestroyActionMode(ActionMode mode) {

            }

            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                return false;
            }
        });

        password.setOnTouchListener(new android.view.View.OnTouchListener() {
            public boolean onTouch(android.view.View v, MotionEvent event) {

                // Index 2 of getCompoundDrawables() is the right-hand drawable, because the array
                // is ordered left, top, right, bottom.
                final int DRAWABLE_RIGHT = 2;

                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // A lift counts as a tap on the icon when it lands within the icon's width of
                    // the field's right edge; for a right edge at 900 and a 48-pixel icon, any
                    // lift at x 852 or more toggles.
                    if (event.getRawX() >= (password.getRight() - password.getCompoundDrawables()[DRAWABLE_RIGHT].getBounds().width())) {
                        // tapping the right drawable toggles password visibility
                        if (password.getInputType() == 129) {
                            // Reached when the type is 129, which equals TYPE_CLASS_TEXT (1) |
                            // TYPE_TEXT_VARIATION_PASSWORD (128), the masked type the else branch
                            // sets; the masked text becomes visible and the icon changes to the
                            // hide icon.
                            password.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                            password.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                                    R.drawable.ic_hide_password_grey, 0);
                        } else {
                            // Any other type, including the visible one set above, goes back to
                            // masked input with the show icon, so repeated taps alternate.
                            password.setInputType(InputType.TYPE_CLASS_TEXT
                                    | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                            password.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                                    R.drawable.ic_show_password_grey, 0);
                        }
                        // Consuming the lift keeps the field from also handling it as an ordinary
                        // touch; lifts elsewhere return false and behave normally.
                        return true;
                    }
                }
                return false;
            }
        });

        // Folder creation failures are reported and logged but not rethrown, so the screen still
        // opens.
        try {
            EvidensApplication.folderHelper.createFolder(getString(R.string.appfolder), "");
        } catch (Exception e) {
            ErrorLogger.reportException(e, LoginActivity.class.getSimpleName());
            EvidensApplication.appConfig.log(ExceptionFormatter.format(e), LoginActivity.class.getSimpleName() + ": " + "onCreate", null, "Error");
        }
    }

    /**
     * Binds the views from activity_login and attaches their listeners; it relies on
     * setContentView having run, which onCreate does just before calling it.
     */
    private void initViews() {
        username = (MyEditText) findViewById(R.id.username);
        // AllCaps upper-cases letters as they are entered, so typing abc12 leaves ABC12 in the
        // field.
        username.setFilters(new InputFilter[]{
                new InputFilter.AllCaps()
        });

         // ActionMode.Callback2 exists only from API 23, hence the version check; older devices
         // skip this callback.
         if (Build.VERSION.SDK_INT >= 23) {
             username.setCustomSelectionActionModeCallback(new ActionMode.Callback2() {
                 @Override
                 public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                     return true;
                 }

                 @Override
                 public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                     return false;
                 }

                 @Override
                 public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                     return false;
                 }

                 @Override
                 public void onDestroyActionMode(ActionMode mode) {

                 }
             });
         }

        // Long-press and text selection are turned off here, and the paste listener below handles
        // pastes separately.
        username.setLongClickable(false);
        username.setTextIsSelectable(false);
        username.setOnCutCopyPasteListener(new MyEditText.CutCopyPasteListener() {
            @Override
            public void onPaste() {
                // Empties the field when MyEditText reports a paste; cut and copy get no handling.
                username.setText("");
            }
            @Override
            public void onCut() {

            }

            @Override
            public void onCopy() {

            }
        });

        // Only long-click and selection are turned off here; the action-mode block and the
        // visibility toggle are added in onCreate.
        password = (EditText) findViewById(R.id.password);
        password.setLongClickable(false);
        password.setTextIsSelectable(false);
        CardView cv = (CardView) findViewById(R.id.card_view);
        phoneLoginLayout = (LinearLayout) findViewById(R.id.login_phno);
        userLoginLayout = (LinearLayout) findViewById(R.id.login_user);
        offlineMsgView = (TextView) findViewById(R.id.offline_msg);
        savePhoneNumberButton = (Button) findViewById(R.id.save_phone_number);
        // This activity handles clicks for the login button, the delete key and all ten digits
        // through onClick.
        savePhoneNumberButton.setOnClickListener(this);

        // Stores the offline-message view in the inherited offlineMessageView field and passes it
        // to broadcastIntent in the same expression.
        broadcastIntent(offlineMessageView = offlineMsgView);
        deletePinButton = (ImageView) findViewById(R.id.delPin);
        deletePinButton.setOnClickListener(this);
        digit0View = (TextView) findViewById(R.id.text0);
        digit1View = (TextView) findViewById(R.id.text1);
        digit2View = (TextView) findViewById(R.id.text2);
        digit3View = (TextView) findViewById(R.id.text3);
        digit4View = (TextView) findViewById(R.id.text4);
        digit5View = (TextView) findViewById(R.id.text5);
        digit6View = (TextView) findViewById(R.id.text6);
        digit7View = (TextView) findViewById(R.id.text7);
        digit8View = (TextView) findViewById(R.id.text8);
        digit9View = (TextView) findViewById(R.id.text9);
        digit0View.setOnClickListener(this);
        digit1View.setOnClickListener(this);
        digit2View.setOnClickListener(this);
        digit3View.setOnClickListener(this);
        digit4View.setOnClickListener(this);
        digit5View.setOnClickListener(this);
        digit6View.setOnClickListener(this);
        digit7View.setOnClickListener(this);
        digit8View.setOnClickListener(this);
        digit9View.setOnClickListener(this);

        // The box painted or cleared is picked by enteredDigits: a count of 1 maps to
        // firstPinView, and so on up to 4 and fourthPinView.
        firstPinView = (TextView) findViewById(R.id.firstpin);
        secondPinView = (TextView) findViewById(R.id.secpin);
        thirdPinView = (TextView) findViewById(R.id.thirdpin);
        fourthPinView = (TextView) findViewById(R.id.fourthpin);
    }

    /**
     * Dispatches on the clicked view's id; an id with no matching case does nothing.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.phLogin:

                // Each phLogin click flips the mode, so two clicks return to the starting form.
                userIdLoginMode = !userIdLoginMode;
                CardView cv = (CardView) findViewById(R.id.card_view);

                if (userIdLoginMode) {

                    userLoginLayout.setVisibility(View.GONE);
                    phoneLoginLayout.setVisibility(View.VISIBLE);
                    // The label names the other form, the one the next click switches to.
                    loginModeText.setText("Log-in with UserId");

                } else {

                    phoneLoginLayout.setVisibility(View.GONE);
                    userLoginLayout.setVisibility(View.VISIBLE);
                    userIdLoginMode = false;
                    // Leaving the PIN form wipes its state: the count drops to 0, pin becomes null
                    // and all four boxes return to enterd_pin, so a later switch back starts with
                    // an empty PIN.
                    enteredDigits = 0;
                    pin = null;
                    loginModeText.setText("Log-in with PIN");

                    firstPinView.setBackgroundResource(R.drawable.enterd_pin);
                    secondPinView.setBackgroundResource(R.drawable.enterd_pin);
                    thirdPinView.setBackgroundResource(R.drawable.enterd_pin);
                    fourthPinView.setBackgroundResource(R.drawable.enterd_pin);

                }

                break;


            case R.id.save_phone_number:
                try {

                    // Each preference write has its own try block, so a failure in one still lets
                    // the other write and the login below run.
                    EvidensApplication.prefs.put(getString(R.string.nav_drawer_selected_item), 0, 1);

                } catch (Exception e) {
                    ErrorLogger.reportException(e, LoginActivity.class.getSimpleName());
                    EvidensApplication.appConfig.log(ExceptionFormatter.format(e), LoginActivity.class.getSimpleName() + ": " + "onClick Login", null, "Error");
                }

                try {

                    EvidensApplication.prefs.put("NavItem", 0, 1);

                } catch (Exception e) {
                    ErrorLogger.reportException(e, LoginActivity.class.getSimpleName());
                    EvidensApplication.appConfig.log(ExceptionFormatter.format(e), LoginActivity.class.getSimpleName() + ": " + "onClick Login", null, "Error");
                }
                // The NavigationDrawer intent is passed to LoginController rather than started
                // here.
                Intent loginIntent = new Intent(this, com.jalrato.breakin.inspection.activity.NavigationDrawer.class);
                // With userIdLoginMode false the controller gets the two input fields. In the
                // other mode it gets pin as it stands, which is null if no digit has been entered
                // and may hold fewer than four digits.
                if (!userIdLoginMode) {
                    loginTask = new LoginController(this, username, password, loginIntent, userIdLoginMode);
                } else {
                    loginTask = new LoginController(this, pin, loginIntent, userIdLoginMode);
                }
                loginTask.login();
                break;


            case R.id.delPin:
                // nothing to delete when no digit has been entered
                if (enteredDigits <= 0)
                    break;
                try {

                    // The box to clear is the one at position enteredDigits, taken before the
                    // count drops: with 3 digits entered and pin 705, thirdPinView is reset, the
                    // count becomes 2 and pin becomes 70.
                    TextView pinViewToDraw = null;
                    if (enteredDigits == 1)
                        pinViewToDraw = firstPinView;
                    else if (enteredDigits == 2)
                        pinViewToDraw = secondPinView;
                    else if (enteredDigits == 3)
                        pinViewToDraw = thirdPinView;
                    else
                        pinViewToDraw = fourthPinView;

                    pinViewToDraw.setBackgroundResource(R.drawable.enterd_pin);
                    enteredDigits--;
                    pin = pin.substring(0, pin.length() - 1);
                } catch (Exception e) {
                    ErrorLogger.reportException(e, LoginActivity.class.getSimpleName());
                    EvidensApplication.appConfig.log(ExceptionFormatter.format(e), LoginActivity.class.getSimpleName() + ": " + "onClick Login", null, "Error");
                }

                break;

            case R.id.text1:
                // At 4 digits further presses change nothing and only show the toast.
                if (enteredDigits < 4) {

                    // Each digit case raises the count first, then paints the box at the new
                    // count, then appends the digit; raising first is what makes the fourth press
                    // paint fourthPinView.
                    enteredDigits++;

                    // Example: with 2 digits entered, pressing 1 makes the count 3, paints
                    // thirdPinView with pin_bg and turns pin 49 into 491.
                    TextView pinViewToDraw = null;
                    if (enteredDigits == 1)
                        pinViewToDraw = firstPinView;
                    else if (enteredDigits == 2)
                        pinViewToDraw = secondPinView;
                    else if (enteredDigits == 3)
                        pinViewToDraw = thirdPinView;
                    else
                        pinViewToDraw = fourthPinView;

                    pinViewToDraw.setBackgroundResource(R.drawable.pin_bg);

                    // Concatenating onto null would give the text null followed by the digit, so
                    // the first digit is assigned instead of appended.
                    if (pin == null || pin.length() == 0) {
                        pin = digit1View.getText().toString();
                    } else {
                        //appending the new digit to the already existing PIN
                        pin = pin + digit1View.getText().toString();
                    }
                } else
                    ToastHelper.showToast(LoginActivity.this, "PIN can't be more than 4 digits");
                break;
            // Zero is handled like any other key and pin stays a string, so a PIN may start with
            // 0: pressing 0 then 7 gives 07.
            case R.id.text0:
                if (enteredDigits < 4) {
                    enteredDigits++;
                    TextView pinViewToDraw = null;
                    if (enteredDigits == 1)
                        pinViewToDraw = firstPinView;
                    else if (enteredDigits == 2)
                        pinViewToDraw = secondPinView;
                    else if (enteredDigits == 3)
                        pinViewToDraw = thirdPinView;
                    else
                        pinViewToDraw = fourthPinView;

                    pinViewToDraw.setBackgroundResource(R.drawable.pin_bg);

                    if (pin == null || pin.length() == 0) {
                        pin = digit0View.getText().toString();
                    } else {
                        //appending the new digit to the already existing PIN
                        pin = pin + digit0View.getText().toString();
                    }
                } else
                    ToastHelper.showToast(LoginActivity.this, "PIN can't be more than 4 digits");
                break;
            // Pressing 2 on an empty pad makes the count 1, paints firstPinView and sets pin to 2.
            case R.id.text2:
                if (enteredDigits < 4) {
                    enteredDigits++;
                    TextView pinViewToDraw = null;
                    if (enteredDigits == 1)
                        pinViewToDraw = firstPinView;
                    else if (enteredDigits == 2)
                        pinViewToDraw = secondPinView;
                    else if (enteredDigits == 3)
                        pinViewToDraw = thirdPinView;
                    else
                        pinViewToDraw = fourthPinView;

                    pinViewToDraw.setBackgroundResource(R.drawable.pin_bg);

                    if (pin == null || pin.length() == 0) {
                        pin = digit2View.getText().toString();
                    } else {
                        //appending the new digit to the already existing PIN
                        pin = pin + digit2View.getText().toString();
                    }
                } else
                    ToastHelper.showToast(LoginActivity.this, "PIN can't be more than 4 digits");
                break;
            // When 3 is the fourth digit, the final else paints fourthPinView, and a fifth press
            // of any key only shows the toast.
            case R.id.text3:
                if (enteredDigits < 4) {
                    enteredDigits++;
                    TextView pinViewToDraw = null;
                    if (enteredDigits == 1)
                        pinViewToDraw = firstPinView;
                    else if (enteredDigits == 2)
                        pinViewToDraw = secondPinView;
                    else if (enteredDigits == 3)
                        pinViewToDraw = thirdPinView;
                    else
                        pinViewToDraw = fourthPinView;

                    pinViewToDraw.setBackgroundResource(R.drawable.pin_bg);

                    if (pin == null || pin.length() == 0) {
                        pin = digit3View.getText().toString();
                    } else {
                        //appending the new digit to the already existing PIN
                        pin = pin + digit3View.getText().toString();
                    }
                } else
                    ToastHelper.showToast(LoginActivity.this, "PIN can't be more than 4 digits");
                break;
            // The appended value is whatever digit4View displays, so relabelling the key changes
            // the PIN it produces.
            case R.id.text4:
                if (enteredDigits < 4) {
                    enteredDigits++;
                    TextView pinViewToDraw = null;
                    if (enteredDigits == 1)
                        pinViewToDraw = firstPinView;
                    else if (enteredDigits == 2)
                        pinViewToDraw = secondPinView;
                    else if (enteredDigits == 3)
                        pinViewToDraw = thirdPinView;
                    else
                        pinViewToDraw = fourthPinView;

                    pinViewToDraw.setBackgroundResource(R.drawable.pin_bg);

                    if (pin == null || pin.length() == 0) {
                        pin = digit4View.getText().toString();
                    } else {
                        //appending the new digit to the already existing PIN
                        pin = pin + digit4View.getText().toString();
                    }
                } else
                    ToastHelper.showToast(LoginActivity.this, "PIN can't be more than 4 digits");
                break;
            // After 1, 2 and 3, pressing 5 makes the count 4 and pin 1235; a following delPin
            // clears fourthPinView first.
            case R.id.text5:
                if (enteredDigits < 4) {
                    enteredDigits++;
                    TextView pinViewToDraw = null;
                    if (enteredDigits == 1)
                        pinViewToDraw = firstPinView;
                    else if (enteredDigits == 2)
                        pinViewToDraw = secondPinView;
                    else if (enteredDigits == 3)
                        pinViewToDraw = thirdPinView;
                    else
                        pinViewToDraw = fourthPinView;

                    pinViewToDraw.setBackgroundResource(R.drawable.pin_bg);

                    if (pin == null || pin.length() == 0) {
                        pin = digit5View.getText().toString();
                    } else {
                        //appending the new digit to the already existing PIN
                        pin = pin + digit5View.getText().toString();
                    }
                } else
                    ToastHelper.showToast(LoginActivity.this, "PIN can't be more than 4 digits");
                break;
            // A digit after a delete reuses the box just cleared: from 3 digits, delete leaves 2,
            // and pressing 6 repaints thirdPinView.
            case R.id.text6:
                if (enteredDigits < 4) {
                    enteredDigits++;
                    TextView pinViewToDraw = null;
                    if (enteredDigits == 1)
                        pinViewToDraw = firstPinView;
                    else if (enteredDigits == 2)
                        pinViewToDraw = secondPinView;
                    else if (enteredDigits == 3)
                        pinViewToDraw = thirdPinView;
                    else
                        pinViewToDraw = fourthPinView;

                    pinViewToDraw.setBackgroundResource(R.drawable.pin_bg);

                    if (pin == null || pin.length() == 0) {
                        pin = digit6View.getText().toString();
                    } else {
                        //appending the new digit to the already existing PIN
                        pin = pin + digit6View.getText().toString();
                    }
                } else
                    ToastHelper.showToast(LoginActivity.this, "PIN can't be more than 4 digits");
                break;
            // Repeated digits are allowed; pressing 7 four times from empty yields 7777 with a
            // count of 4.
            case R.id.text7:
                if (enteredDigits < 4) {
                    enteredDigits++;
                    TextView pinViewToDraw = null;
                    if (enteredDigits == 1)
                        pinViewToDraw = firstPinView;
                    else if (enteredDigits == 2)
                        pinViewToDraw = secondPinView;
                    else if (enteredDigits == 3)
                        pinViewToDraw = thirdPinView;
                    else
                        pinViewToDraw = fourthPinView;

                    pinViewToDraw.setBackgroundResource(R.drawable.pin_bg);

                    if (pin == null || pin.length() == 0) {
                        pin = digit7View.getText().toString();
                    } else {
                        //appending the new digit to the already existing PIN
                        pin = pin + digit7View.getText().toString();
                    }
                } else
                    ToastHelper.showToast(LoginActivity.this, "PIN can't be more than 4 digits");
                break;
            // After a switch back to the PIN form the state was reset, so pressing 8 fills
            // firstPinView and pin becomes 8.
            case R.id.text8:
                if (enteredDigits < 4) {
                    enteredDigits++;
                    TextView pinViewToDraw = null;
                    if (enteredDigits == 1)
                        pinViewToDraw = firstPinView;
                    else if (enteredDigits == 2)
                        pinViewToDraw = secondPinView;
                    else if (enteredDigits == 3)
                        pinViewToDraw = thirdPinView;
                    else
                        pinViewToDraw = fourthPinView;

                    pinViewToDraw.setBackgroundResource(R.drawable.pin_bg);

                    if (pin == null || pin.length() == 0) {
                        pin = digit8View.getText().toString();
                    } else {
                        //appending the new digit to the already existing PIN
                        pin = pin + digit8View.getText().toString();
                    }
                } else
                    ToastHelper.showToast(LoginActivity.this, "PIN can't be more than 4 digits");
                break;
            // Same steps as the other keys, with the digit read from digit9View.
            case R.id.text9:
                if (enteredDigits < 4) {
                    enteredDigits++;

                    TextView pinViewToDraw = null;
                    if (enteredDigits == 1)
                        pinViewToDraw = firstPinView;
                    else if (enteredDigits == 2)
                        pinViewToDraw = secondPinView;
                    else if (enteredDigits == 3)
                        pinViewToDraw = thirdPinView;
                    else
                        pinViewToDraw = fourthPinView;

                    pinViewToDraw.setBackgroundResource(R.drawable.pin_bg);

                    if (pin == null || pin.length() == 0) {
                        pin = digit9View.getText().toString();
                    } else {
                        //appending the new digit to the already existing PIN
                        pin = pin + digit9View.getText().toString();
                    }
                } else
                    ToastHelper.showToast(LoginActivity.this, "PIN can't be more than 4 digits");
                break;

        }
    }
}
