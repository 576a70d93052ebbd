/*
 * Collects a customer's contact, registration and vehicle details on one screen, checks them, and
 * sends them to the server through CustomerDetailsService. onCreate binds the fields and loads the
 * make, model and variant choices from InspectionDao. It also wires each choice view to a
 * SpinnerDialogFragment whose pick comes back through onItemSelected. On submit, validateInputs
 * runs first, and buildCustomerDetails runs only when validation reports no failure. The service
 * then drives the progress dialog and toasts through the CustomerDetailsView methods. A text
 * watcher on the registration state field shows or hides the chassis number field, and both
 * validation and the request read that field.
 */
package com.jalrato.breakin.inspection.customerDetails;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.jalrato.breakin.inspection.EvidensApplication;
import com.jalrato.breakin.inspection.R;
import com.jalrato.breakin.inspection.database.InspectionDao;
import com.jalrato.breakin.inspection.helper.NameValidator;
import com.jalrato.breakin.inspection.logging.ErrorLogger;

import app.model.FieldData;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class CustomerDetailsActivity extends AppCompatActivity implements CustomerDetailsService.CustomerDetailsView, SpinnerDialogFragment.SpinnerSelectionListener {
    EditText customerNameField;
    EditText mobileNumberField;
    EditText emailField;
    EditText policyNumberField;
    EditText registrationStateField;
    EditText registrationAreaField;
    EditText registrationUniqueIdField;
    EditText registrationUniqueNumberField;
    TextView vehicleTypeView;
    TextView makeView;
    TextView modelView;
    TextView variantView;
    /**
     * Created in onCreate and reused for every request, so showProgress and hideProgress must not
     * be called before onCreate.
     */
    ProgressDialog progressDialog;
    EditText chassisNumberField;
    /**
     * Filled once in onCreate from the field labels and handed by reference to each dialog that
     * opens.
     */
    ArrayList<String> makeList = new ArrayList<>();
    ArrayList<String> modelList = new ArrayList<>();
    ArrayList<String> variantList = new ArrayList<>();
    /**
     * Holds the five fixed vehicle types added in onCreate.
     */
    ArrayList<String> vehicleTypeList = new ArrayList<>();

    /**
     * Copies the current text of every field into a new request. The registration number is the
     * four registration parts joined with no separator: "MH", "12", "AB" and "1234" give
     * "MH12AB1234". Status is set to 0, so the service shows the server's own reply text instead
     * of taking its status-1 resend path. Any exception is printed, and the request is returned
     * however far it was filled.
     */
    private CustomerDetailsRequest buildCustomerDetails() {
        CustomerDetailsRequest customerDetails = new CustomerDetailsRequest();

        try {
            String regState = registrationStateField.getText().toString();
            String regArea = registrationAreaField.getText().toString();
            String regUniqueId = registrationUniqueIdField.getText().toString();
            String regUniqueNumber = registrationUniqueNumberField.getText().toString();
            String finalRegNumber = "";

            if (!regState.equalsIgnoreCase("")) {
                finalRegNumber += regState;
            }

            if (!regArea.equalsIgnoreCase("")) {
                finalRegNumber += regArea;
            }

            if (!regUniqueId.equalsIgnoreCase("")) {
                finalRegNumber += regUniqueId;
            }

            if (!regUniqueNumber.equalsIgnoreCase("")) {
                finalRegNumber += regUniqueNumber;
            }
            customerDetails.setCustomerName(customerNameField.getText().toString());
            customerDetails.setEmail(emailField.getText().toString());
            customerDetails.setMobileNumber(mobileNumberField.getText().toString());
            customerDetails.setPolicyNumber(policyNumberField.getText().toString());
            customerDetails.setRegistrationNumber(finalRegNumber);
            customerDetails.setVehicleType(vehicleTypeView.getText().toString());
            customerDetails.setMake(makeView.getText().toString());
            customerDetails.setModel(modelView.getText().toString());
            customerDetails.setVariant(variantView.getText().toString());
            customerDetails.setVehicleType(vehicleTypeView.getText().toString());
            customerDetails.setStatus(0);
            // Investigator code read from the preferences under the "loggedInInvCode" key.
            customerDetails.setInvCode((String) EvidensApplication.prefs.getValue("loggedInInvCode", 3));
            // Read even when the field is hidden; the state-field watcher clears it on hiding, so
            // an empty string is sent then.
            customerDetails.setChassisNumber(chassisNumberField.getText().toString());
        } catch (Exception e) {
            e.printStackTrace();
        }

        return customerDetails;
    }

    /**
     * Returns true when a check fails, so the submit handler proceeds only on false. The checks
     * run in a fixed order and stop at the first failure, which leaves at most one error per tap.
     * For example, an empty name and an empty mobile number show only the name error. Of the
     * registration parts, only the state part is required.
     */
    private boolean validateInputs() {
        boolean isValidationFailed = false;

        NameValidator nameValidator = new NameValidator();

        if (TextUtils.isEmpty(customerNameField.getText().toString())) {
            isValidationFailed = true;
            customerNameField.requestFocus();
            customerNameField.setError("Please Enter Customer Name");
        } else if (!nameValidator.isValidName(customerNameField.getText().toString())) {
            isValidationFailed = true;
            customerNameField.requestFocus();
            customerNameField.setError("Please Enter Valid Name");
        } else if (TextUtils.isEmpty(mobileNumberField.getText().toString())) {
            isValidationFailed = true;
            mobileNumberField.requestFocus();
            mobileNumberField.setError("Please Enter Mobile Number");
        } else if (mobileNumberField.getText().toString().length() != 10) {
            isValidationFailed = true;
            mobileNumberField.requestFocus();
            mobileNumberField.setError("Please Enter Valid Mobile Number");
        } else if (TextUtils.isEmpty(emailField.getText().toString())) {
            isValidationFailed = true;
            emailField.requestFocus();
            emailField.setError("Please Enter Email ID");
        } else if (!isValidEmail(emailField.getText().toString())) {
            isValidationFailed = true;
            emailField.requestFocus();
            emailField.setError("Please enter valid Email ID");
        } else if (TextUtils.isEmpty(registrationStateField.getText().toString())) {
            isValidationFailed = true;
            registrationStateField.requestFocus();
            registrationStateField.setError("Please Enter Registration Number");
        } else if (chassisNumberField.getVisibility() == View.VISIBLE
                && TextUtils.isEmpty(chassisNumberField.getText().toString())) {
            isValidationFailed = true;
            chassisNumberField.requestFocus();
            chassisNumberField.setError("Please Enter Chassis Number");
        } else if (TextUtils.isEmpty(vehicleTypeView.getText().toString())) {
            // The vehicle type shows a toast instead of a field error and does not move focus.
            isValidationFailed = true;
            Toast.makeText(this, "Please enter vehicle type", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(makeView.getText().toString())) {
            isValidationFailed = true;
            makeView.requestFocus();
            makeView.setError("Please Select Make");
        } else if (TextUtils.isEmpty(modelView.getText().toString())) {
            isValidationFailed = true;
            modelView.requestFocus();
            modelView.setError("Please Select Model");
        } else if (TextUtils.isEmpty(variantView.getText().toString())) {
            isValidationFailed = true;
            variantView.requestFocus();
            variantView.setError("Please Select Variant");
        }

        return isValidationFailed;
    }

    /**
     * The part before @ may contain letters, digits, underscore, hyphen and plus, in dot-separated
     * runs. The domain must end in a dot followed by two or more letters, so a domain whose last
     * label is one letter or contains a digit is rejected. The pattern is compiled again on each
     * call.
     */
    public boolean isValidEmail(String email) {
        final Pattern EMAIL_ADDRESS_PATTERN = Pattern.compile(
                "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$"
        );

        return EMAIL_ADDRESS_PATTERN.matcher(email).matches();
    }

    @Override
    public void onItemSelected(String value, int fieldIndex) {
        Log.e("value of make are", value);
        if (fieldIndex == 0) {
            vehicleTypeView.setText(value);
        } else if (fieldIndex == 1) {
            makeView.setText(value);
        } else if (fieldIndex == 2) {
            modelView.setText(value);
        } else if (fieldIndex == 3) {
            variantView.setText(value);
        }
    }

    @Override
    public void showProgress(String message) {
        progressDialog.setMessage(message);
        progressDialog.show();
    }

    @Override
    public void hideProgress() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onCustomerDetailsLoaded(List<Object> object) {

    }

    @Override
    public void onBackPressed() {
        // Closes the screen without saving; the Up button also lands here.
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_customer_details);

        customerNameField = (EditText) findViewById(R.id.et_customer_name);
        mobileNumberField = (EditText) findViewById(R.id.et_customer_mobile_number);
        emailField = (EditText) findViewById(R.id.et_customer_email_id);
        policyNumberField = (EditText) findViewById(R.id.et_policy_number);
        vehicleTypeView = (TextView) findViewById(R.id.et_vehicle_type);
        makeView = (TextView) findViewById(R.id.et_make);
        modelView = (TextView) findViewById(R.id.et_model);
        variantView = (TextView) findViewById(R.id.et_variant);
        chassisNumberField = (EditText) findViewById(R.id.et_chassis_number);

        registrationStateField = (EditText) findViewById(R.id.et_registration_no_state);
        registrationAreaField = (EditText) findViewById(R.id.et_registration_no_area);
        registrationUniqueIdField = (EditText) findViewById(R.id.et_registration_no_unique_id);
        registrationUniqueNumberField = (EditText) findViewById(R.id.et_registration_no_unique_number);

        progressDialog = new ProgressDialog(this);

        // Each active field's label in these DAO sections becomes one choice. The three lists are
        // loaded independently, so model and variant choices are not narrowed by the chosen make.
        List<FieldData> makeFields = InspectionDao.getInstance().getActiveFieldsForSection(162730);
        List<FieldData> modelFields = InspectionDao.getInstance().getActiveFieldsForSection(162731);
        List<FieldData> variantFields = InspectionDao.getInstance().getActiveFieldsForSection(173072);

        for (FieldData fieldData : makeFields) {
            makeList.add(fieldData.getLabel());
        }

        for (FieldData fieldData : modelFields) {
            modelList.add(fieldData.getLabel());
        }

        for (FieldData fieldData : variantFields) {
            variantList.add(fieldData.getLabel());
        }

        vehicleTypeList.add("Private Car");
        vehicleTypeList.add("GCCV/MISC D");
        vehicleTypeList.add("PCCV");
        vehicleTypeList.add("PCCV_Above_6");
        vehicleTypeList.add("Two Wheeler");

        // Each choice view opens a new dialog with its own list, title and fieldIndex. These
        // indexes must match the branches in onItemSelected.
        vehicleTypeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SpinnerDialogFragment spinnerDialogFragment = new SpinnerDialogFragment(CustomerDetailsActivity.this, vehicleTypeList, "Please Select Vehicle Type", 0);
                spinnerDialogFragment.show(getSupportFragmentManager().beginTransaction(), "spinnerValues");
            }
        });

        makeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SpinnerDialogFragment spinnerDialogFragment = new SpinnerDialogFragment(CustomerDetailsActivity.this, makeList, "Select Make", 1);
                spinnerDialogFragment.show(getSupportFragmentManager().beginTransaction(), "spinnerValues");
            }
        });

        modelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SpinnerDialogFragment spinnerDialogFragment = new SpinnerDialogFragment(CustomerDetailsActivity.this, modelList, "Please Select Model", 2);
                spinnerDialogFragment.show(getSupportFragmentManager().beginTransaction(), "spinnerValues");
            }
        });

        variantView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SpinnerDialogFragment spinnerDialogFragment = new SpinnerDialogFragment(CustomerDetailsActivity.this, variantList, "Please Select Variant", 3);
                spinnerDialogFragment.show(getSupportFragmentManager().beginTransaction(), "spinnerValues");
            }
        });

        // Hides the soft keyboard only if some view already has focus at this point.
        View view = this.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }

        Button submitButton = (Button) findViewById(R.id.btn_submit_customer_details);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // validateInputs returns false on success, hence the negation.
                if (!validateInputs()) {
                    CustomerDetailsRequest customerDetails = buildCustomerDetails();
                    // A new service is made on each tap, bound to this activity as its view.
                    CustomerDetailsService service = new CustomerDetailsService(CustomerDetailsActivity.this);
                    service.insertCustomerDetails2(customerDetails, "Inserting Data, Please wait..");
                }
            }
        });

        // Starts from the app name and replaces it with the preference stored under that same
        // string. If reading the preference throws, the app name stays as the title.
        String title = getString(R.string.app_name);
        try {
            title = (String) EvidensApplication.prefs.getValue(getString(R.string.app_name), 3);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_main);
        // Without the toolbar, the screen gets no action bar title or Up button; the missing view
        // is reported and logged instead.
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            if (getSupportActionBar() != null) {
                getSupportActionBar().setTitle(title);
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            }
        } else {
            ErrorLogger.reportMessage(getString(R.string.null_or_empty),
                    CustomerDetailsActivity.class.getSimpleName());
            EvidensApplication.appConfig.log(getString(R.string.null_or_empty),
                    "CustomerDetailsActivity : onCreate", null, "Error");
        }

        // The chassis number is only asked for when the registration starts with "New"
        registrationStateField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                try {
                    // The text must be exactly three characters and equal "New" ignoring case, so
                    // "new" and "NEW" both reveal the field, but "News" does not.
                    if (charSequence.length() == 3 && charSequence.toString().equalsIgnoreCase("New")) {
                        chassisNumberField.setVisibility(View.VISIBLE);
                    } else {
                        // Clearing before hiding keeps earlier input from coming back into view or
                        // being sent while the field is hidden.
                        chassisNumberField.setText("");
                        chassisNumberField.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // Limits chassis input to letters and digits by judging each inserted chunk as a whole.
        InputFilter filter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // Deletions arrive with an empty source and are let through unchanged.
                if (source.equals("")) { // for backspace
                    return source;
                }
                // The whole inserted text is kept only if every character is a letter or digit.
                // Otherwise nothing is inserted, so pasting "AB-12" adds nothing rather than
                // "AB12".
                if (source.toString().matches("^[a-zA-Z0-9]*$")) {
                    return source;
                }
                return "";
            }
        };
        // setFilters replaces the field's existing filter array with this single filter.
        chassisNumberField.setFilters(new InputFilter[]{filter});
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home/Up routes to the same finish as Back; false is returned for every item, including
        // home.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return false;
    }
}
