/*
 * Wraps the operations of a SOAP web service for an Android inspection app. Each public method
 * builds a ksoap2 SOAP 1.1 envelope in the namespace read from a string resource, adds named
 * parameters, and posts it over HttpTransportSE to serviceUrl. The SOAPAction is that namespace
 * plus "IEvidensRetailService/" and the operation name. The reply becomes a string, a list, a
 * model object or a raw SoapObject. Several methods also write results to the local database
 * through InspectionDao, to app preferences, or to the shared SessionData singleton. Many time the
 * call for a Google Analytics tracker and, on failure, log and ask NetworkMonitor to refresh and
 * report the network speed.
 */
package app.evidence.dto;

import android.content.ContentValues;
import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.jalrato.breakin.inspection.EvidensApplication;
import com.jalrato.breakin.inspection.R;
import com.jalrato.breakin.inspection.database.DatabaseSchema;
import com.jalrato.breakin.inspection.database.InspectionDao;
import com.jalrato.breakin.inspection.drawing.BoundingBox;
import com.jalrato.breakin.inspection.drawing.Calculation;
import com.jalrato.breakin.inspection.drawing.ChoiceItem;
import com.jalrato.breakin.inspection.drawing.InspectionData;
import com.jalrato.breakin.inspection.drawing.LoginResult;
import com.jalrato.breakin.inspection.drawing.Measurement;
import com.jalrato.breakin.inspection.drawing.Offset;
import com.jalrato.breakin.inspection.drawing.SessionData;
import com.jalrato.breakin.inspection.drawing.VehicleInfo;
import com.jalrato.breakin.inspection.helper.DeviceInfo;
import com.jalrato.breakin.inspection.helper.RecordSaver;
import com.jalrato.breakin.inspection.logging.ErrorLogger;
import com.jalrato.breakin.inspection.logging.ExceptionFormatter;
import com.jalrato.breakin.inspection.remote.BigIntegerMarshaller;
import com.jalrato.breakin.inspection.remote.DoubleMarshaller;
import com.jalrato.breakin.inspection.utils.Logger;
import com.jalrato.breakin.inspection.utils.NetworkMonitor;

import app.model.FieldDetail;
import app.model.InspectionRecord;
import app.model.KeyValue;
import app.model.SurveyRecord;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.MarshalFloat;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Vector;

import org.xmlpull.v1.XmlPullParserException;

/**
 * Holds no per-request state: every method builds its own envelope and transport. Call
 * setServiceUrl first, because serviceUrl starts empty and is read each time a transport is
 * created.
 */
public class RetailServiceClient {
	/**
	 * Used for two things: reading the namespace and label string resources, and reaching the
	 * application object that supplies the tracker.
	 */
	private Context context;
	private String serviceUrl = "";
	/**
	 * 2 * 60 * 1000 = 120000 ms, or two minutes. Every transport uses this timeout except the one
	 * in getVersion, which uses its own 10 second value.
	 */
	private int timeout = 2 * 60 * 1000;
	/**
	 * Methods that use it check it for null first, so the client works without a listener.
	 */
	private ErrorListener errorListener;
	/**
	 * getRenewalPolicyNumber fills this singleton from the policy reply, or clears it when no
	 * record comes back.
	 */
	private SessionData dataStore;
	/**
	 * Indexed by Calendar.MONTH, which counts from zero, so index 0 gives "Jan" and index 11 gives
	 * "Dec".
	 */
	private String months[] = {"Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec"};
	Tracker tracker;
	/**
	 * The application context must be an EvidensApplication; any other application class makes the
	 * cast below throw ClassCastException.
	 */
	public RetailServiceClient(Context context) {
		this.context = context;
		dataStore = SessionData.getInstance();
        // Obtain the shared Tracker instance.
        EvidensApplication application = (EvidensApplication) this.context.getApplicationContext();
        tracker = application.getTracker(EvidensApplication.TrackerId.APP_TRACKER);
	    // Every hit this tracker sends from now on carries DeviceInfo.deviceId in the installer-id
	    // field.
	    tracker.setAppInstallerId(DeviceInfo.deviceId);
		// The screen name is set once here, so each timing hit from this client is reported under
		// the same screen.
		tracker.setScreenName(context.getString(R.string.ga_service_call));
	}
	/*function which is to change password*/
	public String changePassword(String User,String oldPassword,String newPassword) throws IOException, XmlPullParserException {
		String result="";
		long startTime = 0, endTime = 0;
		  try{
			  // The start time is read in its own try block, so a failure here leaves startTime at
			  // 0 and the request still goes out.
			  startTime = EvidensApplication.getTimeMillis();
		  }
		  catch (Exception ex){
			  ex.printStackTrace();
		  }
		  try {
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
			// In ksoap2, dotNet makes the envelope write and read the body the way .NET services
			// expect.
			envelope.dotNet = true;
			// With implicitTypes set, ksoap2 leaves out xsi:type attributes, so each value goes
			// out as plain element text.
			envelope.implicitTypes = true;

			// The operation element is created in the service namespace. Each parameter below is
			// given the same namespace, so the server binds it by qualified name.
			SoapObject soapReq = new SoapObject(context.getString(R.string.service_name_space), "ChangePassword");
			// User 
			PropertyInfo info = new PropertyInfo();
			info.setName("userName");
			info.setType(String.class);
			info.setValue(User);
			info.setNamespace(context.getString(R.string.service_name_space));
			soapReq.addProperty(info);
			//oldPassword
			PropertyInfo info1 = new PropertyInfo();
			info1.setName("oldPassword");
			info1.setType(String.class);
			info1.setValue(oldPassword);
			info1.setNamespace(context.getString(R.string.service_name_space));
			soapReq.addProperty(info1);
			//newPassword
			PropertyInfo info2 = new PropertyInfo();
			info2.setName("newPassword");
			info2.setType(String.class);
			info2.setValue(newPassword);
			info2.setNamespace(context.getString(R.string.service_name_space));
			soapReq.addProperty(info2);
			
			envelope.setOutputSoapObject(soapReq);
			HttpTransportSE httpTransport = new HttpTransportSE(serviceUrl, timeout);
			// ksoap2 keeps requestDump and responseDump only while debug is true; the logging
			// after the call reads responseDump.
			httpTransport.debug = true;
			// The SOAPAction header is the namespace string followed by the contract and operation
			// name. It must match the server's action exactly, or the call fails and the catch
			// below returns "".
			httpTransport.call(context.getString(R.string.service_name_space) + "IEvidensRetailService/ChangePassword", envelope);

			// the request dump carries the passwords, so only the response is logged
			EvidensApplication.appConfig.log(null, this.getClass().getSimpleName() + " : ChangePassword", httpTransport.responseDump, "Debug");
			// getResponse returns the first child of the SOAP body. Casting it to SoapPrimitive
			// assumes a scalar reply; a fault or a complex object throws here and ends in the
			// catch.
			SoapPrimitive response = (SoapPrimitive) envelope.getResponse();


			result = response.toString();

		} catch (Exception ex) {
			ex.printStackTrace();
			// On any failure the network speed is measured again and then reported. The refresh
			// comes first so the report carries the new value.
			NetworkMonitor.getInstance().refreshNetworkSpeed();
			NetworkMonitor.getInstance().reportNetworkSpeed();
		}
		  try{
			  endTime = EvidensApplication.getTimeMillis();
		  }
		  catch(Exception ex){
			  ex.printStackTrace();
		  }
		  // Elapsed time is end minus start; for example, readings of 1000 and 1450 give 450. Both
		  // readings start at 0, so a failed reading changes the difference.
		  long timerTime = endTime - startTime;
		  // The timing hit is sent whether the call succeeded or not, so slow failures are
		  // measured as well.
		  tracker.send(new HitBuilders.TimingBuilder()
				  .setCategory(context.getString(R.string.ga_service_call))
				  .setLabel(context.getString(R.string.ga_service_call_change_password))
				  .setValue(timerTime)
				  .build());
		return result;
	}

	/**
	 * Returns the raw SoapObject reply, or null when anything fails, and leaves all parsing to the
	 * caller. This call is not timed.
	 */
	public SoapObject getCustomerSubmittedCases(String deviceIMEINo,int counter,String userName){
		SoapObject response = null;
		try{
		
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
			envelope.dotNet = true;
			envelope.implicitTypes = true;
			// The double, float and BigInteger marshallers are registered so that properties of
			// those types can be written into the envelope.
			DoubleMarshaller dm = new DoubleMarshaller();
			dm.register(envelope);
			MarshalFloat mf = new MarshalFloat();
			mf.register(envelope);
			BigIntegerMarshaller bm = new BigIntegerMarshaller();
		    bm.register(envelope);
		    
		    // str holds the namespace only for the operation element; the properties below read
		    // the resource again.
		    String str = context.getString(R.string.service_name_space);
			SoapObject soapReq = new SoapObject(str, "GetCustomerSubmittedCases");
				
			PropertyInfo info = new PropertyInfo();
			info.setName("deviceImeiNumber");
			info.setType(String.class);
			info.setValue(deviceIMEINo);
			info.setNamespace(context.getString(R.string.service_name_space));
			soapReq.addProperty(info);
			
			PropertyInfo info2 = new PropertyInfo();
			info2.setName("retailjobId");
			info2.setType(String.class);
			info2.setValue(40070);
			
			info2.setNamespace(context.getString(R.string.service_name_space));
			soapReq.addProperty(info2);
			
			PropertyInfo info3 = new PropertyInfo();
			info3.setName("counter");
			info3.setType(String.class);
			info3.setValue(counter);
			info3.setNamespace(context.getString(R.string.service_name_space));
			soapReq.addProperty(info3);
			
			PropertyInfo info4 = new PropertyInfo();
			info4.setName("UserName");
			info4.setType(String.class);
			info4.setValue(userName);
			info4.setNamespace(context.getString(R.string.service_name_space));
			soapReq.addProperty(info4);
			
			envelope.setOutputSoapObject(soapReq);
						
			HttpTransportSE transport = new HttpTransportSE(serviceUrl, timeout);
			transport.debug = true;
			transport.call(context.getString(R.string.service_name_space) + "IEvidensRetailService/GetCustomerSubmittedCases", envelope); 
			// The cast expects a complex reply. A scalar or a fault throws, so null is returned.
			response = (SoapObject) envelope.getResponse();
		}
		catch(Exception ex){
			ex.printStackTrace();
			NetworkMonitor.getInstance().refreshNetworkSpeed();
			NetworkMonitor.getInstance().reportNetworkSpeed();
		}
		return response;
	}
	
	/**
	 * Sends the collected survey responses and case-creation data for the case with tab reference
	 * tabRefNumber. Returns "true" only when the service answers with a non-null object, otherwise
	 * "false". On success it may store the web reference number the server gives, and it writes
	 * one row of PDF attributes. Failures in those local writes are logged but do not change the
	 * result.
	 */
	public String getCaseResponses(SurveyResponseList cases , String deviceIMEINo, int identificationStatus, String tabRefNumber, CaseCreationList list,String placeOfInspection,String retailJobId,String loggedInUserName,String fraud) {
		// Stays "false" unless the reply is non-null. Transport, parsing and cast failures all
		// leave it at "false".
		String str="false";
		long startTime = 0, endTime = 0;
		try{
			startTime = EvidensApplication.getTimeMillis();
		}
		catch(Exception ex){
			ErrorLogger.reportException(ex, RetailServiceClient.class.getSimpleName());
			EvidensApplication.appConfig.log(ExceptionFormatter.format(ex), RetailServiceClient.class.getSimpleName() + ": GetCasesResponse", null, "Error");
		}

		// Looks up a web reference already stored for this tab reference. If the lookup fails or
		// returns no row, get(0) throws, the exception is logged, and webRefNoCaseCreate stays
		// null. The request then carries null, and the reply's reference is saved further down.
		String webRefNoCaseCreate = null;
		try {
			InspectionDao dao = InspectionDao.getInstance();
			List<FieldDetail> maxCaseList = dao.getWebReferenceByTabReference(DatabaseSchema.caseMasterTable,tabRefNumber);
			webRefNoCaseCreate = maxCaseList.get(0).getName();
		}
		catch (Exception ex) {
			ErrorLogger.reportException(ex, RetailServiceClient.class.getSimpleName());
			EvidensApplication.appConfig.log(ExceptionFormatter.format(ex), RetailServiceClient.class.getSimpleName() + ": GetCaseResponses", null, "Error");
		}

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.dotNet = true;
		envelope.implicitTypes = true;

		DoubleMarshaller dm = new DoubleMarshaller();
		dm.register(envelope);
		MarshalFloat mf = new MarshalFloat();
		mf.register(envelope);

		SoapObject soapReq = new SoapObject(context.getString(R.string.service_name_space), "GetCaseResponses");
		// cases
		PropertyInfo info = new PropertyInfo();
		info.setName("lstResponse");
		// The response list goes as a complex object of type SurveyResponseList, paired with the
		// mapping added before the call.
		info.setType(SurveyResponseList.class);
		info.setValue(cases);
		info.setNamespace(context.getString(R.string.service_name_space));
		soapReq.addProperty(info);
		// Registration order does not matter here, because ksoap2 serializes the envelope only
		// inside transport.call, after all marshallers are in place.
		BigIntegerMarshaller bm = new BigIntegerMarshaller();
		bm.register(envelope);
		
		PropertyInfo info2 = new PropertyInfo();
		info2.setName("deviceImeiNumber");
		info2.setType(String.class);
		info2.setValue(deviceIMEINo);
		info2.setNamespace(context.getString(R.string.service_name_space));
		soapReq.addProperty(info2);
		
		PropertyInfo info4 = new PropertyInfo();
		info4.setName("webReferenceNumber");
		info4.setType(String.class);
		info4.setValue(webRefNoCaseCreate);
		info4.setNamespace(context.getString(R.string.service_name_space));
		soapReq.addProperty(info4);
		
		PropertyInfo info5 = new PropertyInfo();
		info5.setName("statusId");
		info5.setType(Integer.class);
		// statusId is the only numeric parameter typed Integer; the others in this request are
		// typed String.
		info5.setValue(identificationStatus);
		info5.setNamespace(context.getString(R.string.service_name_space));
		soapReq.addProperty(info5);
		
		PropertyInfo info6 = new PropertyInfo();
		info6.setName("ReferenceNumberTAB");
		info6.setType(String.class);
		info6.setValue(tabRefNumber);
		info6.setNamespace(context.getString(R.string.service_name_space));
		soapReq.addProperty(info6);
		
		PropertyInfo info8 = new PropertyInfo();
		info8.setName("domCaseCreation");
		info8.setType(CaseCreationList.class);
		info8.setValue(list);
		info8.setNamespace(context.getString(R.string.service_name_space));
		soapReq.addProperty(info8);
		
		PropertyInfo info9 = new PropertyInfo();
		info9.setName("UserName");
		info9.setType(String.class);
		info9.setValue(loggedInUserName);
		info9.setNamespace(context.getString(R.string.service_name_space));
		soapReq.addProperty(info9);

		PropertyInfo info10 = new PropertyInfo();
		info10.setName("retailjobId");
		info10.setType(String.class);
		info10.setValue(retailJobId);
		info10.setNamespace(context.getString(R.string.service_name_space));
		soapReq.addProperty(info10);

		PropertyInfo info11 = new PropertyInfo();
		info11.setName("type");
		info11.setType(String.class);
		info11.setValue(fraud);
		info11.setNamespace(context.getString(R.string.service_name_space));
		soapReq.addProperty(info11);

		envelope.setOutputSoapObject(soapReq);
		// Maps the element name "VectorDomResponse" in the service namespace to
		// SurveyResponseList, so ksoap2 can serialize that type and recognise it in replies.
		envelope.addMapping(context.getString(R.string.service_name_space), "VectorDomResponse", SurveyResponseList.class);
		// The transport is created outside the try so that the catch block can still log its
		// request and response dumps.
		HttpTransportSE transport = new HttpTransportSE(serviceUrl, timeout);
		transport.debug = true;

		try {
			transport.call(context.getString(R.string.service_name_space) + "IEvidensRetailService/GetCaseResponses", envelope);

			EvidensApplication.appConfig.log(null, this.getClass().getSimpleName() + " : GetCaseResponses", transport.requestDump, "Debug");
			ErrorLogger.reportMessage(" : GetCaseResponses" + transport.responseDump, this.getClass().getSimpleName());
			EvidensApplication.appConfig.log(null, this.getClass().getSimpleName() + " : GetCaseResponses", transport.responseDump, "Debug");

			// A non-null object counts as success. A scalar reply makes the cast throw, and the
			// method returns "false".
			SoapObject response = (SoapObject) envelope.getResponse();

			if(response!=null){
				// The inspection date comes from the device clock at the moment the reply arrives,
				// not from the server.
				Calendar calendar = Calendar.getInstance();
				String day = String.valueOf(calendar.get(Calendar.DAY_OF_MONTH));
				String month = months[calendar.get(Calendar.MONTH)];
				String year = String.valueOf(calendar.get(Calendar.YEAR));

                // Built as day, short month name and year separated by spaces. Day 5 with
                // Calendar.MONTH 2 starts "5 Mar"; the day has no leading zero.
                String dateOfInspection = day+" "+ month +" "+year;
                String identificationid = response.getProperty("IdentificationId").toString();
				// The id can arrive rendered as a double, such as "4521.0". Removing ".0" gives
				// "4521", so Integer.parseInt below can read it.
				identificationid = identificationid.replace(".0","");
				String referenceNo = response.getProperty("WebReferenceNumber").toString();

				// A web reference that already exists locally is kept, and the event is only
				// logged. The reply's WebReferenceNumber is written to the case row only when none
				// was found before the call.
				if(webRefNoCaseCreate != null && webRefNoCaseCreate.length()>0){
					ErrorLogger.reportMessage(" : GetCaseResponses" + "WebReferenceNumber already exist", this.getClass().getSimpleName());
					EvidensApplication.appConfig.log(null, this.getClass().getSimpleName() + " : GetCaseResponses", "WebReferenceNumber already exist", "Error");
				}
				else{
					try {
						InspectionDao dao = InspectionDao.getInstance();
						// The boolean from the update is turned into a message for logcat only. A
						// failed update does not change the method's result.
						String varable = dao.updateWebRefNoUsingTabRefNo(DatabaseSchema.caseMasterTable, tabRefNumber,referenceNo) ? "WebRefNo Update Success" : "WebRefNo Update Failed";
						Log.d("Service:GetCaseResponse", varable);
					}
					catch (Exception ex) {
						ErrorLogger.reportException(ex, this.getClass().getSimpleName());
						EvidensApplication.appConfig.log(ExceptionFormatter.format(ex), this.getClass().getSimpleName() + ": GetCaseResponse", null, "Error");
					}
				}

				String retailJobID = response.getProperty("RetailJobId").toString();
				// Same ".0" stripping as for the identification id, so that "40070.0" parses as
				// 40070.
				retailJobID = retailJobID.replace(".0","");

				// The PDF attribute row uses the ids, the reference, the date built above and the
				// caller's place of inspection. If either parseInt throws on a non-integer id, the
				// row is skipped and only logged.
				try {
					ContentValues rec = new ContentValues();
                    rec.put(DatabaseSchema.pdfAttributeIdentificationId, Integer.parseInt(identificationid));
                    rec.put(DatabaseSchema.pdfAttributeSurveyId, Integer.parseInt(retailJobID));
                    rec.put(DatabaseSchema.pdfAttributeWebReference, referenceNo);
                    rec.put(DatabaseSchema.pdfAttributeDateOfInspection, dateOfInspection);
                    rec.put(DatabaseSchema.pdfAttributePlaceOfInspection, placeOfInspection);
					InspectionDao.getInstance().persistPdfAttribute(rec);
				}
				catch(Exception ex){
					ErrorLogger.reportException(ex, this.getClass().getSimpleName());
					EvidensApplication.appConfig.log(ExceptionFormatter.format(ex), this.getClass().getSimpleName() + ": getCasesResponse", null, "Error");
				}

				// Reached once the reply is non-null, even when both local writes above have
				// failed.
				str = "true";
			}
		}
		catch (Exception e) {
			// On failure the listener is told first. The exception and the request and response
			// dumps are then logged before the network speed is refreshed and reported.
			ErrorLogger.reportException(e, RetailServiceClient.class.getSimpleName());
			EvidensApplication.appConfig.log(ExceptionFormatter.format(e), RetailServiceClient.class.getSimpleName() + ": getCaseResponse", null, "Error");
			if (errorListener != null)
				errorListener.onError(e);
			ErrorLogger.reportException(e, RetailServiceClient.class.getSimpleName());
			EvidensApplication.appConfig.log(ExceptionFormatter.format(e), RetailServiceClient.class.getSimpleName() + " : GetCaseResponses", null, "Error");
			ErrorLogger.reportException(e, RetailServiceClient.class.getSimpleName());
			EvidensApplication.appConfig.log(transport.requestDump, RetailServiceClient.class.getSimpleName() + " : GetCaseResponses", null, "Error");
			ErrorLogger.reportException(e, RetailServiceClient.class.getSimpleName());
			EvidensApplication.appConfig.log(transport.responseDump, RetailServiceClient.class.getSimpleName() + " : GetCaseResponses", null, "Error");
			NetworkMonitor.getInstance().refreshNetworkSpeed();
			NetworkMonitor.getInstance().reportNetworkSpeed();
		}
		try{
			endTime = EvidensApplication.getTimeMillis();
		}
		catch(Exception ex){
			ex.printStackTrace();
		}
		// The timing hit is sent even when the call failed, so failed submissions are timed too.
		long timerTime = endTime - startTime;
		tracker.send(new HitBuilders.TimingBuilder()
				.setCategory(context.getString(R.string.ga_service_call))
				.setLabel(context.getString(R.string.ga_service_call_get_case_response))
				.setValue(timerTime)
				.build());
		return str;
	}

	/**
	 * Asks the service for the field, cascade and action data of one survey id. The three vectors
	 * in the reply are converted into drawing model lists and saved together as a single
	 * InspectionData bundle through RecordSaver. The call is timed whether it succeeds or fails.
	 */
	public List<SurveyRecord> getFieldsData(double caseId) {
		long startTime = 0, endTime = 0;
		try{
			startTime = EvidensApplication.getTimeMillis();
		}
		catch (Exception ex){
			ex.printStackTrace();
		}
		// The method return object
		List<SurveyRecord> fieldValue = new ArrayList<SurveyRecord>();

		// Create the request and set parameters

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		envelope.dotNet = true;
		envelope.implicitTypes = true;

		BigIntegerMarshaller bm = new BigIntegerMarshaller();
		bm.register(envelope);

		DoubleMarshaller dm = new DoubleMarshaller();
		dm.register(envelope);

		SoapObject soapReq = new SoapObject(context.getString(R.string.service_name_space), "GetFieldsData");
		PropertyInfo info = new PropertyInfo();
		info.setName("SurveyID");
		// The survey id is sent as a Double; the DoubleMarshaller registered above lets ksoap2
		// write it.
		info.setType(Double.class);
		info.setValue(caseId);
		info.setNamespace(context.getString(R.string.service_name_space));
		soapReq.addProperty(info);

		envelope.setOutputSoapObject(soapReq);
		HttpTransportSE httpTransport = new HttpTransportSE(serviceUrl, timeout);
		httpTransport.debug = true;
		try {
			httpTransport.call(context.getString(R.string.service_name_space) + "IEvidensRetailService/GetFieldsData", envelope);

			ErrorLogger.reportMessage(" : GetFieldsData" + httpTransport.requestDump, this.getClass().getSimpleName());
			EvidensApplication.appConfig.log(null, this.getClass().getSimpleName() + " : GetFieldsData", httpTransport.requestDump, "Debug");

			ErrorLogger.reportMessage(" : GetFieldsData" + httpTransport.requestDump, this.getClass().getSimpleName());
			EvidensApplication.appConfig.log(null, this.getClass().getSimpleName() + " : GetFieldsData", httpTransport.responseDump, "Debug");

			SoapObject response = (SoapObject) envelope.getResponse();
			// FieldDataSet parses the reply; its three vectors are read below. A null or malformed
			// reply throws, and the catch handles it.
			FieldDataSet fieldDataList = new FieldDataSet(response);

			Vector<ActionCascadeData> cascadeLst = fieldDataList.cascadingFieldData;
			Vector<ActionFieldData> cascadeDataLst = fieldDataList.cascadingFieldValue;
			Vector<FieldOption> fieldLst = fieldDataList.fieldData;

			List<Measurement> actionTakenList = new ArrayList<Measurement>();
			List<BoundingBox> cascadeDataList = new ArrayList<BoundingBox>();
			List<Offset> cascadeFieldDataList = new ArrayList<Offset>();

			BoundingBox boundingBox;
			Offset offset;
			Measurement measurement;

			// Each cascade row becomes a BoundingBox, with its geometry setters used as id slots:
			// flags holds actionTakenId, right fieldId, left cascadingId, top cascadingFieldId and
			// bottom cascadingFieldDataId. The (int) casts narrow each id, so anything that reads
			// these boxes must use the same slots.
			for (ActionCascadeData row : cascadeLst) {
				boundingBox = new BoundingBox();

				boundingBox.setFlags((int) row.actionTakenId);
				boundingBox.setRight((int) row.fieldId);
				boundingBox.setLeft((int) row.cascadingId);
				boundingBox.setTop((int) row.cascadingFieldId);
				boundingBox.setBottom((int) row.cascadingFieldDataId);

				cascadeDataList.add(boundingBox);
			}

			// Each action-to-cascade row becomes an Offset: count holds actionTakenId, offsetX
			// cascadingId and offsetY fieldDataId, each narrowed to int.
			for (ActionFieldData row : cascadeDataLst) {
				offset = new Offset();

				offset.setCount((int) row.actionTakenId);
				offset.setOffsetX((int) row.cascadingId);
				offset.setOffsetY((int) row.fieldDataId);
				cascadeFieldDataList.add(offset);
			}

			// Each field option becomes a Measurement: maxScore holds fieldId, averageScore the
			// row id, rank the sort order, index the actionTakenId narrowed to int, and label the
			// option values.
			for (FieldOption row : fieldLst) {
				measurement = new Measurement();

				measurement.setMaxScore(row.fieldId);
				measurement.setAverageScore(row.id);
				measurement.setRank(row.sortOrder);
				measurement.setIndex(((int) row.actionTakenId));
				measurement.setLabel(row.values);
				actionTakenList.add(measurement);
			}

			// All three lists go into one InspectionData. Any exception during parsing or
			// conversion skips saveBundle, so a partial set is never saved.
			InspectionData inspectionData = new InspectionData();
			inspectionData.setEntries(cascadeDataList);
			inspectionData.setGroups(cascadeFieldDataList);
			inspectionData.setMeasurements(actionTakenList);

			RecordSaver recordSaver = RecordSaver.getInstance();
			recordSaver.saveBundle(inspectionData);
		} catch (Exception ex) {
			if (errorListener != null)
				errorListener.onError(ex);
			ErrorLogger.reportException(ex, RetailServiceClient.class.getSimpleName());
			EvidensApplication.appConfig.log(ExceptionFormatter.format(ex), RetailServiceClient.class.getSimpleName() + ": getCaseResponse", null, "Error");
			NetworkMonitor.getInstance().refreshNetworkSpeed();
			NetworkMonitor.getInstance().reportNetworkSpeed();
		}
		try{
			endTime = EvidensApplication.getTimeMillis();
		}
		catch (Exception ex){
			ex.printStackTrace();
		}
		long timerTime = endTime - startTime;
		tracker.send(new HitBuilders.TimingBuilder()
				.setCategory(context.getString(R.string.ga_service_call))
				.setLabel(context.getString(R.string.ga_service_call_send_assigned_cases))
				.setValue(timerTime)
				.build());
		return fieldValue;
	}

	/**
	 * Logs in with a device number and PIN. Returns "Reset Password as this is the first time
	 * Login" when the service asks for it, "Success" after the investigator row is stored, and ""
	 * otherwise. Errors from the call and from parsing are not caught here; they reach the caller,
	 * and no timing hit is sent then.
	 */
	public String getLoginDataOnMobileNumber(String imeiNumber, String PIN) throws Exception {
		long startTime = 0, endTime = 0;
		String str = "";
		try{
			startTime = EvidensApplication.getTimeMillis();
		}
		catch(Exception ex){
			ex.printStackTrace();
		}

		SoapSerializationEnvelope envelope =  new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.dotNet = true;
		envelope.implicitTypes = true;
		SoapObject respObject = new SoapObject(context.getString(R.string.service_name_space),"GetLoginDataOnMobileNumber");

		BigIntegerMarshaller bm = new BigIntegerMarshaller();
		bm.register(envelope);

		PropertyInfo deviceNumber = new PropertyInfo();
		deviceNumber.setName("deviceImeiNumber");
		deviceNumber.setType(String.class);
		deviceNumber.setValue(imeiNumber);
		deviceNumber.setNamespace(context.getString(R.string.service_name_space));
		respObject.addProperty(deviceNumber);

		PropertyInfo pin = new PropertyInfo();
		pin.setName("pin");
		pin.setType(String.class);
		pin.setValue(PIN);
		pin.setNamespace(context.getString(R.string.service_name_space));
		respObject.addProperty(pin);

		envelope.setOutputSoapObject(respObject);
		HttpTransportSE httpTransport= new HttpTransportSE(serviceUrl,timeout);
		httpTransport.debug = true;
		httpTransport.call(context.getString(R.string.service_name_space)+"IEvidensRetailService/GetLoginDataOnMobileNumber", envelope);

		// the request dump carries the pin, so only the response is logged
		EvidensApplication.appConfig.log(null, RetailServiceClient.class.getSimpleName() + " : GetLoginDataOnMobileNumber", httpTransport.responseDump, "Debug");

		// getResponse gives the first body child, cast to a complex object; a scalar reply throws
		// to the caller.
		SoapObject response = (SoapObject)envelope.getResponse();
		if( response!=null ) {
			// Only replies that contain ErrorMessage are read. Without it, str stays "" and
			// nothing is stored.
			if(response.hasProperty("ErrorMessage")) {
				// Only this exact text selects the reset path. Any other ErrorMessage value is
				// treated as a login that carries investigator attributes.
				if(response.getProperty("ErrorMessage").toString().equals("Reset Password as this is the first time Login"))
					str = "Reset Password as this is the first time Login";
				else {
					// The investigator attributes sit in the nested DomInvestigatorAttributes
					// object of the reply.
					InvestigatorAssignment info = new InvestigatorAssignment((SoapObject) response.getProperty("DomInvestigatorAttributes"));
					ContentValues values = new ContentValues();
					// Removes the word "Hours" or "hours" and trims, so "24 Hours" becomes 24. Any
					// other text makes parseInt throw, and the exception goes to the caller.
					int turnAroundTime = Integer.parseInt(info.turnAroundTime.replace("Hours", "").replace("hours", "").trim());
					values.put(DatabaseSchema.investigatorTurnAroundTime, turnAroundTime);
					// The from and to dates are stored as epoch milliseconds by way of
					// Date.getTime.
					values.put(DatabaseSchema.investigatorFromDate, info.fromTime.getTime());
					values.put(DatabaseSchema.investigatorToDate, info.toTime.getTime());
					values.put(DatabaseSchema.investigatorCode, info.investigatorCode);
					values.put(DatabaseSchema.investigatorMaxCase, info.casesAssignable);
					values.put(DatabaseSchema.investigatorName, info.investigatorName);
					values.put(DatabaseSchema.investigatorContact, info.investigatorContact);

					// The investigator code is saved in preferences, and "Success" returned, only
					// when the database insert reports success. A preferences failure is logged,
					// and "Success" is still returned.
					if (InspectionDao.getInstance().addInvestigator(values)) {
						try {
							EvidensApplication.prefs.put(context.getString(R.string.loggedInInvCode), info.investigatorCode, 3);
						} catch (Exception ex) {
							ErrorLogger.reportException(ex, RetailServiceClient.class.getSimpleName());
							EvidensApplication.appConfig.log(ExceptionFormatter.format(ex), RetailServiceClient.class.getSimpleName() + ": getLoggedInDataOnMobileNo", null, "Error");
						}
						str = "Success";
					}
				}

				// These run whenever ErrorMessage is present, including after a successful login.
				NetworkMonitor.getInstance().refreshNetworkSpeed();
				NetworkMonitor.getInstance().reportNetworkSpeed();
			}
		}
		try{
			endTime = EvidensApplication.getTimeMillis();
		}
		catch(Exception ex){
			ex.printStackTrace();
		}
		long timerTime = endTime - startTime;
		tracker.send(new HitBuilders.TimingBuilder()
				.setCategory(context.getString(R.string.ga_service_call))
				.setLabel(context.getString(R.string.ga_service_call_login_with_pin))
				.setValue(timerTime)
				.build());

		return str;
	}

    /**
     * Looks up a renewal policy by number. If the reply holds a customer record, its policy and
     * vehicle fields are copied into SessionData; if not, SessionData is cleared. Returns the text
     * of the first body property, or "" when anything throws. The call is timed either way.
     */
    public String getRenewalPolicyNumber(String renewalPolicyNo) throws Exception {
		long startTime = 0, endTime = 0;
		String str = "";
		try{
			startTime = EvidensApplication.getTimeMillis();
		}
		catch(Exception ex){
			ex.printStackTrace();
		}

		try {
	    SoapSerializationEnvelope envelope =  new SoapSerializationEnvelope(SoapEnvelope.VER11);

	    envelope.dotNet = true;
	    envelope.implicitTypes = true;
	    // Both the operation name and the SOAPAction below must match the server's operation name
	    // character for character.
	    SoapObject respObject = new SoapObject(context.getString(R.string.service_name_space),"GetRenewalPolicyNumer");

	    PropertyInfo renewelPolicyNo = new PropertyInfo();
	    renewelPolicyNo.setName("PolicyNumber");
	    renewelPolicyNo.setType(String.class);
	    renewelPolicyNo.setValue(renewalPolicyNo);
	    renewelPolicyNo.setNamespace(context.getString(R.string.service_name_space));
	    respObject.addProperty(renewelPolicyNo);

	    envelope.setOutputSoapObject(respObject);
	    HttpTransportSE httpTransport = new HttpTransportSE(serviceUrl,timeout);
	    httpTransport.debug = true;
	    httpTransport.call(context.getString(R.string.service_name_space)+"IEvidensRetailService/GetRenewalPolicyNumer", envelope);

	    ErrorLogger.reportMessage(" : GetRenewalPolicyNumer" + httpTransport.requestDump, this.getClass().getSimpleName());
	    EvidensApplication.appConfig.log(null, this.getClass().getSimpleName() + " : GetRenewalPolicyNumer", httpTransport.requestDump, "Debug");

	    ErrorLogger.reportMessage(" : GetRenewalPolicyNumer" + httpTransport.requestDump, this.getClass().getSimpleName());
	    EvidensApplication.appConfig.log(null, this.getClass().getSimpleName() + " : GetRenewalPolicyNumer", httpTransport.responseDump, "Debug");

	    // Reads bodyIn directly instead of getResponse; its property 0 is the record. A fault body
	    // is not a SoapObject, so the cast throws and the method returns "".
	    SoapObject response = (SoapObject)envelope.bodyIn;
	    SoapObject diffgramObj = (SoapObject)response.getProperty(0);
	    // The record counts as present only when CUSTOMER_NAME exists and is non-null; otherwise
	    // the else branch clears the session.
	    if(diffgramObj.hasProperty("CUSTOMER_NAME") && diffgramObj.getProperty("CUSTOMER_NAME")!=null) {
			    String customor_name= diffgramObj.getProperty("CUSTOMER_NAME").toString();
			    String businessType= diffgramObj.getProperty("BUSINESS_TYPE").toString();
			    String gvw= diffgramObj.getProperty("GVW").toString();
			    String make= diffgramObj.getProperty("MAKE").toString();
			    // MAKE_CODE and MODEL_CODE are parsed directly, without the empty-element check
			    // used for the ids below. A non-integer value throws and is handled by the outer
			    // catch.
			    int makeCode= Integer.parseInt(diffgramObj.getProperty("MAKE_CODE").toString());
			    String model= diffgramObj.getProperty("MODEL").toString();
			    String varient= diffgramObj.getProperty("VARIENT").toString();
			    int modelCode= Integer.parseInt(diffgramObj.getProperty("MODEL_CODE").toString());
			    String policyNumber= diffgramObj.getProperty("POLICY_NUMBER").toString();
			    String proposalNumber= diffgramObj.getProperty("PROPOSAL_NO").toString();
			    String REG_NO = diffgramObj.getProperty("REG_NO").toString();
			    String TXT_INTERMEDIARY_CODE = diffgramObj.getProperty("TXT_INTERMEDIARY_CODE").toString();
			    String vehicletype = diffgramObj.getProperty("VEHICLE_TYPE").toString();
			    String regDate = diffgramObj.getProperty("REGISTRATION_DATE").toString();
			    String businessofficeName = diffgramObj.getProperty("BUSINESSOFFICE_NAME").toString();
			    String STATENAME = diffgramObj.getProperty("STATENAME").toString();
			    String YOM = diffgramObj.getProperty("YOM").toString();
			    String red = diffgramObj.getProperty("RED").toString();
			    // Only the text before the first space is kept, so "abc def" becomes "abc"; the
			    // limit of 10 does not affect element 0.
			    red = red.split(" ",10)[0];
			    String rsd = diffgramObj.getProperty("RSD").toString();
			    rsd = rsd.split(" ", 10)[0];
			    String varientID = diffgramObj.getProperty("VARIENTID").toString();
			    int VARIENTID = 0;
			    // In ksoap2 an empty element prints as "anyType{}", so that case maps to 0. Any
			    // other non-integer text makes parseInt throw, and the method returns "".
			    if(varientID.equalsIgnoreCase("anyType{}"))
				    VARIENTID = 0;
			    else
			    VARIENTID = Integer.parseInt(varientID);
			    String modelID = diffgramObj.getProperty("MODELID").toString();
			    int MODELID = 0;
			    if(modelID.equalsIgnoreCase("anyType{}"))
				    MODELID = 0;
			    else
				    MODELID = Integer.parseInt(modelID);
			    String businessOfficeID = diffgramObj.getProperty("BUSINESSOFFICE_ID").toString();
			    int BUSINESSOFFICE_ID = 0;
			    if(businessOfficeID.equalsIgnoreCase("anyType{}"))
				    BUSINESSOFFICE_ID = 0;
			    else
				    BUSINESSOFFICE_ID = Integer.parseInt(businessOfficeID);
			    String statID = diffgramObj.getProperty("STATEID").toString();
			    int STATEID = 0;
			    if(statID.equalsIgnoreCase("anyType{}"))
				    STATEID = 0;
			    else
				    STATEID = Integer.parseInt(statID);
			    String subClassID = diffgramObj.getProperty("SUBCLASSMainID").toString();
			    int SUBCLASSMainID = 0;
			    if(subClassID.equalsIgnoreCase("anyType{}"))
				    SUBCLASSMainID = 0;
			    else
				    SUBCLASSMainID = Integer.parseInt(subClassID);
			    String vehicle_sub_class = diffgramObj.getProperty("VEHICLE_SUB_CLASS").toString();
			    // Each value is stored in a SessionData slot whose setter name does not describe
			    // it. For example, GVW goes through setPassword, the policy number through
			    // setRemarks and the state id through setStatus. Any code that reads them back
			    // must use the matching getters.
			    dataStore.setUserName(customor_name);
			    dataStore.setTitle(varient);
			    dataStore.setPriority(VARIENTID);
			    dataStore.setPageNumber(MODELID);
			    dataStore.notifyMessage(businessType);
			    dataStore.setPassword(gvw);
			    dataStore.setSerialNumber(make);
			    dataStore.setSurveyCount(makeCode);
			    dataStore.setLocation(model);
			    dataStore.notifyCode(modelCode);
			    dataStore.setRemarks(policyNumber);
			    dataStore.notifyText(proposalNumber);
			    dataStore.setEmail(REG_NO);
			    dataStore.setPhone(TXT_INTERMEDIARY_CODE);
			    dataStore.setAddress(vehicle_sub_class);
			    dataStore.setDistrict(regDate);
			    dataStore.setCounty(red);
			    dataStore.setSessionToken(rsd);
			    dataStore.setComments(STATENAME);
			    dataStore.setStatus(STATEID);
			    dataStore.setStepIndex(SUBCLASSMainID);
			    dataStore.setRegion(YOM);
			    dataStore.setCaption(businessofficeName);
			    dataStore.setTotalCount(BUSINESSOFFICE_ID);

			    ChoiceItem item = new ChoiceItem();
			    item.onSelect(0);
			    // map the service's vehicle type key to its display name
			    int option = -1;
			    // The switch runs in two steps: the service key picks an option index, and the
			    // index picks the label. An unknown key leaves option at -1.
			    switch (vehicletype) {
				    case "GoodCarryingPackagePolicy_Chola":
					    option = 2;
					    break;
				    case "GCCV Liability":
					    option = 4;
					    break;
				    case "TWOWHEELER_CHOLA":
					    option = 3;
					    break;
				    case "MISCELLANEOUS_VEHICLE_PACKAGE_POLICY":
					    option = 0;
					    break;
				    case "PRIVATECAR_CHOLA":
					    option = 1;
					    break;
				    default:
					    break;
			    }
			    String vehicleType;
			    // "GCCV Liability" gives option 4 and the label "GCCV Liability". A key that
			    // matched nothing reaches default and is stored unchanged.
			    switch (option) {
				    case 0:
					    vehicleType = "MISC D";
					    break;
				    case 1:
					    vehicleType = "Private car";
					    break;
				    case 2:
					    vehicleType = "GCCV";
					    break;
				    case 3:
					    vehicleType = "Two-Wheeler";
					    break;
				    case 4:
					    vehicleType = "GCCV Liability";
					    break;
				    default:
					    vehicleType = vehicletype;
			    }
			    dataStore.setCity(vehicleType);
	    }
	    else{
			// Clearing the singleton stops values from an earlier lookup from surviving a policy
			// number that was not found.
			dataStore.clearInstance();
	    }
		if(response!=null) {
			// ksoap2 turns the first body property, here the record object, into text; that text
			// is the return value.
			str = response.getProperty(0).toString();
		}
		} catch (Exception ex) {
			ex.printStackTrace();
			NetworkMonitor.getInstance().refreshNetworkSpeed();
			NetworkMonitor.getInstance().reportNetworkSpeed();
			// Reset explicitly, so any failure returns "" even if the clearing or copying had
			// already begun.
			str = "";
		}

		try{
			endTime = EvidensApplication.getTimeMillis();
		}
		catch(Exception ex){
			ex.printStackTrace();
		}
		long timerTime = endTime - startTime;
		tracker.send(new HitBuilders.TimingBuilder()
				.setCategory(context.getString(R.string.ga_service_call))
				.setLabel(context.getString(R.string.ga_service_call_renewal_policy_number))
				.setValue(timerTime)
				.build());
		return str;
	}


    /**
     * Authenticates a user with device and app details. Returns "" for a null reply, "Failed" when
     * there is no ErrorMessage, and the ErrorMessage text when it is not "success". On success it
     * returns "Success" or "Phone Number". Nothing is caught, so transport and parsing errors
     * reach the caller, and no timing hit is sent.
     */
    public String getUserAuthentication(String IntermediaryCode,String Password,String apkVersion,String deviceCarrierInfo) throws Exception {
        String str = "";
	    SoapSerializationEnvelope envelope =  new SoapSerializationEnvelope(SoapEnvelope.VER11);

		envelope.dotNet = true;
		envelope.implicitTypes = true;

        SoapObject respObject = new SoapObject(context.getString(R.string.service_name_space),"GetUserAuthentication");

	    BigIntegerMarshaller bm = new BigIntegerMarshaller();
	    bm.register(envelope);

        PropertyInfo IntermediaryCode2 = new PropertyInfo();
        IntermediaryCode2.setName("UserName");
        IntermediaryCode2.setType(String.class);
        IntermediaryCode2.setValue(IntermediaryCode);
        IntermediaryCode2.setNamespace(context.getString(R.string.service_name_space));
        respObject.addProperty(IntermediaryCode2);

        PropertyInfo Password2 = new PropertyInfo();
        Password2.setName("Password");
        Password2.setType(String.class);
	    Password2.setValue(Password);
        Password2.setNamespace(context.getString(R.string.service_name_space));
        respObject.addProperty(Password2);

		PropertyInfo info1 = new PropertyInfo();
		info1.setName("IMEINo");
		info1.setType(String.class);
		// The device id comes from DeviceInfo rather than from a parameter.
		info1.setValue(DeviceInfo.deviceId);
		info1.setNamespace(context.getString(R.string.service_name_space));
		respObject.addProperty(info1);

	    // Joins the release name and SDK level with ", ", giving something like "13, 33".
	    String OSVersion = Build.VERSION.RELEASE+ ", "+ Build.VERSION.SDK_INT;
		PropertyInfo info2 = new PropertyInfo();
		info2.setName("OSVersion");
		info2.setType(String.class);
        info2.setValue(OSVersion);
		respObject.addProperty(info2);

	    PropertyInfo info3 = new PropertyInfo();
	    info3.setName("APKVersion");
	    info3.setType(String.class);
	    info3.setValue(apkVersion);
	    info3.setNamespace(context.getString(R.string.service_name_space));
	    respObject.addProperty(info3);

	    PropertyInfo info4 = new PropertyInfo();
	    info4.setName("DEVICEMODELNAME");
	    info4.setType(String.class);
	    info4.setValue(Build.MODEL);
	    info4.setNamespace(context.getString(R.string.service_name_space));
	    respObject.addProperty(info4);

		PropertyInfo info5 = new PropertyInfo();
		info5.setName("DEVICECARRIERINFO");
		info5.setType(String.class);
		info5.setValue(deviceCarrierInfo);
		info5.setNamespace(context.getString(R.string.service_name_space));
		respObject.addProperty(info5);

	    envelope.setOutputSoapObject(respObject);
	    HttpTransportSE httpTransport= new HttpTransportSE(serviceUrl,timeout);
	    httpTransport.debug = true;
	    httpTransport.call(context.getString(R.string.service_name_space)+"IEvidensRetailService/GetUserAuthentication", envelope);

	    // the request dump carries the password, so only the response is logged
	    EvidensApplication.appConfig.log("errormsg-", RetailServiceClient.class.getSimpleName() + " : GetUserAuthentication", httpTransport.responseDump, "Debug");

	    SoapObject response = (SoapObject) envelope.getResponse();
	    if(response!=null){
		    if(response.hasProperty("ErrorMessage")) {
			    str = response.getProperty("ErrorMessage").toString();
			    // ksoap2 throws when a named property is missing, so a reply that carries
			    // ErrorMessage must also carry IntermediaryCode.
			    String intermdiaryCode = response.getProperty("IntermediaryCode").toString();
			    // The comparison ignores case, so "Success" and "SUCCESS" both take this path.
			    if (str.equalsIgnoreCase("success")) {
				    LoginResult info = new LoginResult((SoapObject) response.getProperty("DomAuthentication"));
				    ContentValues values = new ContentValues();
				    values.put(DatabaseSchema.investigatorCode, info.userId);
				    values.put(DatabaseSchema.investigatorIsActive, 1);
				    // An empty element prints as "anyType{}", and that value is not saved as the
				    // intermediary code.
				    if (intermdiaryCode != null && !intermdiaryCode.equalsIgnoreCase("anyType{}")) {
					    try {
						    EvidensApplication.prefs.put(EvidensApplication.getContext().getString(R.string.imdCode), intermdiaryCode, 3);
					    } catch (Exception ex) {
						    EvidensApplication.appConfig.log(ExceptionFormatter.format(ex), RetailServiceClient.class.getSimpleName() + ": proceedWithSurvey", null, "Error");
					    }
				    }
				    InspectionDao dao = InspectionDao.getInstance();
				    // The user id is saved as the logged-in code only after the investigator row
				    // is inserted. A preferences failure is logged and does not change the result.
				    if (dao.addInvestigator(values)) {
					    try {
						    EvidensApplication.prefs.put(context.getString(R.string.loggedInInvCode), info.userId, 3);
					    } catch (Exception ex) {
						    ErrorLogger.reportException(ex, RetailServiceClient.class.getSimpleName());
						    EvidensApplication.appConfig.log(ExceptionFormatter.format(ex), RetailServiceClient.class.getSimpleName() + " : GetUserAuthentication", null, "Error");
					    }
				    }
				    String msg = "Success";
				    // "Success" needs a PhoneNumber property whose text is not "False". A missing
				    // property or "False" returns "Phone Number" instead.
				    if (response.hasProperty("PhoneNumber") && !response.getProperty("PhoneNumber").toString().equals("False"))
					    str = msg;
				    else
					    str = "Phone Number";
			    }
			    else{
		            NetworkMonitor.getInstance().refreshNetworkSpeed();
		            NetworkMonitor.getInstance().reportNetworkSpeed();
	            }
		    }
		    else{
			    str = "Failed";
		    }
	    }
        return str;
    }

	/**
	 * Sends the device's latitude and longitude. Returns true only when the scalar reply parses as
	 * true; Boolean.parseBoolean accepts "true" in any case and gives false for anything else.
	 * Every failure is caught and returns false.
	 */
	public boolean insertDeviceLocation(String mobileNumber, float latitude,float longitude) {

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.dotNet = true;
		envelope.implicitTypes = true;

		DoubleMarshaller dm = new DoubleMarshaller();
		dm.register(envelope);
		String getInstance = context.getString(R.string.service_name_space);
		SoapObject soapReq = new SoapObject(getInstance, "InsertDeviceLocation");

		BigIntegerMarshaller bm = new BigIntegerMarshaller();
		bm.register(envelope);

		// MarshalFloat has to be registered, because latitude and longitude are sent as Float
		// values.
		MarshalFloat mf = new MarshalFloat();
		mf.register(envelope);

		PropertyInfo info1 = new PropertyInfo();
		info1.setName("deviceIMEINumber");
		info1.setType(String.class);
		info1.setValue(mobileNumber);
		info1.setNamespace(context.getString(R.string.service_name_space));
		soapReq.addProperty(info1);

		PropertyInfo info2 = new PropertyInfo();
		info2.setName("latitude");
		info2.setType(Float.class);
		info2.setValue(latitude);
		info2.setNamespace(context.getString(R.string.service_name_space));
		soapReq.addProperty(info2);

		PropertyInfo info3 = new PropertyInfo();
		info3.setName("longitude");
		info3.setType(Float.class);
		info3.setValue(longitude);
		info3.setNamespace(context.getString(R.string.service_name_space));
		soapReq.addProperty(info3);

		envelope.setOutputSoapObject(soapReq);
		envelope.addMapping(context.getString(R.string.service_name_space), "VectorDomResponse", SurveyResponseList.class);
		HttpTransportSE transport = new HttpTransportSE(serviceUrl, timeout);
		transport.debug = true;

		try {
			transport.call(context.getString(R.string.service_name_space) + "IEvidensRetailService/InsertDeviceLocation", envelope);

			ErrorLogger.reportMessage(" : InsertDeviceLocation" + transport.requestDump, this.getClass().getSimpleName());
			EvidensApplication.appConfig.log(null, this.getClass().getSimpleName() + " : InsertDeviceLocation", transport.requestDump, "Debug");
			ErrorLogger.reportMessage(" : InsertDeviceLocation" + transport.requestDump, this.getClass().getSimpleName());
			EvidensApplication.appConfig.log(null, this.getClass().getSimpleName() + " : InsertDeviceLocation", transport.responseDump, "Debug");

			SoapPrimitive response = (SoapPrimitive) envelope.getResponse();
			// The cast expects a scalar reply; a complex reply throws, and the catch returns
			// false.
			return Boolean.parseBoolean(response.toString());

		} catch (Exception e) {
			if (errorListener != null)
				errorListener.onError(e);
			ErrorLogger.reportException(e, RetailServiceClient.class.getSimpleName());
			EvidensApplication.appConfig.log(ExceptionFormatter.format(e), RetailServiceClient.class.getSimpleName() + ": InsertDeviceLocation", null, "Error");
			NetworkMonitor.getInstance().refreshNetworkSpeed();
			NetworkMonitor.getInstance().reportNetworkSpeed();
		}
		return false;
	}

	/**
	 * Sends a phone number together with the user's credentials and returns the text of the scalar
	 * reply. Any failure is caught and returns "". The call is not timed.
	 */
	public String savePhoneNumber(String user,String Password, String phoneNumber) throws Exception {
		String str = "";
		try {
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
			envelope.dotNet = true;
			envelope.implicitTypes = true;

			SoapObject respObject = new SoapObject(context.getString(R.string.service_name_space), "SavePhoneNumber");

			BigIntegerMarshaller bm = new BigIntegerMarshaller();
			bm.register(envelope);

			PropertyInfo phoneno = new PropertyInfo();
			phoneno.setName("PhoneNumber");
			phoneno.setType(String.class);
			phoneno.setValue(phoneNumber);
			phoneno.setNamespace(context.getString(R.string.service_name_space));
			respObject.addProperty(phoneno);

			PropertyInfo program2 = new PropertyInfo();
			program2.setName("UserName");
			program2.setType(String.class);
			program2.setValue(user);
			program2.setNamespace(context.getString(R.string.service_name_space));
			respObject.addProperty(program2);

			PropertyInfo program3 = new PropertyInfo();
			program3.setName("Password");
			program3.setType(String.class);
			program3.setValue(Password);
			program3.setNamespace(context.getString(R.string.service_name_space));
			respObject.addProperty(program3);

			envelope.setOutputSoapObject(respObject);
			HttpTransportSE httpTransport = new HttpTransportSE(serviceUrl, timeout);
			httpTransport.debug = true;
			httpTransport.call(context.getString(R.string.service_name_space) + "IEvidensRetailService/SavePhoneNumber", envelope);

			// the request dump carries the password, so only the response is logged
			EvidensApplication.appConfig.log(null, this.getClass().getSimpleName() + " : SavePhoneNumber", httpTransport.responseDump, "Debug");
			SoapPrimitive response = (SoapPrimitive) envelope.getResponse();
			str = response.toString();
		} catch (Exception ex) {
			ex.printStackTrace();
			NetworkMonitor.getInstance().refreshNetworkSpeed();
			NetworkMonitor.getInstance().reportNetworkSpeed();
		}
		return str;
	}

	/**
	 * Fetches the rejected cases for this device and case id and turns each row into an
	 * InspectionRecord. If an exception is thrown partway through, the rows already converted are
	 * still returned. The call is timed whether it succeeds or fails.
	 */
	public List<InspectionRecord> getSendRejectedCases(String userName,Double caseId){

		long startTime = 0, endTime = 0;
		try{
			startTime = EvidensApplication.getTimeMillis();
		}
		catch(Exception ex){
			ex.printStackTrace();
		}
		final List<InspectionRecord> userInfoList = new ArrayList<InspectionRecord>();
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.dotNet = true;
		envelope.implicitTypes = true;

		BigIntegerMarshaller bm = new BigIntegerMarshaller();
		bm.register(envelope);

		DoubleMarshaller dm = new DoubleMarshaller();
		dm.register(envelope);

		SoapObject soapReq = new SoapObject(context.getString(R.string.service_name_space), "SendRejectedCases");

		PropertyInfo info = new PropertyInfo();
		info.setName("deviceImeiNumber");
		info.setType(String.class);
		info.setValue(DeviceInfo.deviceId);
		info.setNamespace(context.getString(R.string.service_name_space));
		soapReq.addProperty(info);

		PropertyInfo info2 = new PropertyInfo();
		info2.setName("retailjobId");
		info2.setType(Double.class); 
		info2.setValue(caseId);
		info2.setNamespace(context.getString(R.string.service_name_space));
		soapReq.addProperty(info2);

		PropertyInfo info3 = new PropertyInfo();
		info3.setName("counter");
		info3.setType(Integer.class);
		// The counter is always sent as 1 for this operation.
		info3.setValue(1);
		info3.setNamespace(context.getString(R.string.service_name_space));
		soapReq.addProperty(info3);
		
		PropertyInfo info4 = new PropertyInfo();
		info4.setName("UserName");
		info4.setType(String.class);
		info4.setValue(userName);
		info4.setNamespace(context.getString(R.string.service_name_space));
		soapReq.addProperty(info4);

		envelope.setOutputSoapObject(soapReq);
		HttpTransportSE httpTransport = new HttpTransportSE(serviceUrl, timeout);
		httpTransport.debug = true;

		try {
			httpTransport.call(context.getString(R.string.service_name_space) + "IEvidensRetailService/SendRejectedCases", envelope);

			ErrorLogger.reportMessage(" : SendRejectedCases" + httpTransport.requestDump, this.getClass().getSimpleName());
			Log.d(" : SendRejectedCases",""+httpTransport.requestDump);
			EvidensApplication.appConfig.log(null, this.getClass().getSimpleName() + " : SendRejectedCases", httpTransport.requestDump, "Debug");
			ErrorLogger.reportMessage(" : SendRejectedCases" + httpTransport.requestDump, this.getClass().getSimpleName());
			EvidensApplication.appConfig.log(null, this.getClass().getSimpleName() + " : SendRejectedCases", httpTransport.responseDump, "Debug");
			SoapObject response = (SoapObject) envelope.getResponse();

			// RejectedCaseDetailsList parses the reply into rows. A null or malformed reply throws
			// there, and an empty list is returned.
			for (CaseDetails2 captureImg : new RejectedCaseDetailsList(response)) {
				final InspectionRecord userInfo = new InspectionRecord();
				// The InspectionRecord setters act as slots. Numeric ids are cast to long, for
				// example caseId goes into depth and retailJobId into weight. Any code that reads
				// these records must use the same mapping.
				userInfo.setDepth((long) captureImg.caseId);
				userInfo.setLabel(captureImg.comments);
				userInfo.setWidth((long) captureImg.fieldDataId);
				userInfo.setRecordId((long) captureImg.fieldId);
				userInfo.setEmail(captureImg.fieldName);
				userInfo.setCode(captureImg.fieldType);
				userInfo.setHeight((long) captureImg.fieldTypeId);
				userInfo.setName(captureImg.fieldValue);
				userInfo.setDescription(captureImg.grade);
				userInfo.setDuration((long) captureImg.id);
				userInfo.setExpiry((long) captureImg.identificationId);
				userInfo.setType(captureImg.imagePath);
				// Both dates are stored as epoch milliseconds. A missing date throws here, and the
				// list stops at the rows already added.
				userInfo.setTimestamp(captureImg.inspectionDate.getTime());
				userInfo.setNote(captureImg.lastUpdatedBy);
				userInfo.setLatitude(captureImg.latitude);
				userInfo.setLongitude(captureImg.longitude);
				userInfo.setSequence(captureImg.lastUpdatedDate.getTime());
				userInfo.setSubtitle(captureImg.name);
				userInfo.setStatus(captureImg.rejectionComment);
				userInfo.setRemarks(captureImg.rejectionRemarks);
				userInfo.setComments(captureImg.remarks);
				userInfo.setPriority(captureImg.response);
				userInfo.setWeight((long) captureImg.retailJobId);
				userInfo.setReference(captureImg.signaturePath);
				userInfo.setLocation(captureImg.tabReferenceNumber);
				userInfo.setUpdatedAt((long) captureImg.versionNo);
				userInfo.setCategory(captureImg.videoPath);
				
				userInfo.setSubcategory(captureImg.webReferenceNumber);
				userInfo.setAddress(captureImg.statusId);
				userInfo.setTitle(captureImg.isFtpCloud);
				userInfo.setIdentifier(captureImg.approvalType);
				   // Add the user info to the list
				userInfoList.add(userInfo);
			}
		} catch (Exception e) {
			if (errorListener != null)
				errorListener.onError(e);
			ErrorLogger.reportException(e, RetailServiceClient.class.getSimpleName());
			EvidensApplication.appConfig.log(ExceptionFormatter.format(e), RetailServiceClient.class.getSimpleName() + ": SendRejectedCases", null, "Error");
			NetworkMonitor.getInstance().refreshNetworkSpeed();
			NetworkMonitor.getInstance().reportNetworkSpeed();
		}
		try{
			endTime = EvidensApplication.getTimeMillis();
		}
		catch(Exception ex){
			ex.printStackTrace();
		}
		long timerTime = endTime - startTime;
		tracker.send(new HitBuilders.TimingBuilder()
				.setCategory(context.getString(R.string.ga_service_call))
				.setLabel(context.getString(R.string.ga_service_call_send_rejected_cases))
				.setValue(timerTime)
				.build());
		return userInfoList;
	}

	/**
	 * Fetches submitted cases for a device and case id. recordStatus is sent as the "counter"
	 * parameter. Each row becomes a SurveyRecord. Failures are caught, and the rows converted so
	 * far are returned. The call is not timed.
	 */
	public List<SurveyRecord> sendSubmittedCases(String deviceIMEINo,double caseId,int recordStatus,String userName){

		List<SurveyRecord> userInfoList2 = new ArrayList<SurveyRecord>();
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.dotNet = true;
		envelope.implicitTypes = true;

		BigIntegerMarshaller bm = new BigIntegerMarshaller();
		bm.register(envelope);

		DoubleMarshaller dm = new DoubleMarshaller();
		dm.register(envelope);

		SoapObject soapReq = new SoapObject(context.getString(R.string.service_name_space), "SendSubmittedCases");

		PropertyInfo info = new PropertyInfo();
		info.setName("deviceImeiNumber");
		info.setType(String.class);
		info.setValue(deviceIMEINo);
		info.setNamespace(context.getString(R.string.service_name_space));
		soapReq.addProperty(info);

		PropertyInfo info2 = new PropertyInfo();
		info2.setName("retailjobId");
		info2.setType(Double.class); 
		info2.setValue(caseId);
		info2.setNamespace(context.getString(R.string.service_name_space));
		soapReq.addProperty(info2);

		PropertyInfo info3 = new PropertyInfo();
		info3.setName("counter");
		info3.setType(Integer.class);
		info3.setValue(recordStatus);
		info3.setNamespace(context.getString(R.string.service_name_space));
		soapReq.addProperty(info3);
	        
			PropertyInfo info4 = new PropertyInfo();
			info4.setName("UserName");
			info4.setType(String.class);
			info4.setValue(userName);
			info4.setNamespace(context.getString(R.string.service_name_space));
			soapReq.addProperty(info4);

		envelope.setOutputSoapObject(soapReq);
		HttpTransportSE httpTransport = new HttpTransportSE(serviceUrl, timeout);
		httpTransport.debug = true;

		try {
			httpTransport.call(context.getString(R.string.service_name_space) + "IEvidensRetailService/SendSubmittedCases",
					envelope);

			ErrorLogger.reportMessage(" : SendSubmittedCases" + httpTransport.requestDump, this.getClass().getSimpleName());
			Log.d(" : SendSubmittedCases",""+httpTransport.requestDump);
			EvidensApplication.appConfig.log(null, this.getClass().getSimpleName() + " : SendSubmittedCases", httpTransport.requestDump, "Debug");
			ErrorLogger.reportMessage(" : SendSubmittedCases" + httpTransport.requestDump, this.getClass().getSimpleName());
			EvidensApplication.appConfig.log(null, this.getClass().getSimpleName() + " : SendSubmittedCases", httpTransport.responseDump, "Debug");
			SoapObject response = (SoapObject) envelope.getResponse();

			CaseSubmittedDetailsList userList = new CaseSubmittedDetailsList(response);
			for (CaseDetails captureImg : userList) {
				final SurveyRecord userInfo2 = new SurveyRecord();
				// The row id goes into priority and the fieldId into sequence, both as int. caseId
				// is cast to long and stored as the survey id, and width is always 0.
				userInfo2.setPriority((int) captureImg.id);
				userInfo2.setSurveyId((long) captureImg.caseId);
				userInfo2.setSequence((int) captureImg.fieldId);
				userInfo2.setWidth(0);
				userInfo2.setName(captureImg.fieldValue);
				// The last update date becomes epoch milliseconds; a null date throws and ends the
				// loop.
				userInfo2.setCreatedAt(captureImg.lastUpdatedDate.getTime());
				userInfo2.setCode(captureImg.tabReferenceNumber);
				userInfo2.setStatus(captureImg.grade);
				userInfoList2.add(userInfo2);
			}
		} catch (Exception e) {
			if (errorListener != null)
				errorListener.onError(e);
			ErrorLogger.reportException(e, RetailServiceClient.class.getSimpleName());
			EvidensApplication.appConfig.log(ExceptionFormatter.format(e), RetailServiceClient.class.getSimpleName() + ": getCaseResponse", null, "Error");
			NetworkMonitor.getInstance().refreshNetworkSpeed();
			NetworkMonitor.getInstance().reportNetworkSpeed();
		}
		return userInfoList2;
	}

	/**
	 * Sends customer case responses and returns the raw SoapObject reply, or null on any failure.
	 * Namespaces and labels come from the field context, not from the context parameter.
	 * statusCode goes under "CASEID" and resendlink under "Resendlink".
	 */
	public SoapObject getCustomerCaseResponses(Context context, SurveyResponseList cases , String deviceIMEINo, String referenceNumberTAB,String UserName, int statusCode, int resendlink) {
		SoapObject response = null;
		try {
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
			envelope.dotNet = true;
			envelope.implicitTypes = true;

			DoubleMarshaller dm = new DoubleMarshaller();
			dm.register(envelope);
			MarshalFloat mf = new MarshalFloat();
			mf.register(envelope);
			BigIntegerMarshaller bm = new BigIntegerMarshaller();
			bm.register(envelope);

			SoapObject soapReq = new SoapObject(this.context.getString(R.string.service_name_space), "GetCustomerCaseResponses");

			// cases
			PropertyInfo info = new PropertyInfo();
			info.setName("lstResponse");
			info.setType(SurveyResponseList.class);
			info.setValue(cases);
			info.setNamespace(this.context.getString(R.string.service_name_space));
			soapReq.addProperty(info);

			PropertyInfo info2 = new PropertyInfo();
			info2.setName("deviceImeiNumber");
			info2.setType(String.class);
			info2.setValue(deviceIMEINo);
			info2.setNamespace(this.context.getString(R.string.service_name_space));
			soapReq.addProperty(info2);

			PropertyInfo info3 = new PropertyInfo();
			info3.setName("ReferenceNumberTAB");
			info3.setType(String.class);
			info3.setValue(referenceNumberTAB);
			info3.setNamespace(this.context.getString(R.string.service_name_space));
			soapReq.addProperty(info3);

			PropertyInfo info4 = new PropertyInfo();
			info4.setName("UserName");
			info4.setType(String.class);
			info4.setValue(UserName);
			info4.setNamespace(this.context.getString(R.string.service_name_space));
			soapReq.addProperty(info4);

			PropertyInfo info5 = new PropertyInfo();
			info5.setName("Resendlink");
			info5.setType(String.class);
			info5.setValue(resendlink);
			info5.setNamespace(this.context.getString(R.string.service_name_space));
			soapReq.addProperty(info5);

			PropertyInfo info6 = new PropertyInfo();
			info6.setName("CASEID");
			info6.setType(String.class);
			info6.setValue(statusCode);
			info6.setNamespace(this.context.getString(R.string.service_name_space));
			soapReq.addProperty(info6);

			envelope.setOutputSoapObject(soapReq);
			// The VectorDomResponse mapping lets the SurveyResponseList value in lstResponse be
			// serialized under that type name.
			envelope.addMapping(this.context.getString(R.string.service_name_space), "VectorDomResponse", SurveyResponseList.class);
			HttpTransportSE transport = new HttpTransportSE(serviceUrl, timeout);
			transport.debug = true;
			transport.call(this.context.getString(R.string.service_name_space) + "IEvidensRetailService/GetCustomerCaseResponses", envelope);

			response = (SoapObject) envelope.getResponse();
		} catch (Exception ex) {
			ex.printStackTrace();
			NetworkMonitor.getInstance().refreshNetworkSpeed();
			NetworkMonitor.getInstance().reportNetworkSpeed();
		}
		return response;
	}

	/**
	 * Sends a make and a model, and returns null when the call fails or the reply is null.
	 * Otherwise it returns a new Calculation. Its IDV value is set only when Status equals
	 * "SUCCESS", ignoring case, and IDVValue is not empty; in every other case the object is
	 * returned without that value.
	 */
	public Calculation getIdvShowroom(Calculation calculation) {
		Calculation idv = null;

		try {
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
			envelope.dotNet = true;
			envelope.implicitTypes = true;

			String str = context.getString(R.string.service_name_space);
			// The operation name must match the server's name exactly, including its mixed case.
			SoapObject soapReq = new SoapObject(str, "GetIDVEXShOWRoom");

			BigIntegerMarshaller bm = new BigIntegerMarshaller();
			bm.register(envelope);

			PropertyInfo info = new PropertyInfo();
			info.setName("objmake");
			info.setType(String.class);
			info.setValue(calculation.getMake());
			info.setNamespace(context.getString(R.string.service_name_space));
			soapReq.addProperty(info);

			PropertyInfo info2 = new PropertyInfo();
			info2.setName("objmodel");
			info2.setType(String.class);
			info2.setValue(calculation.getModel());
			info2.setNamespace(context.getString(R.string.service_name_space));
			soapReq.addProperty(info2);

			envelope.setOutputSoapObject(soapReq);

			HttpTransportSE idvService = new HttpTransportSE(serviceUrl, timeout);
			idvService.debug = true;
			idvService.call(context.getString(R.string.service_name_space) + "IEvidensRetailService/GetIDVEXShOWRoom", envelope);

			SoapObject response = (SoapObject) envelope.getResponse();
			if (response != null) {
				idv = new Calculation();
				if (response.hasProperty("Status")) {
					String status = response.getProperty("Status").toString();
					if (status.equalsIgnoreCase("SUCCESS")) {
						String idvValue = response.getProperty("IDVValue").toString();
						if (idvValue != null && !idvValue.equalsIgnoreCase(""))
							idv.setIdvValue(idvValue);
					}
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			NetworkMonitor.getInstance().refreshNetworkSpeed();
			NetworkMonitor.getInstance().reportNetworkSpeed();
		}
		return idv;
	}

	/**
	 * Sends the app's IDV figure with make, model and variant names. Returns null on failure or a
	 * null reply; otherwise it returns a new VehicleInfo. Its percentage is set only when Status
	 * equals "SUCCESS", ignoring case, and IDVPercentage is not empty.
	 */
	public VehicleInfo calculateIdvPercentage(VehicleInfo vehicleInfo) {
		VehicleInfo idv = null;
		try {
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
			envelope.dotNet = true;
			envelope.implicitTypes = true;

			String str = context.getString(R.string.service_name_space);
			SoapObject soapReq = new SoapObject(str, "CalculateIDVPerccentage");

			BigIntegerMarshaller bm = new BigIntegerMarshaller();
			bm.register(envelope);

			PropertyInfo info = new PropertyInfo();
			info.setName("appIDV");
			// appIDV is the only Integer-typed parameter here; the names go as strings.
			info.setType(Integer.class);
			info.setValue(vehicleInfo.getAppIdv());
			info.setNamespace(context.getString(R.string.service_name_space));
			soapReq.addProperty(info);

			PropertyInfo info2 = new PropertyInfo();
			info2.setName("Makename");
			info2.setType(String.class);
			info2.setValue(vehicleInfo.getMakeName());
			info2.setNamespace(context.getString(R.string.service_name_space));
			soapReq.addProperty(info2);

			PropertyInfo info4 = new PropertyInfo();
			info4.setName("Modelname");
			info4.setType(String.class);
			info4.setValue(vehicleInfo.getModelName());
			info4.setNamespace(context.getString(R.string.service_name_space));
			soapReq.addProperty(info4);

			PropertyInfo info5 = new PropertyInfo();
			info5.setName("MODEL_VARIENT");
			info5.setType(String.class);
			info5.setValue(vehicleInfo.getVariant());
			info5.setNamespace(context.getString(R.string.service_name_space));
			soapReq.addProperty(info5);

			envelope.setOutputSoapObject(soapReq);
			HttpTransportSE idvService = new HttpTransportSE(serviceUrl, timeout);
			idvService.debug = true;
			idvService.call(context.getString(R.string.service_name_space) + "IEvidensRetailService/CalculateIDVPerccentage", envelope);

			SoapObject response = (SoapObject) envelope.getResponse();
			if (response != null) {
				idv = new VehicleInfo();
				if (response.hasProperty("Status")) {
					String status = response.getProperty("Status").toString();
					if (status.equalsIgnoreCase("SUCCESS")) {
						String idvPercentage = response.getProperty("IDVPercentage").toString();
						if (idvPercentage != null && !idvPercentage.equalsIgnoreCase(""))
							idv.setIdvPercentage(idvPercentage);
					}
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			NetworkMonitor.getInstance().refreshNetworkSpeed();
			NetworkMonitor.getInstance().reportNetworkSpeed();
		}
		return idv;
	}

	/**
	 * Sends a version check. intermediaryCode is sent under "ImeNo" and the password argument
	 * under "UserName". Always returns a non-null KeyValue: IMDCode fills value, ImeNo tag, Status
	 * key, VersionNumber subtitle and path note. Any of these missing from the reply is left
	 * unset.
	 */
	public KeyValue getVersion(String intermediaryCode, String version,String password) {
		KeyValue keyValue = new KeyValue();
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.dotNet = true;
		envelope.implicitTypes = true;

		SoapObject respObject = new SoapObject(context.getString(R.string.service_name_space), "GetVersion");

		PropertyInfo inspectionId2 = new PropertyInfo();
		inspectionId2.setName("ImeNo");
		inspectionId2.setType(String.class);
		inspectionId2.setValue(intermediaryCode);
		inspectionId2.setNamespace(context.getString(R.string.service_name_space));
		respObject.addProperty(inspectionId2);

		PropertyInfo version2 = new PropertyInfo();
		version2.setName("VersionNo");
		version2.setType(String.class);
		version2.setValue(version);
		version2.setNamespace(context.getString(R.string.service_name_space));
		respObject.addProperty(version2);

		PropertyInfo info4 = new PropertyInfo();
		info4.setName("UserName");
		info4.setType(String.class);
		info4.setValue(password);
		info4.setNamespace(context.getString(R.string.service_name_space));
		respObject.addProperty(info4);

		envelope.setOutputSoapObject(respObject);
		// 10 * 1000 = 10000 ms, a much shorter timeout than the two minutes used by the other
		// calls.
		HttpTransportSE httpTransport = new HttpTransportSE(serviceUrl, 10 * 1000);
		httpTransport.debug = true;

		try {
			httpTransport.call(context.getString(R.string.service_name_space) + "IEvidensRetailService/GetVersion", envelope);

			ErrorLogger.reportMessage(" : getVersion" + httpTransport.requestDump, this.getClass().getSimpleName());
			EvidensApplication.appConfig.log(null, this.getClass().getSimpleName() + " : getVersion", httpTransport.requestDump, "Debug");

			ErrorLogger.reportMessage(" : getVersion" + httpTransport.requestDump, this.getClass().getSimpleName());
			EvidensApplication.appConfig.log(null, this.getClass().getSimpleName() + " : getVersion", httpTransport.responseDump, "Debug");
			// A null reply makes hasProperty throw a NullPointerException, which the catch logs;
			// the KeyValue is then returned empty.
			SoapObject response = (SoapObject) envelope.getResponse();

			if (response.hasProperty("IMDCode")) {
				Object responseObject = response.getProperty("IMDCode");
				// Two forms are accepted: a SoapPrimitive of exactly that class, compared with
				// getClass().equals, or a plain String. Any other value type, such as a nested
				// SoapObject, is ignored.
				if (responseObject != null && responseObject.getClass().equals(SoapPrimitive.class)) {
					SoapPrimitive j = (SoapPrimitive) responseObject;
					String imdCode = j.toString();
					keyValue.setValue(imdCode);
				} else if (responseObject != null && responseObject instanceof String) {
					String imdCode = (String) responseObject;
					keyValue.setValue(imdCode);
				}
			}
			if (response.hasProperty("ImeNo")) {
				Object responseObject = response.getProperty("ImeNo");
				if (responseObject != null && responseObject.getClass().equals(SoapPrimitive.class)) {
					SoapPrimitive j = (SoapPrimitive) responseObject;
					String imdCode = j.toString();
					keyValue.setTag(imdCode);
				} else if (responseObject != null && responseObject instanceof String) {
					String imdCode = (String) responseObject;
					keyValue.setTag(imdCode);
				}
			}
			if (response.hasProperty("Status")) {
				Object responseObject = response.getProperty("Status");
				if (responseObject != null && responseObject.getClass().equals(SoapPrimitive.class)) {
					SoapPrimitive j = (SoapPrimitive) responseObject;
					String imdCode = j.toString();
					keyValue.setKey(imdCode);
				} else if (responseObject != null && responseObject instanceof String) {
					String imdCode = (String) responseObject;
					keyValue.setKey(imdCode);
				}
			}
			if (response.hasProperty("VersionNumber")) {
				Object responseObject = response.getProperty("VersionNumber");
				if (responseObject != null && responseObject.getClass().equals(SoapPrimitive.class)) {
					SoapPrimitive j = (SoapPrimitive) responseObject;
					String imdCode = j.toString();
					keyValue.setSubtitle(imdCode);
				} else if (responseObject != null && responseObject instanceof String) {
					String imdCode = (String) responseObject;
					keyValue.setSubtitle(imdCode);
				}
			}
			if (response.hasProperty("path")) {
				Object responseObject = response.getProperty("path");
				if (responseObject != null && responseObject.getClass().equals(SoapPrimitive.class)) {
					SoapPrimitive j = (SoapPrimitive) responseObject;
					String imdCode = j.toString();
					keyValue.setNote(imdCode);
				} else if (responseObject != null && responseObject instanceof String) {
					String imdCode = (String) responseObject;
					keyValue.setNote(imdCode);
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();

			Logger.INSTANCE.log(ExceptionFormatter.format(ex), RetailServiceClient.class.getSimpleName(), null, "Error");

			NetworkMonitor.getInstance().refreshNetworkSpeed();
			NetworkMonitor.getInstance().reportNetworkSpeed();
		}

		// Both dumps are logged at Error level after every attempt, whether it succeeded or
		// failed. If the call never ran, they can be null.
		Logger.INSTANCE.log(null, RetailServiceClient.class.getSimpleName(), httpTransport.requestDump, "Error");
		Logger.INSTANCE.log(null, RetailServiceClient.class.getSimpleName(), httpTransport.responseDump, "Error");
		return keyValue;
	}
	/**
	 * Reports an upload status to the service. RefarenceNoTAB goes under "identificationid", flag
	 * under "uploadedstatus", refarenceNoImg under "imagepath" and UserName under "imagetype".
	 * Returns the text of the scalar reply, or "" on failure, and sends a timing hit either way.
	 */
	public String isImageVideoUploaded(String RefarenceNoTAB,Boolean flag, String refarenceNoImg,String UserName )throws IOException, XmlPullParserException {
		String result="";
		long startTime = 0, endTime = 0;
		try{
			startTime = EvidensApplication.getTimeMillis();
		}
		catch(Exception ex){
			ex.printStackTrace();
		}
		try {
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
			envelope.dotNet = true;
			envelope.implicitTypes = true;

			SoapObject soapReq = new SoapObject(context.getString(R.string.service_name_space), "isImageVideoUploaded");
			//RefarenceNoTAB
			PropertyInfo info = new PropertyInfo();
			info.setName("identificationid");
			info.setType(String.class);
			info.setValue(RefarenceNoTAB);
			info.setNamespace(context.getString(R.string.service_name_space));
			soapReq.addProperty(info);
			//flag
			PropertyInfo info1 = new PropertyInfo();
			info1.setName("uploadedstatus");
			info1.setType(String.class);
			// The Boolean is declared as a String property, so with implicitTypes it is sent as
			// the text of its value, "true" or "false".
			info1.setValue(flag);
			info1.setNamespace(context.getString(R.string.service_name_space));
			soapReq.addProperty(info1);
			//refarenceNoImg
			PropertyInfo info2 = new PropertyInfo();
			info2.setName("imagepath");
			info2.setType(String.class);
			info2.setValue(refarenceNoImg);
			info2.setNamespace(context.getString(R.string.service_name_space));
			soapReq.addProperty(info2);
			
			PropertyInfo info3 = new PropertyInfo();
			info3.setName("imagetype");
			info3.setType(String.class);
			info3.setValue(UserName);
			info3.setNamespace(context.getString(R.string.service_name_space));
			soapReq.addProperty(info3);

			envelope.setOutputSoapObject(soapReq);

			HttpTransportSE httpTransport = new HttpTransportSE(serviceUrl, timeout);
			httpTransport.debug = true;
			httpTransport.call(context.getString(R.string.service_name_space) + "IEvidensRetailService/isImageVideoUploaded", envelope);

			ErrorLogger.reportMessage(" : isImageVideoUploaded" + httpTransport.requestDump, this.getClass().getSimpleName());
			EvidensApplication.appConfig.log(null, this.getClass().getSimpleName() + " : isImageVideoUploaded", httpTransport.requestDump, "Debug");

			ErrorLogger.reportMessage(" : isImageVideoUploaded" + httpTransport.responseDump, this.getClass().getSimpleName());
			EvidensApplication.appConfig.log(null, this.getClass().getSimpleName() + " : isImageVideoUploaded", httpTransport.responseDump, "Debug");
			// A complex reply or a fault makes this cast throw, and the result stays "".
			SoapPrimitive response = (SoapPrimitive) envelope.getResponse();

			result = response.toString();
		} catch (Exception ex) {
			ex.printStackTrace();
			NetworkMonitor.getInstance().refreshNetworkSpeed();
			NetworkMonitor.getInstance().reportNetworkSpeed();
		}
		try{
			endTime = EvidensApplication.getTimeMillis();
		}
		catch(Exception ex){
			ex.printStackTrace();
		}
		long timerTime = endTime - startTime;
		tracker.send(new HitBuilders.TimingBuilder()
				.setCategory(context.getString(R.string.ga_service_call))
				.setLabel(context.getString(R.string.ga_service_call_change_password))
				.setValue(timerTime)
				.build());
		return result;
    }

	/**
	 * Same flow as isImageVideoUploaded, but it calls "ismediauploaded". The image reference goes
	 * under "ImagePath", and UserName under "isCloudFTP". Returns the scalar reply's text, or ""
	 * on failure.
	 */
	public String isMediaUploaded(String RefarenceNoTAB,Boolean flag,String refarenceNoImg,String UserName )throws IOException, XmlPullParserException {
		String result="";
		long startTime = 0, endTime = 0;
		try{
			startTime = EvidensApplication.getTimeMillis();
		}
		catch(Exception ex){
			ex.printStackTrace();
		}
		try {
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
			envelope.dotNet = true;
			envelope.implicitTypes = true;

			SoapObject soapReq = new SoapObject(context.getString(R.string.service_name_space), "ismediauploaded");
			//RefarenceNoTAB
			PropertyInfo info = new PropertyInfo();
			info.setName("identificationid");
			info.setType(String.class);
			info.setValue(RefarenceNoTAB);
			info.setNamespace(context.getString(R.string.service_name_space));
			soapReq.addProperty(info);
			//flag
			PropertyInfo info1 = new PropertyInfo();
			info1.setName("uploadedstatus");
			info1.setType(String.class);
			info1.setValue(flag);
			info1.setNamespace(context.getString(R.string.service_name_space));
			soapReq.addProperty(info1);
			//refarenceNoImg
			PropertyInfo info2 = new PropertyInfo();
			info2.setName("ImagePath");
			info2.setType(String.class);
			info2.setValue(refarenceNoImg);
			info2.setNamespace(context.getString(R.string.service_name_space));
			soapReq.addProperty(info2);

			PropertyInfo info3 = new PropertyInfo();
			info3.setName("isCloudFTP");
			info3.setType(String.class);
			info3.setValue(UserName);
			info3.setNamespace(context.getString(R.string.service_name_space));
			soapReq.addProperty(info3);

			envelope.setOutputSoapObject(soapReq);

			HttpTransportSE httpTransport = new HttpTransportSE(serviceUrl, timeout);
			httpTransport.debug = true;
			httpTransport.call(context.getString(R.string.service_name_space) + "IEvidensRetailService/ismediauploaded", envelope);

			ErrorLogger.reportMessage(" : isMediaUploaded" + httpTransport.requestDump, this.getClass().getSimpleName());
			EvidensApplication.appConfig.log(null, this.getClass().getSimpleName() + " : isMediaUploaded", httpTransport.requestDump, "Debug");

			ErrorLogger.reportMessage(" : isMediaUploaded" + httpTransport.responseDump, this.getClass().getSimpleName());
			EvidensApplication.appConfig.log(null, this.getClass().getSimpleName() + " : isMediaUploaded", httpTransport.responseDump, "Debug");
			// The reply must be a scalar; anything else makes the cast throw, and the catch leaves
			// result as "".
			SoapPrimitive response = (SoapPrimitive) envelope.getResponse();

			result = response.toString();
		} catch (Exception ex) {
			ex.printStackTrace();
			NetworkMonitor.getInstance().refreshNetworkSpeed();
			NetworkMonitor.getInstance().reportNetworkSpeed();
		}
		try{
			endTime = EvidensApplication.getTimeMillis();
		}
		catch(Exception ex){
			ex.printStackTrace();
		}
		long timerTime = endTime - startTime;
		tracker.send(new HitBuilders.TimingBuilder()
				.setCategory(context.getString(R.string.ga_service_call))
				.setLabel(context.getString(R.string.ga_service_call_change_password))
				.setValue(timerTime)
				.build());
		return result;
	}

	/**
	 * The value is not checked. Every method creates its transport at call time, so a new URL
	 * applies from the next request on.
	 */
	public void setServiceUrl(String serviceUrl) {this.serviceUrl = serviceUrl;}
}
