/*
 * Defines a Retrofit service interface for the master-data and customer endpoints. Retrofit
 * generates an implementation in which each method returns a Call, and that Call performs the HTTP
 * request when it is executed or enqueued. Most methods are GETs that send one int as a query
 * parameter and deserialize a list of model objects. The dated make/model and master-availability
 * calls put a date string in the path instead. Relative paths resolve against the base URL
 * configured on the Retrofit instance.
 */
package com.jalrato.breakin.inspection.upgradeApp.upgradeinterface;

import com.jalrato.breakin.inspection.customerDetails.BasicResponse;
import com.jalrato.breakin.inspection.customerDetails.CustomerDetailsRequest;
import com.jalrato.breakin.inspection.customerDetails.CustomerListResponse;
import com.jalrato.breakin.inspection.model.SectionFieldMapping;
import com.jalrato.breakin.inspection.model.CascadingFieldLink;
import com.jalrato.breakin.inspection.model.CascadingFieldData;
import com.jalrato.breakin.inspection.model.FieldValue;
import com.jalrato.breakin.inspection.model.FieldHeader;
import com.jalrato.breakin.inspection.model.FieldDependency;
import com.jalrato.breakin.inspection.model.SurveyField;
import com.jalrato.breakin.inspection.model.FieldTableCell;
import com.jalrato.breakin.inspection.model.FieldValidation;
import com.jalrato.breakin.inspection.model.VehicleSpec;
import com.jalrato.breakin.inspection.model.SectionFieldEntry;
import com.jalrato.breakin.inspection.model.SurveySection;
import com.jalrato.breakin.inspection.model.SubSectionLink;
import com.jalrato.breakin.inspection.model.FieldHeaderConfig;
import com.jalrato.breakin.inspection.drawing.VehicleInfo;

import app.model.MasterAvailabilityResponse;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface InterfaceMasterApi {
    /**
     * The query parameter names differ in case between endpoints (SurveyID, surveyID, surveyid,
     * SurID, id), and each one is sent exactly as written.
     */
    @GET("MasterSection/")
    Call<List<SurveySection>> masterSection(@Query("SurveyID") int surveyId);

    @GET("MasterSubSection/")
    Call<List<SubSectionLink>> masterSubSection(@Query("surveyID") int surveyId);

    /**
     * The int is sent as the id query parameter whatever the Java parameter is called, so 5
     * produces FieldSection/?id=5.
     */
    @GET("FieldSection/")
    Call<List<SectionFieldMapping>> fieldSectionMap(@Query("id") int noOfComplaints);

    @GET("HeaderFieldSection/")
    Call<List<SectionFieldEntry>> getHeaderFieldSectionMap(@Query("id") int val);

    @GET("FieldTableData/")
    Call<List<FieldHeaderConfig>> fieldTableData(@Query("id") int val);

    @GET("GetFieldTableAttData/")
    Call<List<FieldTableCell>> getFieldTableAttributeData(@Query("id") int val);

    @GET("GetValidationClass/")
    Call<List<FieldValidation>> getFieldValidation(@Query("id") int val);

    @GET("GetFieldDetails/")
    Call<List<SurveyField>> getFieldDetails(@Query("SurID") int fieldId);

    @GET("GetFieldData/")
    Call<List<FieldValue>> getFieldData(@Query("surveyid") int fieldId);

    @GET("GetFieldDependency/")
    Call<List<FieldDependency>> getFieldDependency(@Query("surveyid") int fieldId);

    @GET("GetFieldDataAttrbute/")
    Call<List<FieldHeader>> getFieldDataAttribute(@Query("id") int fieldId);

    @GET("GetCascadingFieldDataNew/")
    Call<List<CascadingFieldLink>> getCascadingFieldData(@Query("SurveyID") int fieldId);

    @GET("GetCascadingFieldValueNew/")
    Call<List<CascadingFieldData>> getCascadingFieldValue(@Query("SurveyID") int fieldId);

    /**
     * This method is overloaded. The no-argument form calls GetMakeModelData with no parameters,
     * and the other form substitutes its date string into the path.
     */
    @GET("GetMakeModelData")
    Call<List<VehicleSpec>> getMakeModelValue();

    @GET("GetMakeModelUpdate/{date}")
    Call<List<VehicleSpec>> getMakeModelValue(@Path("date") String date);

    /**
     * Elements of these three lists are typed only as Object, so callers must cast or inspect
     * whatever the configured converter produces.
     */
    @GET("GetVehicleClass")
    Call<List<Object>> getVehicleValue();

    @GET("GetSubClass")
    Call<List<Object>> getSubClassValue();

    @GET("GetVehicleCategory")
    Call<List<Object>> getVehicleCategory();

    @GET("IsNewMakeModelAvailable/{date}")
    Call<MasterAvailabilityResponse> getIsNewMasterAvailable(@Path("date") String date);

    /**
     * The configured converter serializes the request object as the POST body.
     */
    @POST("InsertCustomerDetails")
    Call<BasicResponse> insertCustomerDetails(@Body CustomerDetailsRequest applicationDetails);

    /**
     * The username is sent as the Username query parameter; Retrofit leaves the parameter out when
     * the value is null.
     */
    @GET("GetCustomerInspectionData")
    Call<CustomerListResponse> fetchCustomerDetails(@Query("Username") String username);

    @GET("CalculateIDVPerccentage")
    Call<VehicleInfo> getIDVPercentage(VehicleInfo vehicleInfo);

}
