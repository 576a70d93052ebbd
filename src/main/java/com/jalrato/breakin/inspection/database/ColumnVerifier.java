/*
 * Runs batches of field and schema updates through InspectionFieldUpdater and turns their integer
 * results into pass/fail flags. Each check method makes its updater calls one after another, each
 * in its own try/catch, so a throwing call adds nothing to the running total but does not stop the
 * calls after it. The total is then compared with a fixed target, which in the multi-call checks
 * equals the number of calls; checkPrimaryColumns instead needs its single call to return 4.
 * Depending on the method, failures go to ErrorLogger, to EvidensApplication.appConfig.log, or
 * both. The class holds no state besides its single instance.
 */
package com.jalrato.breakin.inspection.database;

import com.jalrato.breakin.inspection.EvidensApplication;
import com.jalrato.breakin.inspection.logging.ErrorLogger;
import com.jalrato.breakin.inspection.logging.ExceptionFormatter;

public class ColumnVerifier {

    /**
     * Created eagerly when the class loads, and with the private constructor below this is the
     * only instance; getInstance just returns it, so there is no lazy initialization or locking
     * involved.
     */
    private static ColumnVerifier instance = new ColumnVerifier();

    private ColumnVerifier() {}

    public static ColumnVerifier getInstance() {
        return instance;
    }

    /**
     * Passes both arguments unchanged to ensureRecordExists and returns nothing, so a caller
     * cannot learn whether it worked; any exception goes to the crash report and to the app log
     * under the tag ending ": existsColumnInTable".
     */
    public void addColumnIfMissing(String stringCaseInfoTable, String stringCaseFieldId) {
        try {
            InspectionFieldUpdater.getInstance().ensureRecordExists(stringCaseInfoTable, stringCaseFieldId);
        } catch (Exception e) {
            ErrorLogger.reportException(e, ColumnVerifier.class.getSimpleName());

            EvidensApplication.appConfig.log(ExceptionFormatter.format(e),
                    ColumnVerifier.class.getSimpleName()+": existsColumnInTable", null, "Error");
        }
    }

    /**
     * Uses one call whose result is assigned, not added, and passes only when it equals 4; a
     * return of 3 gives false. If the call throws, done stays 0 and the result is false, and this
     * path reports only through ErrorLogger, writing nothing to appConfig.log.
     */
    public boolean checkPrimaryColumns() {
        int done = 0;
        try {
            done = InspectionFieldUpdater.getInstance().sumUpdatedFieldRows();
        } catch (Exception e) {
            ErrorLogger.reportException(e, ColumnVerifier.class.getSimpleName());
        }
        return done == 4;
    }

    /**
     * Runs two updates in order, each caught separately, so setEnableFieldAndSeed still runs when
     * setDeclarationOrder throws. Only the sum is compared with 2: if the first throws and the
     * second returns 1, done is 1 and the method returns false.
     */
    public boolean checkFieldsFour() {
        int done = 0;
        try {
            done += InspectionFieldUpdater.getInstance().setDeclarationOrder();
        } catch (Exception e) {
            ErrorLogger.reportException(e, ColumnVerifier.class.getSimpleName());

            EvidensApplication.appConfig.log(ExceptionFormatter.format(e),
                    ColumnVerifier.class.getSimpleName()+": updateFieldsFour", null, "Error");
        }

        // A separate try block lets this update run after a failure above; both catches log under
        // the same ": updateFieldsFour" tag, so the log does not say which of the two failed.
        try {
            done += InspectionFieldUpdater.getInstance().setEnableFieldAndSeed();
        } catch (Exception e) {
            ErrorLogger.reportException(e, ColumnVerifier.class.getSimpleName());

            EvidensApplication.appConfig.log(ExceptionFormatter.format(e),
                    ColumnVerifier.class.getSimpleName()+": updateFieldsFour", null, "Error");
        }

        return done == 2;
    }

    /**
     * Same pattern with three updates and a target of 3; all three failures share the ":
     * updateFieldsOne" tag, and each later update is attempted even when an earlier one threw.
     */
    public boolean checkFieldsOne() {

        int done = 0;

        try {
            done += InspectionFieldUpdater.getInstance().setVideoFieldNonMandatory();
        } catch (Exception e) {
            ErrorLogger.reportException(e, ColumnVerifier.class.getSimpleName());

            EvidensApplication.appConfig.log(ExceptionFormatter.format(e),
                    ColumnVerifier.class.getSimpleName()+": updateFieldsOne", null, "Error");
        }

        try {
            done += InspectionFieldUpdater.getInstance().setFrontLhCornerLabel();
        } catch (Exception e) {
            ErrorLogger.reportException(e, ColumnVerifier.class.getSimpleName());

            EvidensApplication.appConfig.log(ExceptionFormatter.format(e),
                    ColumnVerifier.class.getSimpleName()+": updateFieldsOne", null, "Error");
        }

        try {
            done += InspectionFieldUpdater.getInstance().setRearRhCornerLabel();
        } catch (Exception e) {
            ErrorLogger.reportException(e, ColumnVerifier.class.getSimpleName());

            EvidensApplication.appConfig.log(ExceptionFormatter.format(e),
                    ColumnVerifier.class.getSimpleName()+": updateFieldsOne", null, "Error");
        }

        return done == 3;
    }

    /**
     * Four updates with a target of 4. Unlike the other multi-call checks, its catch blocks write
     * only to appConfig.log and do not call ErrorLogger, so failures here are not passed to
     * Crashlytics.
     */
    public boolean checkFieldsThree() {
        int done = 0;

        try {
            done += InspectionFieldUpdater.getInstance().setRcBookLabel();
        } catch (Exception e) {
            EvidensApplication.appConfig.log(ExceptionFormatter.format(e),
                    ColumnVerifier.class.getSimpleName()+": updateFieldsThree", null, "Error");
        }


        try {
            done += InspectionFieldUpdater.getInstance().setRcBookImageMandatory();
        } catch (Exception e) {
            EvidensApplication.appConfig.log(ExceptionFormatter.format(e),
                    ColumnVerifier.class.getSimpleName()+": updateFieldsThree", null, "Error");
        }


        try {
            done += InspectionFieldUpdater.getInstance().addDeclarationFields();
        } catch (Exception e) {
            EvidensApplication.appConfig.log(ExceptionFormatter.format(e),
                    ColumnVerifier.class.getSimpleName()+": updateFieldsThree", null, "Error");
        }


        try {
            done += InspectionFieldUpdater.getInstance().setInvalidDateMessage();
        } catch (Exception e) {
            EvidensApplication.appConfig.log(ExceptionFormatter.format(e),
                    ColumnVerifier.class.getSimpleName()+": updateFieldsThree", null, "Error");
        }

        return done == 4;
    }

    /**
     * Nineteen updates run in a fixed order, each in its own try/catch so one failure does not
     * skip the rest. If setMakeNonMandatory throws and the other eighteen each return 1, done ends
     * at 18 and the method returns false, yet every later update has still run.
     */
    public boolean checkFieldsTwo() {

        int done = 0;

        try {
            done += InspectionFieldUpdater.getInstance().setCustomerNameNonMandatory();
        } catch (Exception e) {
            ErrorLogger.reportException(e, ColumnVerifier.class.getSimpleName());

            EvidensApplication.appConfig.log(ExceptionFormatter.format(e),
                    ColumnVerifier.class.getSimpleName()+": updateFieldsTwo", null, "Error");
        }

        try {
            done += InspectionFieldUpdater.getInstance().setAddress1NonMandatory();
        } catch (Exception e) {
            ErrorLogger.reportException(e, ColumnVerifier.class.getSimpleName());

            EvidensApplication.appConfig.log(ExceptionFormatter.format(e),
                    ColumnVerifier.class.getSimpleName()+": updateFieldsTwo", null, "Error");
        }

        try {
            done += InspectionFieldUpdater.getInstance().setAddress2NonMandatory();
        } catch (Exception e) {
            ErrorLogger.reportException(e, ColumnVerifier.class.getSimpleName());

            EvidensApplication.appConfig.log(ExceptionFormatter.format(e),
                    ColumnVerifier.class.getSimpleName()+": updateFieldsTwo", null, "Error");
        }

        try {
            done += InspectionFieldUpdater.getInstance().setCityOrDistrictNonMandatory();
        } catch (Exception e) {
            ErrorLogger.reportException(e, ColumnVerifier.class.getSimpleName());

            EvidensApplication.appConfig.log(ExceptionFormatter.format(e),
                    ColumnVerifier.class.getSimpleName()+": updateFieldsTwo", null, "Error");
        }

        try {
            done += InspectionFieldUpdater.getInstance().setStateNonMandatory();
        } catch (Exception e) {
            ErrorLogger.reportException(e, ColumnVerifier.class.getSimpleName());

            EvidensApplication.appConfig.log(ExceptionFormatter.format(e),
                    ColumnVerifier.class.getSimpleName()+": updateFieldsTwo", null, "Error");
        }

        try {
            done += InspectionFieldUpdater.getInstance().setPinCodeNonMandatory();
        } catch (Exception e) {
            ErrorLogger.reportException(e, ColumnVerifier.class.getSimpleName());

            EvidensApplication.appConfig.log(ExceptionFormatter.format(e),
                    ColumnVerifier.class.getSimpleName()+": updateFieldsTwo", null, "Error");
        }

        try {
            done += InspectionFieldUpdater.getInstance().setCustomerMobileNoNonMandatory();
        } catch (Exception e) {
            ErrorLogger.reportException(e, ColumnVerifier.class.getSimpleName());

            EvidensApplication.appConfig.log(ExceptionFormatter.format(e),
                    ColumnVerifier.class.getSimpleName()+": updateFieldsTwo", null, "Error");
        }

        try {
            done += InspectionFieldUpdater.getInstance().setOdometerReadingNonMandatory();
        } catch (Exception e) {
            ErrorLogger.reportException(e, ColumnVerifier.class.getSimpleName());

            EvidensApplication.appConfig.log(ExceptionFormatter.format(e),
                    ColumnVerifier.class.getSimpleName()+": updateFieldsTwo", null, "Error");
        }

        try {
            done += InspectionFieldUpdater.getInstance().setEngineNoNonMandatory();
        } catch (Exception e) {
            ErrorLogger.reportException(e, ColumnVerifier.class.getSimpleName());

            EvidensApplication.appConfig.log(ExceptionFormatter.format(e),
                    ColumnVerifier.class.getSimpleName()+": updateFieldsTwo", null, "Error");
        }

        try {
            done += InspectionFieldUpdater.getInstance().setChassisNoNonMandatory();
        } catch (Exception e) {
            ErrorLogger.reportException(e, ColumnVerifier.class.getSimpleName());

            EvidensApplication.appConfig.log(ExceptionFormatter.format(e),
                    ColumnVerifier.class.getSimpleName()+": updateFieldsTwo", null, "Error");
        }

        try {
            done += InspectionFieldUpdater.getInstance().setMakeNonMandatory();
        } catch (Exception e) {
            ErrorLogger.reportException(e, ColumnVerifier.class.getSimpleName());

            EvidensApplication.appConfig.log(ExceptionFormatter.format(e),
                    ColumnVerifier.class.getSimpleName()+": updateFieldsTwo", null, "Error");
        }

        try {
            done += InspectionFieldUpdater.getInstance().setModelNonMandatory();
        } catch (Exception e) {
            ErrorLogger.reportException(e, ColumnVerifier.class.getSimpleName());

            EvidensApplication.appConfig.log(ExceptionFormatter.format(e),
                    ColumnVerifier.class.getSimpleName()+": updateFieldsTwo", null, "Error");
        }

        try {
            done += InspectionFieldUpdater.getInstance().setVariantNonMandatory();
        } catch (Exception e) {
            ErrorLogger.reportException(e, ColumnVerifier.class.getSimpleName());

            EvidensApplication.appConfig.log(ExceptionFormatter.format(e),
                    ColumnVerifier.class.getSimpleName()+": updateFieldsTwo", null, "Error");
        }

        try {
            done += InspectionFieldUpdater.getInstance().setFuelUsedNonMandatory();
        } catch (Exception e) {
            ErrorLogger.reportException(e, ColumnVerifier.class.getSimpleName());

            EvidensApplication.appConfig.log(ExceptionFormatter.format(e),
                    ColumnVerifier.class.getSimpleName()+": updateFieldsTwo", null, "Error");
        }

        try {
            done += InspectionFieldUpdater.getInstance().setRegistrationDateNonMandatory();
        } catch (Exception e) {
            ErrorLogger.reportException(e, ColumnVerifier.class.getSimpleName());

            EvidensApplication.appConfig.log(ExceptionFormatter.format(e),
                    ColumnVerifier.class.getSimpleName()+": updateFieldsTwo", null, "Error");
        }

        try {
            done += InspectionFieldUpdater.getInstance().setPreviousInsurerNonMandatory();
        } catch (Exception e) {
            ErrorLogger.reportException(e, ColumnVerifier.class.getSimpleName());

            EvidensApplication.appConfig.log(ExceptionFormatter.format(e),
                    ColumnVerifier.class.getSimpleName()+": updateFieldsTwo", null, "Error");
        }

        try {
            done += InspectionFieldUpdater.getInstance().setOfficeAddressNonMandatory();
        } catch (Exception e) {
            ErrorLogger.reportException(e, ColumnVerifier.class.getSimpleName());

            EvidensApplication.appConfig.log(ExceptionFormatter.format(e),
                    ColumnVerifier.class.getSimpleName()+": updateFieldsTwo", null, "Error");
        }

        try {
            done += InspectionFieldUpdater.getInstance().setPolicyPeriodNonMandatory();
        } catch (Exception e) {
            ErrorLogger.reportException(e, ColumnVerifier.class.getSimpleName());

            EvidensApplication.appConfig.log(ExceptionFormatter.format(e),
                    ColumnVerifier.class.getSimpleName()+": updateFieldsTwo", null, "Error");
        }

        try {
            done += InspectionFieldUpdater.getInstance().setPolicyPeriodTimeNonMandatory();
        } catch (Exception e) {
            ErrorLogger.reportException(e, ColumnVerifier.class.getSimpleName());

            EvidensApplication.appConfig.log(ExceptionFormatter.format(e),
                    ColumnVerifier.class.getSimpleName()+": updateFieldsTwo", null, "Error");
        }


        // The target must match the number of calls above; adding or removing an update without
        // changing 19 makes the check compare against the wrong total.
        return done == 19;
    }

    /**
     * Single-update check: the result is assigned, and only a return of exactly 1 passes. A thrown
     * exception leaves done at 0, giving false, and is reported only through ErrorLogger.
     */
    public boolean checkStatusOne() {
        int done = 0;

        try {
            done = InspectionFieldUpdater.getInstance().setVehicleBodyTypeCascading();
        } catch (Exception e) {
            ErrorLogger.reportException(e, ColumnVerifier.class.getSimpleName());
        }

        return done == 1;
    }

    /**
     * Same shape as checkStatusOne with setVehicleCategoryCascading; any result other than 1,
     * including 0 after an exception, gives false.
     */
    public boolean checkStatusTwo() {
        int done = 0;

        try {
            done = InspectionFieldUpdater.getInstance().setVehicleCategoryCascading();
        } catch (Exception e) {
            ErrorLogger.reportException(e, ColumnVerifier.class.getSimpleName());
        }

        return done == 1;
    }

    /**
     * Same shape again with setVehicleRegFieldType, passing only on a result of exactly 1.
     */
    public boolean checkStatusThree() {
        int done = 0;

        try {
            done = InspectionFieldUpdater.getInstance().setVehicleRegFieldType();
        } catch (Exception e) {
            ErrorLogger.reportException(e, ColumnVerifier.class.getSimpleName());
        }

        return done == 1;
    }
}
