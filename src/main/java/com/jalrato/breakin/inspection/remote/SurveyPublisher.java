/*
 * Sends the responses saved for one survey case to the remote service and, when the service
 * answers "true", uploads the case's files. publishSurvey reads case, response and investigator
 * rows from InspectionDao and builds a RetailServiceClient against the configured service URL. It
 * then hands the case's web reference to FileUploader2. Any exception is logged and the method
 * returns "false".
 */
package com.jalrato.breakin.inspection.remote;

import android.content.Context;

import com.jalrato.breakin.inspection.EvidensApplication;
import com.jalrato.breakin.inspection.R;
import com.jalrato.breakin.inspection.database.DatabaseSchema;
import com.jalrato.breakin.inspection.database.InspectionDao;
import com.jalrato.breakin.inspection.helper.DeviceInfo;
import com.jalrato.breakin.inspection.helper.FileUploader2;
import com.jalrato.breakin.inspection.logging.ErrorLogger;
import com.jalrato.breakin.inspection.logging.ExceptionFormatter;

import app.evidence.dto.CaseCreationList;
import app.evidence.dto.RetailServiceClient;
import app.evidence.dto.SurveyResponse;
import app.evidence.dto.SurveyResponseList;
import app.model.CaseItem;
import app.model.FieldDetail;
import app.model.Investigator;

import java.util.ArrayList;
import java.util.List;

public class SurveyPublisher {
	
Context context;
	
	public SurveyPublisher(Context context) {
		this.context = context;
	}
	public String publishSurvey(String surveyResponseCaseId,int intSurveyID,String tabReference,String defaultCaseTitle,CaseCreationList caseCreationList)
	{
		// Stays "false" unless the service call is made, so an empty response list or a missing
		// tabReference also returns "false".
		String result = "false";
	try {
		
		List<CaseItem> caseList =InspectionDao.getInstance().getCaseResponseDetails(tabReference);
		String caseTitle = defaultCaseTitle;
		String caseDescription = "";
		
		  // Only the first case row is used; with none, the passed-in title and an empty
		  // description are sent.
		  if(caseList!=null && caseList.size()>0)
		  {
			  caseTitle = caseList.get(0).getCaseName();
			  caseDescription = caseList.get(0).getCaseTypeName();
		  }
		ArrayList<SurveyResponse> surveyResponseList = InspectionDao.getInstance()
				.getResponseListForId(surveyResponseCaseId,intSurveyID);
				
		SurveyResponseList surveyResponses = new SurveyResponseList();
		// Copies the rows into the SurveyResponseList the client expects; a null list would throw
		// here and end up in the catch.
		for (int i = 0; i < surveyResponseList.size(); i++)
		{
			surveyResponses.add(surveyResponseList.get(i));
		}

		RetailServiceClient client = new RetailServiceClient(context);
		client.setServiceUrl(context.getString(R.string.serviceurl));
		
		if(surveyResponses.size() > 0 && tabReference!=null && tabReference.length() > 0)
		{
			String investigatorName = null;
		List<Investigator> investigators = InspectionDao.getInstance().getInvestigatorDetails();	
		if(investigators!=null && investigators.size()>0)
		{
			investigatorName = investigators.get(0).getName();
		}
		
		// The case id comes from the same first case row, or is null when there is none.
		String response = client.getCaseResponses(surveyResponses,
				DeviceInfo.deviceId,
				3,
				tabReference,
				caseCreationList,
				caseTitle,
				caseDescription,
				investigatorName,
				(caseList!=null && caseList.size()>0) ? caseList.get(0).getCaseId() : null);
		
			// Any reply other than "true" skips the upload but is still returned as the result; a
			// null reply throws here and gives "false".
			if (response.equals("true"))
			{

				// get(0) on an empty result throws, which the catch turns into a "false" return
				// even though the service replied "true".
				String webRefence = ((FieldDetail) InspectionDao.getInstance().getWebReferenceByTabReference(DatabaseSchema.caseMasterTable,
						tabReference).get(0)).getName();
				if(webRefence!=null && webRefence.length()>0)
				{
				FileUploader2 fileUploader = new FileUploader2(context,tabReference,webRefence);
				
				fileUploader.uploadAll();
				}
				else
					{
					ErrorLogger.reportMessage(" : publishSurveyForIdWebReference is Null or Empty", getClass().getSimpleName());
					EvidensApplication.appConfig.log("",
							getClass().getSimpleName()+ " : publishSurveyForId", "WebReference is Null or Empty", "");
				
					}
				
			}
			// Only reported once the upload step has run without an exception
			result = response;
		}
		
		
		}
	catch (Exception e) {
		
		ErrorLogger.reportException(e, SurveyPublisher.class.getSimpleName());
		EvidensApplication.appConfig.log(ExceptionFormatter.format(e),
				SurveyPublisher.class.getSimpleName()+ ": publishSurveyForId", null, "Error");
	}
	return result;
	}


}
