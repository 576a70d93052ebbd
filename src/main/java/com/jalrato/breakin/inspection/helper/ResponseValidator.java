/*
 * Checks one answer widget in a generated question form and returns true when the visible answer
 * is missing or malformed. The field type and the tag key come from the Answer2 when it is given,
 * otherwise from the ImageInfo. The method then finds the widget by a tag prefix plus that key and
 * applies the rule for that type. Error markers, icons and toasts are sent through the Activity's
 * UI thread, while the pass or fail result goes into the shared hasError field. Each call first
 * resets hasError and errorIcon, so one instance checks one field per call.
 */
package com.jalrato.breakin.inspection.helper;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.location.Address;
import android.location.Geocoder;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.jalrato.breakin.inspection.EvidensApplication;
import com.jalrato.breakin.inspection.R;
import com.jalrato.breakin.inspection.connection.NetworkChecker;
import com.jalrato.breakin.inspection.logging.ErrorLogger;
import com.jalrato.breakin.inspection.logging.ExceptionFormatter;
import com.jalrato.breakin.inspection.utils.EmailValidator;
import com.jalrato.breakin.inspection.utils.StyleSwitch;

import app.model.Answer2;
import app.model.ImageInfo;

import java.util.ArrayList;
import java.util.List;

// ----------------------------------------------------------------------------------------
// ResponseValidator class is used to validate all ui components
// ----------------------------------------------------------------------------------------
public class ResponseValidator {
    /**
     * Every branch casts this to Activity to reach runOnUiThread, so the constructor must be given
     * an Activity. It is also used to read string resources, to build the Geocoder and to show
     * toasts.
     */
    Context context = null;
    /**
     * Result of the current validate call. It is set on the calling thread as soon as a check
     * fails or passes, and it is returned at the end, even though the matching UI change may still
     * be queued on the UI thread.
     */
    boolean hasError = false;
    /**
     * Kept as a field rather than a local so the anonymous Runnables can read it. They read its
     * value when they run, not when they are created. It stays null when the layout has no view
     * with the error id, which is why every use is null-checked.
     */
    ImageView errorIcon = null;
    /**
     * Container of the field being checked in the current call. Each case replaces it with the
     * view found by tag before it reads the container's visibility or children.
     */
    View currentView;

    /**
     * Only stores the context. Nothing else is prepared, so every validator it builds is created
     * fresh inside validate.
     */
    public ResponseValidator(Context context) {
        this.context = context;
        new ArrayList<>();
    }

    // This method is used to validate the ui components, it returns true when the response is not valid
    public boolean validate(View v, ImageInfo ainfo, Answer2 sAnswer) {
        // The reset is needed because hasError is a field that outlives a call. Without it, a
        // failure from the previous field would be returned for a field type that sets nothing,
        // such as an unknown type or a hidden view.
        hasError = false;
        errorIcon = null;

        // The Answer2 path wins whenever sAnswer is non-null, and ainfo is then ignored. The
        // ImageInfo path is only reached when sAnswer is null, so in that case ainfo must not be
        // null.
        if (sAnswer != null) {
            // FieldTypes.indexOfType turns the answer's action name into the integer used by the
            // switch. An index with no case falls to default and leaves hasError false, so the
            // answer counts as valid.
            int fieldType = FieldTypes.indexOfType(sAnswer.getAction());
            switch (fieldType) {
                case 22: // numeric
                    // The tag is the type prefix joined to the answer id, for example id 7 gives
                    // "Numeric_7". A view with that tag must exist in v, because getVisibility is
                    // called on the result straight away.
                    currentView = v.findViewWithTag("Numeric_" + sAnswer.getId());
                    // Only a VISIBLE container is checked. INVISIBLE and GONE fields are skipped,
                    // and hasError stays false for them.
                    if (currentView.getVisibility() == View.VISIBLE) {
                        final EditText response = (EditText) currentView.findViewById(R.id.numericresponse);
                        // Trimming first means an answer of only spaces counts as empty, for
                        // example "   " trims to "" with length 0.
                        if (response.getText().toString().trim().length() == 0) {
                            ((Activity) context).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // The message shown on the field is whatever getUrl returns
                                    // for this answer. It is set inside the Runnable so the
                                    // EditText is changed on the UI thread whatever thread called
                                    // validate.
                                    response.setError(sAnswer.getUrl());
                                }
                            });
                            // Unlike most other types, the numeric case never clears an earlier
                            // error marker when the field is filled. It only raises hasError when
                            // the field is empty.
                            hasError = true;
                        }
                    }
                    break;
                case 21: // name
                    currentView = v.findViewWithTag("Name_" + sAnswer.getId());
                    if (currentView.getVisibility() == View.VISIBLE) {
                        // Uses the nameResponse id inside the tagged container, so each field type
                        // expects its own layout with its own fixed ids.
                        final EditText response = (EditText) currentView.findViewById(R.id.nameResponse);
                        if (response.getText().toString().trim().length() == 0) {
                            ((Activity) context).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    response.setError(sAnswer.getUrl());
                                }
                            });
                            hasError = true;
                        }
                        // The name rule runs even after the empty check has failed. If
                        // NameValidator also rejects the text, its message is posted second and
                        // replaces the first one on the field.
                        NameValidator nv = new NameValidator();
                        if (!nv.isValidName(response.getText().toString().trim())) {
                            ((Activity) context).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    response.setError("" + context.getString(R.string.name_validation));
                                }
                            });
                            hasError = true;
                        }
                    }
                    break;
                case 23: // contact
                    currentView = v.findViewWithTag("Contact_" + sAnswer.getId());
                    if (currentView.getVisibility() == View.VISIBLE) {
                        final EditText response = (EditText) currentView.findViewById(R.id.contactresponse);
                        // Anything shorter than ten trimmed characters fails. For example "98765"
                        // has length 5 and gets the phone length message, and hasError becomes
                        // true.
                        if (response.getText().toString().trim().length() < 10) {
                            ((Activity) context).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    response.setError(context.getString(R.string.phone_number_length_validation_message));
                                }
                            });
                            hasError = true;
                        }

                        // Empty input also meets the length test above, so both Runnables are
                        // queued. They run in posting order, which means the getUrl message set
                        // here is the one left on the field, for example length 0 shows the
                        // answer's own message.
                        if (response.getText().toString().trim().length() == 0) {
                            ((Activity) context).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    response.setError(sAnswer.getUrl());
                                }
                            });
                            hasError = true;
                        }
                    }
                    break;
                case 24: // email
                    currentView = v.findViewWithTag("EMAIL_" + sAnswer.getId());
                    if (currentView.getVisibility() == View.VISIBLE) {
                        final EditText response = (EditText) currentView.findViewById(R.id.emailresponse);
                        if (response.getText().toString().trim().length() == 0) {
                            ((Activity) context).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    response.setError(sAnswer.getUrl());
                                }
                            });
                            hasError = true;
                        }
                        // As with names, the email rule is applied after the empty check, whatever
                        // its outcome. When EmailValidator rejects the text, the email validation
                        // message is posted last and wins over the empty message.
                        EmailValidator ev = new EmailValidator();
                        if (!ev.isValidEmail(response.getText().toString().trim())) {
                            ((Activity) context).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    response.setError("" + context.getString(R.string.email_validation));
                                }
                            });
                            hasError = true;
                        }
                    }
                    break;
                case 3: // switch
                    currentView = v.findViewWithTag("Switch_" + sAnswer.getId());
                    if (currentView.getVisibility() == View.VISIBLE) {
                        // The switch and its remarks box both live inside the tagged container.
                        // Remarks are only needed when the switch is on.
                        StyleSwitch styleSwitch = (StyleSwitch) currentView.findViewById(R.id.styleswitch);
                        // getSwitchState returns text. Boolean.parseBoolean gives true only for
                        // "true" in any letter case and false for anything else, including null,
                        // so any other state skips the remarks check.
                        if (Boolean.parseBoolean(styleSwitch.getSwitchState())) {
                            final EditText remarks = (EditText) currentView.findViewById(R.id.styleswitch_remarks);
                            if (remarks.getText().toString().trim().length() == 0) {
                                ((Activity) context).runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The empty string is joined in front so the error text is
                                        // a String even when getUrl returns something else. When
                                        // getUrl returns null, the text reads "null".
                                        remarks.setError("" + sAnswer.getUrl());
                                    }
                                });
                                hasError = true;
                            } else {
                                ((Activity) context).runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Filled remarks clear any earlier marker. When the switch
                                        // is off, nothing is cleared and the remarks are ignored.
                                        remarks.setError(null);
                                    }
                                });

                            }
                        }
                    }
                    break;
                case 33: // switch with remarks
                    // The container is found by the SwitchWithRemarks_ tag and only its visibility
                    // is used. The switch and remarks below are searched in the whole tree v, so
                    // the first matching id in v is used.
                    currentView = v.findViewWithTag("SwitchWithRemarks_" + sAnswer.getId());
                    if (currentView.getVisibility() == View.VISIBLE) {
                        StyleSwitch styleSwitch = (StyleSwitch) v.findViewById(R.id.styleswitch);
                        // Same rule as the plain switch: remarks are required only while the
                        // switch state parses as true.
                        if (Boolean.parseBoolean(styleSwitch.getSwitchState())) {
                            final EditText remarks = (EditText) v.findViewById(R.id.styleswitch_remarks);
                            if (remarks.getText().toString().trim().length() == 0) {
                                ((Activity) context).runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        remarks.setError("" + sAnswer.getUrl());
                                    }
                                });
                                hasError = true;
                            } else {
                                ((Activity) context).runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        remarks.setError(null);
                                    }
                                });
                            }
                        }
                    }
                    break;
                case 17: // text area
                // Address fields (26) fall through to the text area path with the same TA_ tag and
                // bigeditresponse id. They only take a different route once the text is non-empty.
                case 26: // text area holding an address
                    currentView = v.findViewWithTag("TA_" + sAnswer.getId());
                    if (currentView.getVisibility() == View.VISIBLE) {
                        final EditText response = (EditText) currentView.findViewById(R.id.bigeditresponse);
                        // contentEquals("") on the trimmed text is the same emptiness test as
                        // length() == 0 in the cases above.
                        if (response.getText().toString().trim().contentEquals("")) {
                            ((Activity) context).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    response.setError(sAnswer.getUrl());
                                }
                            });
                            hasError = true;
                        } else {
                            // response is not empty so we checked address is valid or not
                            if (fieldType == 26) {
                                // then checking is network connection enabled
                                NetworkChecker nc = new NetworkChecker();
                                // checking for network connection
                                if (nc.isOnline()) {
                                    // 0.0f works as a "not found" sentinel. It survives when the
                                    // geocoder returns no match or throws.
                                    float latitude = 0.0f, longitude = 0.0f;
                                    try {
                                        // here we are getting latitude and longitude from the string address
                                        Geocoder gcd = new Geocoder(context);
                                        // Asks the platform Geocoder for at most one match for the
                                        // raw, untrimmed text. The call does a blocking lookup, so
                                        // its time adds directly to this validation.
                                        List<Address> addresses = gcd.getFromLocationName(response.getText().toString(), 1);
                                        // An empty result list leaves both coordinates at 0.0f,
                                        // which the test below treats as an invalid address.
                                        if (addresses.size() > 0) {
                                            latitude = (float) addresses.get(0).getLatitude();
                                            longitude = (float) addresses.get(0).getLongitude();
                                        }
                                    } catch (Exception e) {
                                        // The failure is sent to both the error reporter and the
                                        // app log, and then swallowed. The address then fails
                                        // because the coordinates are still zero.
                                        ErrorLogger.reportException(e, ResponseValidator.class.getSimpleName());
                                        EvidensApplication.appConfig.log(ExceptionFormatter.format(e), ResponseValidator.class.getSimpleName() + ": Address", null, "Error");
                                    }
                                    // if latitude or longitude is equal to 0
                                    if (latitude == 0.0f || longitude == 0.0f) {
                                        // Either coordinate at exactly 0 makes the address fail.
                                        // For example, no match gives (0.0, 0.0), and hasError
                                        // becomes true with only a toast shown, with no marker on
                                        // the field.
                                        hasError = true;
                                        // An exception while posting the toast is logged rather
                                        // than thrown, so hasError stays true and validate still
                                        // returns normally.
                                        try {
                                            // then code control enters into this condition we are just displaying a toast message
                                            ((Activity) context).runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    // This fixed English text is used instead of a
                                                    // string resource or the answer's own getUrl
                                                    // message.
                                                    ToastHelper.showToast(context, "Enter Valid Address");
                                                }
                                            });
                                        } catch (Exception ex) {
                                            ErrorLogger.reportException(ex, ResponseValidator.class.getSimpleName());
                                            EvidensApplication.appConfig.log(ExceptionFormatter.format(ex), ResponseValidator.class.getSimpleName() + ": address", null, "Error");
                                        }
                                    } else {
                                        // A located address passes and any earlier marker on the
                                        // field is cleared.
                                        hasError = false;
                                        ((Activity) context).runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                response.setError(null);
                                            }
                                        });
                                    }
                                } else {
                                    // With no network, the address is accepted without geocoding,
                                    // so offline input only has to be non-empty.
                                    hasError = false;
                                    ((Activity) context).runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            response.setError(null);
                                        }
                                    });
                                }
                            } else {
                                // plain text area, nothing more to check
                                hasError = false;
                                ((Activity) context).runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // A plain text area (17) passes once it has any non-blank
                                        // text, and its earlier marker is removed.
                                        response.setError(null);
                                    }
                                });
                            }
                        }
                    }
                    break;
                case 0: // edit text
                    // Plain edit text uses the ET_ tag and the editresponse id. The alphanumeric
                    // case below reuses that id inside a container with a different tag.
                    currentView = v.findViewWithTag("ET_" + sAnswer.getId());
                    if (currentView.getVisibility() == View.VISIBLE) {
                        final EditText response = (EditText) currentView.findViewById(R.id.editresponse);
                        if (response.getText().toString().trim().contentEquals("")) {
                            ((Activity) context).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    response.setError(sAnswer.getUrl());
                                }
                            });
                            hasError = true;
                        } else {
                            // A filled field both returns valid and has its earlier error marker
                            // cleared. Numeric and name fields do not clear theirs.
                            hasError = false;
                            ((Activity) context).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    response.setError(null);
                                }
                            });
                        }
                    }
                    break;
                case 1: // radio group
                    currentView = v.findViewWithTag("RG_" + sAnswer.getId());
                    if (currentView.getVisibility() == View.VISIBLE) {
                        RadioGroup rgGroup = (RadioGroup) currentView.findViewById(R.id.radiogroup_response);
                        // The error icon is optional in the layout. findViewById returns null when
                        // it is absent, and the Runnables check for that before using it.
                        errorIcon = (ImageView) currentView.findViewById(R.id.error);
                        // RadioGroup reports -1 when no button is checked, so -1 means no option
                        // was chosen.
                        if (rgGroup.getCheckedRadioButtonId() == -1) {
                            ((Activity) context).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // A radio group cannot show an EditText error, so the answer's
                                    // getUrl message appears as a toast and the icon is shown next
                                    // to the group.
                                    ToastHelper.showToast(context, sAnswer.getUrl());
                                    if (errorIcon != null)
                                        errorIcon.setVisibility(View.VISIBLE);
                                }
                            });
                            hasError = true;
                        } else {
                            hasError = false;
                            ((Activity) context).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (errorIcon != null)
                                        errorIcon.setVisibility(View.GONE);
                                }
                            });
                        }
                    }
                    break;
                case 11: // check box group
                    currentView = v.findViewWithTag("CBG_" + sAnswer.getId());
                    if (currentView.getVisibility() == View.VISIBLE) {
                        LinearLayout llGroup = (LinearLayout) currentView.findViewById(R.id.checkbox_response);
                        errorIcon = (ImageView) currentView.findViewById(R.id.error);
                        // The group starts as failing and any single checked box clears it. For
                        // example, with three boxes and the second checked, the loop stops at i =
                        // 1 with hasError false. An empty group stays failing.
                        hasError = true;
                        for (int i = 0; i < llGroup.getChildCount(); ++i) {
                            // Every child of checkbox_response must be a CheckBox, because each
                            // one is cast without a type check.
                            CheckBox c = (CheckBox) llGroup.getChildAt(i);
                            if (c.isChecked()) {
                                hasError = false;
                                break;
                            }
                        }
                        if (hasError) {
                            ((Activity) context).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (errorIcon != null)
                                        errorIcon.setVisibility(View.VISIBLE);
                                    ToastHelper.showToast(context, sAnswer.getUrl());
                                }
                            });
                        } else {
                            ((Activity) context).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (errorIcon != null)
                                        errorIcon.setVisibility(View.INVISIBLE);
                                }
                            });
                        }
                    }
                    break;
                case 34: // alphanumeric
                    currentView = v.findViewWithTag("AlphaNumeric_" + sAnswer.getId());
                    if (currentView.getVisibility() == View.VISIBLE) {
                        // Same editresponse id as plain edit text, but found inside the
                        // AlphaNumeric_ container, so the two kinds of field do not clash as long
                        // as each container holds its own.
                        final EditText response = (EditText) currentView.findViewById(R.id.editresponse);
                        if (response.getText().toString().trim().contentEquals("")) {
                            ((Activity) context).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    response.setError(sAnswer.getUrl());
                                }
                            });
                            hasError = true;
                        } else {
                            // Only reached for non-blank text, so in this path an empty field can
                            // never be cleared by a passing alphanumeric check.
                            AlphanumericValidator av = new AlphanumericValidator();
                            if (!av.isAlphanumeric(response.getText().toString().trim())) {
                                hasError = true;
                                ((Activity) context).runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        response.setError("" + context.getString(R.string.alpha_numeric_validation));
                                    }
                                });
                            } else {
                                hasError = false;
                                ((Activity) context).runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        response.setError(null);
                                    }
                                });
                            }
                        }
                    }
                    break;
                default:
                    break;
            }
        } else {
            // The ImageInfo path keys on getThumbnail for the type and getSequence for the tag,
            // for example sequence 3 gives "Numeric_3". It repeats most of the rules above, with
            // no address case and with a signature case added.
            int fieldType = FieldTypes.indexOfType(ainfo.getThumbnail());
            switch (fieldType) {
                case 22: // numeric
                    currentView = v.findViewWithTag("Numeric_" + ainfo.getSequence());
                    if (currentView.getVisibility() == View.VISIBLE) {
                        final EditText response = (EditText) currentView.findViewById(R.id.numericresponse);
                        if (response.getText().toString().trim().length() == 0) {
                            ((Activity) context).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Here the error text comes from the ImageInfo's getUrl
                                    // instead of the Answer2's.
                                    response.setError(ainfo.getUrl());
                                }
                            });
                            hasError = true;
                        }
                    }
                    break;
                case 21: // name
                    currentView = v.findViewWithTag("Name_" + ainfo.getSequence());
                    if (currentView.getVisibility() == View.VISIBLE) {
                        final EditText response = (EditText) currentView.findViewById(R.id.nameResponse);
                        if (response.getText().toString().trim().length() == 0) {
                            ((Activity) context).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    response.setError(ainfo.getUrl());
                                }
                            });
                            hasError = true;
                        }
                        NameValidator nv = new NameValidator();
                        // The name rule runs after the empty check. If NameValidator rejects the
                        // text, its message is posted last and replaces the getUrl message.
                        if (!nv.isValidName(response.getText().toString().trim())) {
                            ((Activity) context).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    response.setError(context.getString(R.string.name_validation));
                                }
                            });
                            hasError = true;
                        }
                    }
                    break;
                case 23: // contact
                    currentView = v.findViewWithTag("Contact_" + ainfo.getSequence());
                    if (currentView.getVisibility() == View.VISIBLE) {
                        final EditText response = (EditText) currentView.findViewById(R.id.contactresponse);
                        // Same two-step phone check as the Answer2 path. A short number gets the
                        // length message, and an empty one ends with the getUrl message because
                        // that Runnable is queued second.
                        if (response.getText().toString().trim().length() < 10) {
                            ((Activity) context).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    response.setError(context.getString(R.string.phone_number_length_validation_message));
                                }
                            });

                            hasError = true;
                        }

                        if (response.getText().toString().trim().length() == 0) {
                            ((Activity) context).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    response.setError(ainfo.getUrl());
                                }
                            });
                            hasError = true;
                        }
                    }
                    break;
                case 24: // email
                    currentView = v.findViewWithTag("EMAIL_" + ainfo.getSequence());
                    if (currentView.getVisibility() == View.VISIBLE) {
                        final EditText response = (EditText) currentView.findViewById(R.id.emailresponse);
                        if (response.getText().toString().trim().length() == 0) {
                            ((Activity) context).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    response.setError(ainfo.getUrl());
                                }
                            });
                            hasError = true;
                        }
                        EmailValidator ev = new EmailValidator();
                        // The email rule always runs. A rejected address leaves the email
                        // validation message on the field, posted after any empty message.
                        if (!ev.isValidEmail(response.getText().toString().trim())) {
                            ((Activity) context).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    response.setError(context.getString(R.string.email_validation));
                                }
                            });
                            hasError = true;
                        }
                    }
                    break;


                case 3: // switch
                    currentView = v.findViewWithTag("Switch_" + ainfo.getSequence());
                    if (currentView.getVisibility() == View.VISIBLE) {
                        StyleSwitch styleSwitch = (StyleSwitch) currentView.findViewById(R.id.styleswitch);
                        if (Boolean.parseBoolean(styleSwitch.getSwitchState())) {
                            // The switch is found inside the tagged container, but the remarks box
                            // is searched in the whole tree v, so the first remarks field with
                            // that id in v is the one checked.
                            final EditText remarks = (EditText) v.findViewById(R.id.styleswitch_remarks);
                            if (remarks.getText().toString().trim().length() == 0) {
                                ((Activity) context).runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        remarks.setError("" + ainfo.getUrl());
                                    }
                                });
                                hasError = true;
                            } else {
                                ((Activity) context).runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        remarks.setError(null);

                                    }
                                });
                            }
                        }
                    }
                    break;
                case 33: // switch with remarks
                    currentView = v.findViewWithTag("SwitchWithRemarks_" + ainfo.getSequence());
                    if (currentView.getVisibility() == View.VISIBLE) {
                        StyleSwitch styleSwitch = (StyleSwitch) currentView.findViewById(R.id.styleswitch);
                        if (Boolean.parseBoolean(styleSwitch.getSwitchState())) {
                            // As in the plain switch case, the state comes from the container's
                            // own switch, while the remarks come from the first matching id in v.
                            final EditText remarks = (EditText) v.findViewById(R.id.styleswitch_remarks);
                            if (remarks.getText().toString().trim().length() == 0) {
                                ((Activity) context).runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        remarks.setError("" + ainfo.getUrl());
                                    }
                                });
                                hasError = true;
                            } else {
                                ((Activity) context).runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        remarks.setError(null);

                                    }
                                });
                            }
                        }
                    }
                    break;
                // Only plain text areas are handled here. An address type from ImageInfo matches
                // no case and returns false.
                case 17: // text area
                    currentView = v.findViewWithTag("TA_" + ainfo.getSequence());
                    if (currentView.getVisibility() == View.VISIBLE) {
                        final EditText response = (EditText) currentView.findViewById(R.id.bigeditresponse);
                        if (response.getText().toString().trim().contentEquals("")) {
                            ((Activity) context).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    response.setError(ainfo.getUrl());
                                }
                            });
                            hasError = true;
                        } else {
                            // Non-blank text passes and the field's earlier marker is cleared on
                            // the UI thread.
                            hasError = false;
                            ((Activity) context).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    response.setError(null);
                                }
                            });
                        }
                    }
                    break;
                case 0: // edit text
                    currentView = v.findViewWithTag("ET_" + ainfo.getSequence());
                    if (currentView.getVisibility() == View.VISIBLE) {
                        final EditText response = (EditText) currentView.findViewById(R.id.editresponse);
                        if (response.getText().toString().trim().contentEquals("")) {
                            ((Activity) context).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    response.setError(ainfo.getUrl());
                                }
                            });
                            hasError = true;
                        } else {
                            // A filled edit text passes and clears its marker, as in the Answer2
                            // path.
                            hasError = false;
                            ((Activity) context).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    response.setError(null);
                                }
                            });
                        }
                    }
                    break;
                case 1: // radio group
                    currentView = v.findViewWithTag("RG_" + ainfo.getSequence());
                    if (currentView.getVisibility() == View.VISIBLE) {
                        RadioGroup rgGroup = (RadioGroup) currentView.findViewById(R.id.radiogroup_response);
                        errorIcon = (ImageView) currentView.findViewById(R.id.error);
                        // No checked radio button (-1) fails the question.
                        if (rgGroup.getCheckedRadioButtonId() == -1) {
                            ((Activity) context).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // This branch builds a long toast directly instead of going
                                    // through ToastHelper. It shows the ImageInfo's getUrl text.
                                    Toast.makeText(context, ainfo.getUrl(), Toast.LENGTH_LONG).show();
                                    if (errorIcon != null) {
                                        errorIcon.setVisibility(View.VISIBLE);
                                    }
                                }
                            });
                            hasError = true;
                        } else {
                            hasError = false;
                            ((Activity) context).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (errorIcon != null) {
                                        errorIcon.setVisibility(View.GONE);
                                    }
                                }
                            });

                        }
                    }
                    break;
                case 11: // check box group
                    currentView = v.findViewWithTag("CBG_" + ainfo.getSequence());
                    if (currentView.getVisibility() == View.VISIBLE) {
                        LinearLayout llGroup = (LinearLayout) currentView.findViewById(R.id.checkbox_response);
                        errorIcon = (ImageView) currentView.findViewById(R.id.error);
                        // Fails until the loop finds a checked box. A group with no children
                        // therefore always fails.
                        hasError = true;
                        for (int i = 0; i < llGroup.getChildCount(); ++i) {
                            CheckBox c = (CheckBox) llGroup.getChildAt(i);
                            if (c.isChecked()) {
                                hasError = false;
                                break;
                            }
                        }
                        if (hasError) {
                            ((Activity) context).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // The icon is shown with the toast only when the layout
                                    // actually has one.
                                    if (errorIcon != null) {
                                        errorIcon.setVisibility(View.VISIBLE);
                                    }
                                    ToastHelper.showToast(context, ainfo.getUrl());
                                }
                            });
                        } else {
                            ((Activity) context).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (errorIcon != null) {
                                        errorIcon.setVisibility(View.INVISIBLE);
                                    }
                                }
                            });

                        }
                    }
                    break;
                case 34: // alphanumeric
                    currentView = v.findViewWithTag("AlphaNumeric_" + ainfo.getSequence());
                    if (currentView.getVisibility() == View.VISIBLE) {
                        final EditText response = (EditText) currentView.findViewById(R.id.editresponse);
                        if (response.getText().toString().trim().contentEquals("")) {
                            ((Activity) context).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    response.setError(ainfo.getUrl());
                                }
                            });
                            hasError = true;
                        }
                        // In this path the alphanumeric rule runs even after the empty check.
                        // Whatever it decides then sets hasError and the field's marker last, so
                        // its outcome is the one returned.
                        AlphanumericValidator av = new AlphanumericValidator();
                        if (!av.isAlphanumeric(response.getText().toString().trim())) {
                            hasError = true;
                            ((Activity) context).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // The alphanumeric message replaces any empty message posted
                                    // just before it, because it is queued later.
                                    response.setError(context.getString(R.string.alpha_numeric_validation));
                                }
                            });
                        } else {
                            hasError = false;
                            ((Activity) context).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    response.setError(null);
                                }
                            });
                        }
                    }
                    break;
                case 4: // signature
                    // Starts empty so the path below can still be built when the preference read
                    // fails.
                    String uniqueIdentifier = "";
                    try {
                        // Reads the stored identifier under the key from the uniqueIdentifier
                        // string resource. The result is cast to String, so a stored value of
                        // another type ends up in the catch.
                        uniqueIdentifier = (String) EvidensApplication.prefs.getValue(context.getString(R.string.uniqueIdentifier), 3);
                    } catch (Exception ex) {
                        ErrorLogger.reportException(ex, ResponseValidator.class.getSimpleName());
                        EvidensApplication.appConfig.log(ExceptionFormatter.format(ex), ResponseValidator.class.getSimpleName() + ": signature", null, "Error");
                        // After any failure the identifier is empty, so the path is built without
                        // that folder part.
                        uniqueIdentifier = "";
                    }
                    currentView = v.findViewWithTag("Signature_" + ainfo.getSequence());
                    if (currentView.getVisibility() == View.VISIBLE) {
                        // The signature file name is the ImageInfo name plus ".jpg", for example
                        // name "Owner" gives "Owner.jpg".
                        String filename2 = (ainfo.getName() + ".jpg");
                        // The path is the cache directory followed by the app and signature folder
                        // strings, then the identifier, a slash and the file name, joined with no
                        // separators added between the first parts.
                        String imagePath = FileCacheHelper.getCacheDirPath() + context.getString(R.string.appfolder) + context.getString(R.string.signaturefolder) + uniqueIdentifier + "/" + filename2;
                        // The result of fileExists is not kept, so the pass or fail decision
                        // depends only on the image view below.
                        EvidensApplication.folderHelper.fileExists(imagePath);

                        ImageView signatureimageview = (ImageView) currentView.findViewById(R.id.Signatureimageview);
                        // A signature counts as given when the image view holds a drawable. When
                        // one is set, it must be a BitmapDrawable or the cast throws
                        // ClassCastException.
                        BitmapDrawable drawable = (BitmapDrawable) signatureimageview.getDrawable();
                        // No drawable means nothing was signed. The question fails and a toast
                        // names the missing item using the ImageInfo name.
                        if (drawable == null) {
                            hasError = true;
                            ((Activity) context).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ToastHelper.showToast(context, "Please Enter " + ainfo.getName());
                                }
                            });
                        }
                    }
                    // Unlike the Answer2 switch, this one has no default. Any unhandled type
                    // simply leaves hasError false.
                    break;
            }
        }
        // True means invalid. Types with no rule, hidden fields and fields that pass all return
        // false.
        return hasError;
    }
}
