/*
 * Column-name constants: each public static String field holds the exact text of one column or key
 * name, so callers can pass the field instead of a literal. The fields are not final, so assigning
 * to one changes the name for every later reader, while other fields holding the same text keep
 * their old value. Many texts appear more than once under numbered field names, so two differently
 * named fields can address one column. Some stored texts differ from their field names in spelling
 * or letter case, as noted where they occur.
 */
package app.columns;

public class ColumnNames {
    public static String tabReference = "tabReference";
    /**
     * One of eleven fields holding id (id and id2 through id11); the number suffix does not change
     * the text, so any of them names the same column.
     */
    public static String id = "id";

    public static String lastUpdatedBy = "lastUpdatedBy";
    /**
     * Same text as lastUpdatedBy and lastUpdatedBy3; lastUpdatedByLower further down differs from
     * these three only in letter case.
     */
    public static String lastUpdatedBy2 = "lastUpdatedBy";
    public static String fieldataFieldId = "fieldata_fieldid";
    public static String lastUpdatedOn = "lastUpdatedOn";
    public static String lastUpdatedOn2 = "lastUpdatedOn";
    public static String fieldataOptionValues = "fieldata_optionvalues";
    public static String lastPublishedOn = "lastPublishedOn";
    public static String investigatedDate = "investigatedDate";

    public static String fielddataCodes = "fielddata_codes";
    public static String isSelected = "isSelected";
    public static String investigatedPlace = "investigatedPlace";
    public static String id2 = "id";
    public static String isDownloaded = "isDownloaded";
    public static String status = "status";

    public static String headerFieldSecSort = "header_fieldsecsort";
    public static String localVersion = "localVersion";
    public static String tatStatus = "tatStatus";
    public static String headerFieldSecSecId = "header_fieldsec_secid";
    public static String serviceVersion = "serviceVersion";
    public static String isRejected = "isRejected";
    public static String headerFieldSecFieldId = "header_fieldsec_fieldid";
    /**
     * The stored text ends in a capital ID, unlike the field name.
     */
    public static String invId = "invID";
    public static String rejectedVersionNo = "rejectedVersionNo";
    public static String id3 = "id";
    public static String invMaxCase = "invMaxCase";
    public static String isMediaDownloadedForRejected = "isMediaDownloadedForRejected";

    /**
     * formId, formId2, formId3 and formId4 all hold formid, while fldFormId holds fldFormID and
     * secFormId holds secFormid, which are distinct texts.
     */
    public static String formId = "formid";
    public static String invTurnAroundTime = "invTurnAroundTime";
    public static String rejectionComment = "rejectionComment";
    public static String proposerId = "proposerid";
    public static String invFromDate = "invFromDate";
    public static String masterFldId = "master_fldId";
    /**
     * fieldId, fieldId3, fieldId4 and fieldId5 hold fieldid, while fieldId2 holds fieldId with a
     * capital I, so the two groups are equal only under a case-insensitive comparison.
     */
    public static String fieldId = "fieldid";
    public static String invToDate = "invToDate";
    public static String fldLabel = "fldLabel";

    public static String response = "response";
    public static String invCode = "invCode";
    public static String fldType = "fldType";
    public static String remarks = "remarks";
    public static String invName = "invName";
    public static String fldIsMandatory = "fldIsMandatory";
    public static String listId = "listId";

    public static String invContact = "invContact";
    public static String fldValidationMsg = "fldValidationMsg";
    public static String latitude = "latitude";
    public static String fieldId2 = "fieldId";
    public static String fldIsActive = "fldIsActive";
    /**
     * Holds fldIsActive, the same text as the field above it, so fldIsEnabled and fldIsActive name
     * one column, not two.
     */
    public static String fldIsEnabled = "fldIsActive";
    public static String longitude = "longitude";
    public static String imagePath = "imagePath";
    /**
     * The stored text is fieldIImgId, with a doubled I, so a column written through this constant
     * is read back only through a name spelled the same way.
     */
    public static String fieldImgId = "fieldIImgId";

    /**
     * The field is named hasRemarks, but its text carries the fld prefix: fldHasRemarks.
     */
    public static String hasRemarks = "fldHasRemarks";
    public static String secLastUpdatedOn = "secLastUpdatedOn";
    public static String markedImagePath = "markedImagePath";
    public static String fldFormId = "fldFormID";
    public static String id4 = "id";
    public static String latitude2 = "latitude";
    public static String fldHint = "fldHint";

    public static String fieldId3 = "fieldid";
    public static String longitude2 = "longitude";
    public static String hasValidation = "hasValidation";
    public static String formId2 = "formid";
    public static String tempMarkedImagePath = "tempMarkedImagePath";
    public static String fldLastUpdatedBy = "fldLastUpdatedBy";
    public static String noOfRowHeaders = "no_of_rowheaders";
    public static String imageCount = "imageCount";
    public static String fldLastUpdatedOn = "fldLastUpdatedOn";

    public static String noOfColumnHeaders = "no_of_columnheaders";
    public static String secLastUpdatedOn2 = "secLastUpdatedOn";
    public static String fldIsDependent = "fldIsDependent";
    /**
     * Only the first letter of header is lower case in the text, giving isRowheader, and
     * isColumnheader below follows the same pattern.
     */
    public static String isRowHeader = "isRowheader";
    public static String remoteFilePath = "remoteFilePath";
    public static String isHeader = "isHeader";
    public static String isColumnHeader = "isColumnheader";
    public static String webReference = "webreference";

    public static String sortOrder = "sortOrder";
    /**
     * The texts of this field and noOfFixedColumns use the letters Fxied, so a literal spelled
     * noOfFixedRows would name a different column.
     */
    public static String noOfFixedRows = "noOfFxiedRows";
    public static String identificationId = "identificationID";
    public static String tabReferenceNo = "tabReferenceNo";
    public static String showHeader = "showHeader";
    public static String noOfFixedColumns = "noOfFxiedColumns";
    /**
     * surveyId holds surveyID and surveyId2 holds surveyId, so the two differ only in the case of
     * the last letter; ruleSize below holds the surveyId2 text.
     */
    public static String surveyId = "surveyID";
    public static String surveyId2 = "surveyId";

    public static String isReadOnly = "isReadOnly";
    public static String id5 = "id";
    public static String dateOfInspection = "dateOfInspection";
    public static String webReferenceNo = "webReferenceNo";
    public static String fieldId4 = "fieldid";
    public static String formId3 = "formid";
    public static String placeOfInspection = "placeOfInspection";

    public static String isFtpCloud = "isFTPCloud";
    /**
     * headerName holds the all lower case headername, while headerName2 holds the camel case
     * headerName.
     */
    public static String headerName = "headername";
    public static String tableFieldId = "tablefieldid";
    public static String cascadingFieldMapId = "cascadingfieldmapid";
    public static String status2 = "status";
    public static String timeout = "timeout";
    public static String headerName2 = "headerName";

    public static String cascadingFieldSort = "cascadingfieldsort";
    public static String tatStatus2 = "tatStatus";
    public static String comments = "comments";
    public static String fieldType = "fieldType";
    public static String cascadedFieldId = "cascadedfieldid";

    public static String isRejected2 = "isRejected";
    /**
     * All lower case, unlike lastUpdatedBy, lastUpdatedBy2 and lastUpdatedBy3.
     */
    public static String lastUpdatedByLower = "lastupdatedby";
    public static String rowIndex = "rowIndex";
    public static String parentFieldId = "parentfieldid";
    public static String rejectedVersion = "rejectedVersion";
    public static String lastUpdatedDate = "lastupdateddate";
    public static String columnIndex = "columnIndex";
    public static String parentFieldValueId = "parentfield_valueid";

    public static String rejectedComment = "rejectedComment";
    public static String secId = "secId";
    public static String columnFieldId = "columnFieldId";
    public static String cascadingFieldValueMapId = "cascadingfield_valuemapid";
    public static String isMediaDownloadedForRejected2 = "isMediaDownloadedForRejected";
    public static String secFormId = "secFormid";
    public static String id6 = "id";

    public static String cascadedFieldMapId = "cascadedfieldmapid";
    public static String caseType = "caseType";
    public static String secType = "secType";
    public static String formId4 = "formid";
    public static String cascadedFieldValueId = "cascadedfield_valueid";

    public static String fldId = "fldId";
    public static String secIsSub = "secissub";
    public static String tableFieldAttributeId = "tableFieldAttributeid";
    public static String makeCode = "makecode";
    public static String fldValue = "fldValue";
    public static String secDecl = "secdecl";

    public static String proposerId2 = "proposerid";
    public static String makeName = "makename";
    public static String lastUpdatedBy3 = "lastUpdatedBy";
    public static String secHead = "sechead";
    public static String fieldId5 = "fieldid";
    public static String modelName = "modelname";
    public static String lastUpdatedOn3 = "lastUpdatedOn";
    public static String secSort = "secsort";
    public static String response2 = "response";
    /**
     * The stored text is spelled modelvarient, so it is not the field name lowercased.
     */
    public static String modelVariant = "modelvarient";
    public static String investigatedDate2 = "investigatedDate";
    public static String secLastUpdatedBy = "secLastUpdatedBy";

    public static String remarks2 = "remarks";
    public static String id7 = "id";
    public static String investigatedPlace2 = "investigatedPlace";
    public static String secLastUpdatedOn3 = "secLastUpdatedOn";
    public static String rowIndex2 = "rowIndex";
    public static String fuelType = "fueltype";
    public static String caseTabReferenceNo = "caseTabReferenceNo";
    public static String isHeader2 = "isHeader";
    public static String columnIndex2 = "columnIndex";
    public static String bodyTypeDesc = "bodytypedesc";
    public static String tabReference2 = "tabReference";
    public static String id8 = "id";

    public static String status3 = "status";
    public static String subClassDescription = "subclassdescription";
    public static String sectionId = "sectionId";
    public static String fieldSecSort = "fieldsecsort";
    public static String fieldDependencyId = "fielddependencyid";
    public static String categoryDescription = "categorydescription";
    public static String lastUpdatedOn4 = "lastUpdatedOn";

    public static String fieldSecSecId = "fieldsec_secid";
    public static String fieldDependencyFieldId = "fielddependencyfieldid";
    public static String id9 = "id";
    public static String fieldSecFieldId = "fieldsec_fieldid";
    public static String fieldDependencyDependentFieldId = "fielddependencydependentfieldid";
    public static String caseId = "caseId";
    public static String id10 = "id";

    public static String fieldDependencyValuesId = "fielddependencyvaluesid";
    public static String fldId2 = "fldId";
    public static String parentSecId = "parentsecid";
    public static String id11 = "id";
    public static String fldValue2 = "fldValue";
    public static String subSecId = "subsecid";
    public static String code = "code";
    /**
     * Camel case webReference, unlike webReference above, which holds the all lower case
     * webreference.
     */
    public static String webReference2 = "webReference";
    public static String sortId = "sortid";
    public static String name = "name";
    /**
     * The rule names read caseMaster rows into FieldDetail.
     */
    public static String ruleCode = "tabReferenceNo";
    /**
     * ruleName through ruleDescription reuse texts defined above: webReferenceNo, surveyId2,
     * status, tatStatus, isRejected, rejectedVersion, rejectedComment,
     * isMediaDownloadedForRejected and isFtpCloud, in that order, just as ruleCode reuses
     * tabReferenceNo. Each is a separate field, so reassigning one of the originals leaves the
     * matching rule field with the old text.
     */
    public static String ruleName = "webReferenceNo";
    public static String ruleSize = "surveyId";
    public static String rulePosition = "status";
    public static String ruleCount = "tatStatus";
    public static String ruleOrder = "isRejected";
    public static String ruleType = "rejectedVersion";
    public static String ruleHint = "rejectedComment";
    public static String ruleLevel = "isMediaDownloadedForRejected";
    public static String ruleDescription = "isFTPCloud";
}
