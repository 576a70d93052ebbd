/*
 * Fetches the submitted cases for a user from a remote service and turns the flat list of returned
 * records into cases keyed by case code, each holding the values of its fields.
 * getSubmittedCaseDetails gathers the device id, a survey id from getSurveyId and the first
 * investigator's name, calls the service, then walks the records in order. Each value is resolved
 * against field metadata from InspectionDao: choice controls store a reference id that is swapped
 * for its label, and other fields keep the raw value. Failures are logged and yield an empty or
 * partly filled map rather than an exception.
 */
package com.jalrato.breakin.inspection.submittedcase;

import android.util.Log;

import com.jalrato.breakin.inspection.EvidensApplication;
import com.jalrato.breakin.inspection.R;
import com.jalrato.breakin.inspection.database.InspectionDao;
import com.jalrato.breakin.inspection.helper.DeviceInfo;
import com.jalrato.breakin.inspection.logging.ErrorLogger;
import com.jalrato.breakin.inspection.logging.ExceptionFormatter;

import app.evidence.dto.RetailServiceClient;
import app.model.CaseData;
import app.model.FieldData;
import app.model.ImageInfo;
import app.model.Investigator;
import app.model.SurveyRecord;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

public class SubmittedCaseLoader {

    private static SubmittedCaseLoader instance;

    /**
     * Created on the first call and reused after; the class keeps no other state.
     */
    public static SubmittedCaseLoader getInstance()
    {
        if (instance != null)
            return instance;
        return instance = new SubmittedCaseLoader();
    }

    /**
     * Converts whatever the DAO returns to a double through its string form: 42 becomes "42" and
     * then 42.0. A null value becomes "null", which fails to parse, so the catch logs it and 0 is
     * returned.
     */
    private double getSurveyId()
    {
        double surveyId=0;
        try {
            surveyId = Double.valueOf(""+InspectionDao.getInstance().getSurveyId());
        } catch (Exception e) {
            // Errors go both to ErrorLogger and to the app's config log under this class and
            // method name; the caller still gets the default 0.
            ErrorLogger.reportException(e, SubmittedCaseLoader.class.getSimpleName());
            EvidensApplication.appConfig.log(ExceptionFormatter.format(e),SubmittedCaseLoader.class.getSimpleName()+": getSurveyID",null,
            "Error");
        }
        return surveyId;
    }

    // Fetches the submitted cases from the service and groups the returned field values by case code.
    public LinkedHashMap<String,CaseData> getSubmittedCaseDetails(int userId)
    {
        // A new client is built on each call and pointed at the service URL from the app's string
        // resources.
        RetailServiceClient retailServiceClient = new RetailServiceClient(EvidensApplication.getContext());
        retailServiceClient.setServiceUrl(EvidensApplication.getContext().getString(R.string.serviceurl));
        List<SurveyRecord> surveyRecords = null;
        try {
            List<Investigator> investigatorDetails = InspectionDao.getInstance().getInvestigatorDetails();
            String investigatorName= null;
            // Only the first investigator's name is sent; with none stored, the name stays null.
            if(investigatorDetails!=null && investigatorDetails.size()>0) {
                investigatorName =investigatorDetails.get(0).getName();
            }
            // Any exception from the DAO or the service is logged and leaves surveyRecords null,
            // so the method returns an empty map.
            surveyRecords = retailServiceClient.sendSubmittedCases(DeviceInfo.deviceId, getSurveyId(), userId,investigatorName);
        } catch (Exception e) {
            ErrorLogger.reportException(e, SubmittedCaseLoader.class.getSimpleName());
            EvidensApplication.appConfig.log(ExceptionFormatter.format(e),SubmittedCaseLoader.class.getSimpleName()+": getSubmittedCaseDetails",null,
                    "Error");
        }
        // LinkedHashMap keeps cases in the order their codes first appear: records with codes A,
        // B, A give keys A then B, with the values of both A records under A.
        LinkedHashMap<String,CaseData> caseMap = new LinkedHashMap<>();
        if(surveyRecords!=null){
            try {
                if(surveyRecords.size()>0 ){
                    for(int i=0;i<surveyRecords.size();i++) {
                        Log.e("issue_value", "" +i);
                        // A record whose case already exists adds its value under its field
                        // sequence; otherwise a new case is built in the else branch.
                        if(caseMap.containsKey(surveyRecords.get(i).getCode())){
                            CaseData caseData = caseMap.get(surveyRecords.get(i).getCode());
                            // An existing list for this field sequence gets one more entry, so a
                            // field repeated within a case keeps every value in arrival order.
                            if(caseData.valuesByField.get(surveyRecords.get(i).getSequence())!=null){
                                // Field metadata is looked up by sequence and only the first match
                                // is used; with none, the record is still added but no surveyId is
                                // set.
                                List<ImageInfo> imageInfos = InspectionDao.getInstance().getFieldById(surveyRecords.get(i).getSequence());
                                ImageInfo imageInfo = null;
                                if (imageInfos != null && imageInfos.size() > 0) {
                                    imageInfo = imageInfos.get(0);
                                }
                                List<com.jalrato.breakin.inspection.drawing.SurveyRecord> recordList=caseData.valuesByField.get(surveyRecords.get(i).getSequence());
                                // The service returns app.model.SurveyRecord, but the field lists
                                // hold the drawing package's SurveyRecord, whose surveyId carries
                                // the resolved value.
                                com.jalrato.breakin.inspection.drawing.SurveyRecord record = new com.jalrato.breakin.inspection.drawing.SurveyRecord();
                                if(imageInfo!=null) {
                                    // These four thumbnail values mark choice controls whose
                                    // stored value is a reference id; a null thumbnail throws
                                    // here, and the outer catch ends the loop.
                                    if (imageInfo.getThumbnail().contentEquals("RadioGroup") || imageInfo.getThumbnail().contentEquals("Spinner") ||
                                            imageInfo.getThumbnail().contentEquals("CascadingDropDown") || imageInfo.getThumbnail().contentEquals("CheckBox")) {

                                        // A choice field whose path matches Year of Manufacture,
                                        // ignoring case, keeps the raw value instead of a label.
                                        if (imageInfo.getPath().equalsIgnoreCase("Year of Manufacture")) {
                                            record.setSurveyId(surveyRecords.get(i).getName());
                                        } else {
                                            // Sequence 174826 is left out of the id lookup and
                                            // keeps its raw value.
                                            if (surveyRecords.get(i).getSequence() != 174826) {
                                                try {
                                                    // The value is trimmed and parsed as an int id: " 57
                                                    // " becomes 57, and the label of that FieldData is
                                                    // stored, or an empty string when no label is found.
                                                    int fieldRefId = Integer.parseInt(surveyRecords.get(i).getName().trim());
                                                    FieldData fieldData = InspectionDao.getInstance().getFldDataById(fieldRefId);
                                                    if (fieldData != null && fieldData.getLabel() != null) {
                                                        record.setSurveyId(fieldData.getLabel());
                                                    }else{
                                                        record.setSurveyId("");
                                                    }
                                                } catch (Exception e) {
                                                    // A value that is not an int, such as "abc", lands
                                                    // here; the error is printed and the record is added
                                                    // with no surveyId.
                                                    System.out.println("Submitted Error" + e.getMessage());
                                                }
                                            } else {
                                                record.setSurveyId(surveyRecords.get(i).getName());
                                            }
                                        }
                                    } else {
                                        // Non-choice fields keep the value exactly as the service
                                        // sent it.
                                        record.setSurveyId(surveyRecords.get(i).getName());
                                    }
                                }
                                recordList.add(record);
                                // Stores the same list object back under the same key.
                                caseData.valuesByField.put(surveyRecords.get(i).getSequence(), recordList);
                            }else{
                                // First value for this field in an existing case: it is resolved
                                // the same way as above and placed in a new list.
                                List<ImageInfo> imageInfos = InspectionDao.getInstance().getFieldById(surveyRecords.get(i).getSequence());
                                ImageInfo imageInfo = null;
                                if (imageInfos != null && imageInfos.size() > 0) {
                                    imageInfo = imageInfos.get(0);
                                }
                                List<com.jalrato.breakin.inspection.drawing.SurveyRecord> recordList= new ArrayList<>();
                                com.jalrato.breakin.inspection.drawing.SurveyRecord record = new com.jalrato.breakin.inspection.drawing.SurveyRecord();
                                if(imageInfo!=null) {
                                    if (imageInfo.getThumbnail().contentEquals("RadioGroup") || imageInfo.getThumbnail().contentEquals("Spinner") ||
                                            imageInfo.getThumbnail().contentEquals("CascadingDropDown") || imageInfo.getThumbnail().contentEquals("CheckBox")) {

                                        if (imageInfo.getPath().equalsIgnoreCase("Year of Manufacture")) {
                                            record.setSurveyId(surveyRecords.get(i).getName());
                                        } else {
                                            if (surveyRecords.get(i).getSequence() != 174826) {
                                                try {
                                                    int fieldRefId = Integer.parseInt(surveyRecords.get(i).getName().trim());
                                                    FieldData fieldData = InspectionDao.getInstance().getFldDataById(fieldRefId);
                                                    if (fieldData != null && fieldData.getLabel() != null) {
                                                        record.setSurveyId(fieldData.getLabel());
                                                    }else{
                                                        record.setSurveyId("");
                                                    }
                                                } catch (Exception e) {
                                                    System.out.println("Submitted Error" + e.getMessage());
                                                }
                                            } else {
                                                record.setSurveyId(surveyRecords.get(i).getName());
                                            }
                                        }
                                    } else {
                                        record.setSurveyId(surveyRecords.get(i).getName());
                                    }
                                }
                                recordList.add(record);
                                caseData.valuesByField.put(surveyRecords.get(i).getSequence(),recordList);
                            }
                        }else{
                            // Records with a null code that would start a case are dropped,
                            // because no case is ever stored under a null key.
                            if(surveyRecords.get(i).getCode()!=null){
                                CaseData caseData = new CaseData();
                                // The record's code becomes the case name and its status becomes
                                // the case code; its creation time is kept as the duration.
                                caseData.setCaseName(surveyRecords.get(i).getCode());
                                caseData.setCaseCode(surveyRecords.get(i).getStatus());
                                caseData.setDuration(surveyRecords.get(i).getCreatedAt());
                                // valuesByField is keyed by field sequence and starts empty for
                                // each new case.
                                caseData.valuesByField = new HashMap<>();
                                if(caseData.valuesByField.get(surveyRecords.get(i).getSequence())!=null){
                                    List<ImageInfo> imageInfos = InspectionDao.getInstance().getFieldById(surveyRecords.get(i).getSequence());
                                    ImageInfo imageInfo = null;
                                    if (imageInfos != null && imageInfos.size() > 0) {
                                        imageInfo = imageInfos.get(0);
                                    }
                                    List<com.jalrato.breakin.inspection.drawing.SurveyRecord> recordList=caseData.valuesByField.get(surveyRecords.get(i).getSequence());
                                    com.jalrato.breakin.inspection.drawing.SurveyRecord record = new com.jalrato.breakin.inspection.drawing.SurveyRecord();
                                    if(imageInfo!=null) {
                                        if (imageInfo.getThumbnail().contentEquals("RadioGroup") || imageInfo.getThumbnail().contentEquals("Spinner") ||
                                                imageInfo.getThumbnail().contentEquals("CascadingDropDown") || imageInfo.getThumbnail().contentEquals("CheckBox")) {

                                            if (imageInfo.getPath().equalsIgnoreCase("Year of Manufacture")) {
                                                record.setSurveyId(surveyRecords.get(i).getName());
                                            } else {
                                                if (surveyRecords.get(i).getSequence() != 174826) {
                                                    try {
                                                        int fieldRefId = Integer.parseInt(surveyRecords.get(i).getName().trim());
                                                        FieldData fieldData = InspectionDao.getInstance().getFldDataById(fieldRefId);
                                                        if (fieldData != null && fieldData.getLabel() != null) {
                                                            record.setSurveyId(fieldData.getLabel());
                                                        }else{
                                                            record.setSurveyId("");
                                                        }
                                                    } catch (Exception e) {
                                                        System.out.println("Submitted Error" + e.getMessage());
                                                    }
                                                } else {
                                                    record.setSurveyId(surveyRecords.get(i).getName());
                                                }
                                            }
                                        } else {
                                            record.setSurveyId(surveyRecords.get(i).getName());
                                        }
                                    }
                                    recordList.add(record);
                                    caseData.valuesByField.put(surveyRecords.get(i).getSequence(), recordList);
                                }else{
                                    // The map was created empty just above, so a new case's first
                                    // value is resolved here, the same way as in the blocks above.
                                    List<ImageInfo> imageInfos = InspectionDao.getInstance().getFieldById(surveyRecords.get(i).getSequence());
                                    ImageInfo imageInfo = null;
                                    if (imageInfos != null && imageInfos.size() > 0) {
                                        imageInfo = imageInfos.get(0);
                                    }
                                    List<com.jalrato.breakin.inspection.drawing.SurveyRecord> recordList= new ArrayList<>();
                                    com.jalrato.breakin.inspection.drawing.SurveyRecord record = new com.jalrato.breakin.inspection.drawing.SurveyRecord();
                                    if(imageInfo!=null) {
                                        if (imageInfo.getThumbnail().contentEquals("RadioGroup") || imageInfo.getThumbnail().contentEquals("Spinner") ||
                                                imageInfo.getThumbnail().contentEquals("CascadingDropDown") || imageInfo.getThumbnail().contentEquals("CheckBox")) {

                                            if (imageInfo.getPath().equalsIgnoreCase("Year of Manufacture")) {
                                                record.setSurveyId(surveyRecords.get(i).getName());
                                            } else {
                                                if (surveyRecords.get(i).getSequence() != 174826) {
                                                    try {
                                                        int fieldRefId = Integer.parseInt(surveyRecords.get(i).getName().trim());
                                                        FieldData fieldData = InspectionDao.getInstance().getFldDataById(fieldRefId);
                                                        if (fieldData != null && fieldData.getLabel() != null) {
                                                            record.setSurveyId(fieldData.getLabel());
                                                        }else{
                                                            record.setSurveyId("");
                                                        }
                                                    } catch (Exception e) {
                                                        System.out.println("Submitted Error" + e.getMessage());
                                                    }
                                                } else {
                                                    record.setSurveyId(surveyRecords.get(i).getName());
                                                }
                                            }
                                        } else {
                                            record.setSurveyId(surveyRecords.get(i).getName());
                                        }
                                    }
                                    recordList.add(record);
                                    caseData.valuesByField.put(surveyRecords.get(i).getSequence(),recordList);
                                }
                                // The case is stored only after its first value is in place.
                                caseMap.put(surveyRecords.get(i).getCode(),caseData);
                            }
                        }

                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                System.out.println("Submitted Error" + e.getMessage());
            }
        }
        // Empty when the service call failed, returned null or returned no records.
        return caseMap;
    }
}
