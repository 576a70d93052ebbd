/*
 * Holds the SQLite table and column names of the app database as public static strings, and builds
 * the CREATE TABLE statements of the schema from them. Column names are grouped by table, and each
 * statement is concatenated from those fields when the class is initialised, so the SQL and any
 * query that uses these fields share one spelling. vehicleCategoryTableSql and
 * makeModelDataTableSql are field initialisers, the other 23 statements are locals of the static
 * block, and all 25 go into createTableStatements. The upper-case aliases at the end give the same
 * names under per-column indexes. No field is final, so a later assignment changes only strings
 * built after it.
 */
package com.jalrato.breakin.inspection.database;

/*******************************************************************************
 * Database Namings are defined here, this is the scheme of my Database
 ******************************************************************************/
public class DatabaseSchema {

	// ///////////////START SECTION AND FIELDS SCHEMA/////////////////

	public static String fieldMasterTable = "fldMaster";
	/**
	 * Primary key of fldMaster. The fielddatamaster, fieldsectionmap, headerfieldsectionmap and
	 * cascadingfieldmap tables reference it with ON DELETE CASCADE.
	 */
	public static String fieldMasterFldId = "master_fldId";
	public static String fieldMasterLabel = "fldLabel";
	public static String fieldMasterType = "fldType";
	/**
	 * SQLite has no boolean storage class; a column declared boolean gets NUMERIC affinity, so
	 * flags written as numbers are stored as integers such as 1 and 0.
	 */
	public static String fieldMasterIsMandatory = "fldIsMandatory";
	public static String fieldMasterValidationMsg = "fldValidationMsg";
	public static String fieldMasterIsActive = "fldIsActive";
	public static String fieldMasterFormId = "fldFormID";
	public static String fieldMasterHint = "fldHint";
	public static String fieldMasterIsDependent = "fldIsDependent";
	public static String fieldMasterHasRemarks = "fldHasRemarks";
	public static String fieldMasterHasValidation = "hasValidation";
	public static String fieldMasterLastUpdatedBy = "fldLastUpdatedBy";
	public static String fieldMasterLastUpdatedOn = "fldLastUpdatedOn";
	/**
	 * The same text isHeader is the sectionmaster column named by sectionIsHeader; it is declared
	 * text in both tables, not boolean.
	 */
	public static String fieldMasterIsHeader = "isHeader";
	public static String fieldMasterSortOrder = "sortOrder";
	public static String fieldMasterShowHeader = "showHeader";
	public static String fieldMasterIsReadOnly = "isReadOnly";

	public static String fieldDataMasterTable = "fielddatamaster";
	/**
	 * The bare column name id recurs in many tables here, among them survey, responsemaster and
	 * caseResponse, so a join across two of them has to qualify id with its table name.
	 */
	public static String fieldDataMasterId = "id";
	public static String fieldDataFieldId = "fieldata_fieldid";
	public static String fieldDataOptionValues = "fieldata_optionvalues";
	public static String fieldDataCodes = "fielddata_codes";

	public static String sectionMasterTable = "sectionmaster";
	/**
	 * Primary key of sectionmaster. The fieldsectionmap and headerfieldsectionmap tables, and both
	 * link columns of secsubsecmap, reference it with ON DELETE CASCADE.
	 */
	public static String sectionMasterId = "secId";
	public static String sectionMasterFormId = "secFormid";
	public static String sectionMasterType = "secType";
	public static String sectionHead = "sechead";
	public static String sectionMasterIsSub = "secissub";
	public static String sectionMasterDeclaration = "secdecl";
	public static String sectionSort = "secsort";
	public static String sectionLastUpdatedBy = "secLastUpdatedBy";
	public static String sectionLastUpdatedOn = "secLastUpdatedOn";
	/**
	 * Holds the same text as sectionLastUpdatedOn, so both names address one column. The same text
	 * is also held by sectionLastUpdatedOnRef, fieldImageSecLastUpdatedOn and
	 * caseMasterSecLastUpdatedOn.
	 */
	public static String sectionLastUpdatedOnAlias = "secLastUpdatedOn";
	public static String sectionIsHeader = "isHeader";

	public static String sectionSubsectionMapTable = "secsubsecmap";
	public static String sectionSubsectionMapId = "id";
	/**
	 * Both subsecid and parentsecid reference sectionmaster(secId). Deleting the section named by
	 * either column deletes the mapping row under the cascade.
	 */
	public static String sectionSubsectionMapSubSecId = "subsecid";
	public static String sectionSubsectionMapParentSecId = "parentsecid";
	public static String sectionSubsectionMapSortId = "sortid";
	
	public static String fieldSectionMapTable = "fieldsectionmap";
	public static String fieldSectionMapId = "id";
	/**
	 * fieldsec_secid references sectionmaster and fieldsec_fieldid references fldMaster, each with
	 * its own cascading foreign key.
	 */
	public static String fieldSectionSecId = "fieldsec_secid";
	public static String fieldSectionFieldId = "fieldsec_fieldid";
	public static String fieldSectionSort = "fieldsecsort";

	public static String responseMasterTable = "responsemaster";
	/**
	 * Declared INTEGER PRIMARY KEY AUTOINCREMENT, so SQLite hands out ids that only grow and never
	 * reuses the id of a deleted row.
	 */
	public static String responseMasterId = "id";
	public static String responseMasterFormId = "formid";
	/**
	 * proposerid is declared text here and in fieldimagenamemap, but integer in
	 * tableresponsemaster, so comparing across those tables mixes storage classes.
	 */
	public static String responseMasterProposerId = "proposerid";
	public static String responseMasterWebRefId = "webrefid";
	public static String responseMasterFieldId = "fieldid";
	public static String responseMasterResponse = "response";
	public static String responseMasterRemarks = "remarks";
	public static String responseMasterListId = "listId";
	public static String responseMasterIsMarked = "isMarked";
	/**
	 * responsemaster's timestamp column, added by DatabaseHelper.onUpgrade.
	 */
	public static String sectionLastUpdatedOnRef = "secLastUpdatedOn";

	public static String tableFieldMasterTable = "tablefieldmaster";
	/**
	 * Declared as a plain integer with no PRIMARY KEY or UNIQUE constraint, so SQLite does not
	 * refuse duplicate ids in tablefieldmaster.
	 */
	public static String tableFieldMasterId = "id";
	public static String tableFieldMasterFieldId = "fieldid";
	public static String tableFieldMasterFormId = "formid";
	public static String tableFieldMasterRowHeaders = "no_of_rowheaders";
	public static String tableFieldMasterColumnHeaders = "no_of_columnheaders";
	public static String tableFieldMasterIsRowHeader = "isRowheader";
	public static String tableFieldMasterIsColumnHeader = "isColumnheader";
	/**
	 * Queries must use the column text exactly as it stands here, because this is the text the
	 * CREATE statement puts into the table.
	 */
	public static String tableFieldMasterFixedRows = "noOfFxiedRows";
	public static String tableFieldMasterFixedColumns = "noOfFxiedColumns";
	
	

	public static String tableFieldAttributeTable = "tableFieldAttribute";
	/**
	 * Primary key of tableFieldAttribute. The column named by tableResponseTableFieldAttributeId
	 * in tableresponsemaster declares no FOREIGN KEY, so no cascade runs between the two tables.
	 */
	public static String tableFieldAttributeId = "id";
	public static String tableFieldAttributeFormId = "formid";
	public static String tableFieldHeaderName = "headerName";
	public static String tableFieldAttributeColumnFieldId = "columnFieldId";
	public static String tableFieldAttributeFieldType = "fieldType";
	public static String tableFieldAttributeRowIndex = "rowIndex";
	public static String tableFieldAttributeColumnIndex = "columnIndex";
	/**
	 * References tablefieldmaster(id) with ON DELETE CASCADE.
	 */
	public static String tableFieldAttributeTableFieldId = "tablefieldid";

	public static String tableResponseMasterTable = "tableresponsemaster";
	public static String tableResponseMasterId = "id";
	public static String tableResponseMasterFormId = "formid";
	public static String tableResponseMasterProposerId = "proposerid";
	public static String tableResponseMasterFieldId = "fieldid";
	public static String tableResponseMasterResponse = "response";
	public static String tableResponseMasterRemarks = "remarks";
	/**
	 * status is declared text here but integer in caseMaster and caseResponse.
	 */
	public static String tableResponseMasterStatus = "status";
	public static String tableResponseTableFieldAttributeId = "tableFieldAttributeid";
	public static String tableResponseMasterRowIndex = "rowIndex";
	public static String tableResponseMasterColumnIndex = "columnIndex";
	
	public static String tableFieldDependencyTable = "tableFieldDependency";
	/**
	 * No column of tableFieldDependency declares a foreign key, so deletes in other tables never
	 * cascade into it.
	 */
	public static String tableFieldDependencyId = "fielddependencyid";
	public static String tableFieldDependencyFieldId = "fielddependencyfieldid";
	public static String tableFieldDependencyDependentFieldId = "fielddependencydependentfieldid";
	public static String tableFieldDependencyValuesId = "fielddependencyvaluesid";
	
	/**
	 * investigatorAtr is a table name, not a column; the column names follow.
	 */
	public static String investigatorAttribute = "investigatorAtr";
	/**
	 * Declared integer primary key autoincrement: ids only grow, and the id of a deleted row is
	 * not reused.
	 */
	public static String investigatorId = "invID";
	public static String investigatorTurnAroundTime = "invTurnAroundTime";
	/**
	 * The from and to dates are declared long, which gives NUMERIC affinity, because the type name
	 * contains none of INT, CHAR, TEXT, BLOB, REAL, FLOA or DOUB.
	 */
	public static String investigatorFromDate = "invFromDate";
	public static String investigatorToDate = "invToDate";
	/**
	 * Declared int, which contains INT and so gets INTEGER affinity.
	 */
	public static String investigatorMaxCase = "invMaxCase";
	public static String investigatorCode = "invCode";
	public static String investigatorName = "invName";
	/**
	 * Declared long, which gives NUMERIC affinity: text that reads as a whole number is stored as
	 * a number, so the text 0987 would come back as 987.
	 */
	public static String investigatorContact = "invContact";
	public static String investigatorIsActive = "invIsActive";
	
	public static String fieldImageNameMapTable = "fieldimagenamemap";
	/**
	 * Autoincrement primary key of fieldimagenamemap.
	 */
	public static String fieldImageNameMapId = "fieldIImgId";
	public static String fieldImageProposerId = "proposerId";
	public static String fieldImageFieldId = "fieldId";
	public static String fieldImagePath = "imagePath";
	public static String fieldImageMarkedImagePath = "markedImagePath";
	public static String fieldImageTempMarkedImagePath = "tempMarkedImagePath";
	/**
	 * Latitude and longitude are declared real, so SQLite stores them as floating-point values.
	 */
	public static String fieldImageLatitude = "latitude";
	public static String fieldImageLongitude = "longitude";
	public static String fieldImageCount = "imageCount";
	public static String fieldImageRemoteFilePath = "remoteFilePath";
	/**
	 * Declared boolean in the CREATE statement, so the column has NUMERIC affinity.
	 */
	public static String fieldImageMediaExistsLocal = "mediaIsExistInLocal";
	public static String fieldImageSecLastUpdatedOn = "secLastUpdatedOn";
	
	public static String pdfAttributeTable = "pdfattribute";

	public static String pdfAttributeId = "id";
	public static String pdfAttributeWebReference = "webreference";
	public static String pdfAttributeTabReference = "tabreference";
	public static String pdfAttributeIdentificationId = "identificationID";
	public static String pdfAttributeSurveyId = "surveyID";
	public static String pdfAttributeDateOfInspection = "dateOfInspection";
	public static String pdfAttributePlaceOfInspection = "placeOfInspection";
	
	public static String fieldValidationTable = "field_validation";
	/**
	 * Declared as a plain integer with no key, so field_validation has no primary key and SQLite
	 * accepts identical rows in it.
	 */
	public static String fieldValidationId = "field_validation_id";
	public static String fieldValidationType = "field_validation_type";
	public static String fieldValidationCondition = "field_validation_condition";
	public static String fieldValidationFieldId = "field_validation_field_id";
	public static String fieldValidationMessage = "field_validation_msg";
	public static String fieldValidationPriority = "field_validation_priority";
	public static String fieldValidationRegularExpression = "field_validation_regular_expression";
	/**
	 * In the CREATE statement this column comes before field_validation_regular_expression, the
	 * reverse of the declaration order here.
	 */
	public static String fieldValidationLogicalOpType = "field_validation_logicalOpType";
	
	public static String caseMasterTable = "caseMaster";
	/**
	 * TEXT PRIMARY KEY of caseMaster; case_Response's caseTabReferenceNo references it with ON
	 * DELETE CASCADE. A duplicate value is refused, but SQLite does not refuse a null in a primary
	 * key column that is not INTEGER PRIMARY KEY.
	 */
	public static String caseMasterTabReferenceNo = "tabReferenceNo";
	public static String caseMasterSurveyId = "surveyId";
	public static String caseMasterWebReferenceNo = "webReferenceNo";
	public static String caseMasterStatus = "status";
	public static String caseMasterTatStatus = "tatStatus";
	public static String caseMasterIsRejected = "isRejected";
	public static String caseMasterRejectedVersion = "rejectedVersion";
	public static String caseMasterRejectedComment = "rejectedComment";
	/**
	 * The same text, isMediaDownloadedForRejected, is declared BOOLEAN in caseMaster and integer
	 * in caseResponse.
	 */
	public static String caseMasterIsMediaDownloaded = "isMediaDownloadedForRejected";
	/**
	 * Declared LONG, so the column has NUMERIC affinity, like the other long columns here.
	 */
	public static String caseMasterSecLastUpdatedOn = "secLastUpdatedOn";
	public static String caseMasterInvCode = "invCode";
	public static String caseMasterCaseType = "caseType";
	public static String caseMasterIsFtpCloud = "isFTPCloud";
	public static String caseMasterIsRenewalTransaction = "isRenewalTransaction";
	
	public static String surveyTable = "survey";
	/**
	 * integer primary key without AUTOINCREMENT makes id the rowid alias. When an insert gives no
	 * id, SQLite picks one above the current largest, and it may reuse the id of a deleted top
	 * row.
	 */
	public static String surveyTableId = "id";
	public static String surveyName = "name";
	public static String surveyLastUpdatedBy = "lastUpdatedBy";
	public static String surveyLastUpdatedOn = "lastUpdatedOn";
	public static String surveyLastPublishedOn = "lastPublishedOn";
	public static String surveyCode = "code";
	/**
	 * isSelected and isDownloaded are declared boolean, so they get NUMERIC affinity.
	 */
	public static String surveyIsSelected = "isSelected";
	public static String surveyIsDownloaded = "isDownloaded";
	public static String surveyLocalVersion = "localVersion";
	public static String surveyServiceVersion = "serviceVersion";
	
	public static String cascadingFieldMapTable = "cascadingfieldmap";
	public static String cascadingFieldMapId = "cascadingfieldmapid";
	/**
	 * cascadingfieldmap has three foreign keys. parentfieldid and cascadedfieldid both reference
	 * fldMaster(master_fldId), parentfield_valueid references fielddatamaster(id), and each has ON
	 * DELETE CASCADE.
	 */
	public static String cascadingFieldMapParentFieldId = "parentfieldid";
	public static String cascadingFieldMapCascadedFieldId = "cascadedfieldid";
	public static String cascadingFieldMapParentValueId = "parentfield_valueid";
	public static String cascadingFieldSort = "cascadingfieldsort";
	
	public static String cascadingFieldValueMapTable = "cascadingfield_valuemap";
	/**
	 * AUTOINCREMENT key. The other two columns reference cascadingfieldmap and fielddatamaster, so
	 * deleting a mapping or a fielddatamaster row removes the rows here that point at it.
	 */
	public static String cascadingFieldValueMapId = "cascadingfield_valuemapid";
	public static String cascadingFieldValueMapCascadedFieldMapId = "cascadedfieldmapid";
	public static String cascadingFieldValueMapCascadedValueId = "cascadedfield_valueid";
	
	public static String headerFieldSectionMapTable = "headerfieldsectionmap";
	public static String headerFieldSectionMapId = "id";
	/**
	 * Built like fieldsectionmap, with header_-prefixed column names and the same two cascading
	 * foreign keys to sectionmaster and fldMaster.
	 */
	public static String headerFieldSectionSecId = "header_fieldsec_secid";
	public static String headerFieldSectionFieldId = "header_fieldsec_fieldid";
	public static String headerFieldSectionSort = "header_fieldsecsort";
	
	public static String caseHistoryTable = "caseHistory";
	/**
	 * Text primary key, so caseHistory holds at most one row per tabReference. A second insert
	 * with the same value fails unless it uses a replace conflict rule.
	 */
	public static String caseHistoryTabReference = "tabReference";
	public static String caseHistorySectionId = "sectionId";
	public static String caseHistoryLastUpdatedOn = "lastUpdatedOn";
	
	public static String makeModelDataTable = "tablemakemodeldata";
	public static String makeModelDataId = "id";
	public static String makeModelMakeCode = "makecode";
	public static String makeModelMakeName = "makename";
	public static String makeModelClassCode = "classcode";
	public static String makeModelClassDescription = "classdescription";
	public static String makeModelModelCode = "modelcode";
	public static String makeModelModelName = "modelname";
	public static String makeModelVariant = "modelvarient";
	public static String makeModelFuelType = "fueltype";
	public static String makeModelSeatingCapacity = "seatingcapacity";
	public static String makeModelBodyTypeCode = "bodytypecode";
	public static String makeModelBodyTypeDesc = "bodytypedesc";
	public static String makeModelGvw = "gvw";
	/**
	 * cubiccapacity is declared text, while gvw and seatingcapacity are integer.
	 */
	public static String makeModelCubicCapacity = "cubiccapacity";
	public static String makeModelSubclassCode = "subclasscode";
	/**
	 * The column text fldisactive differs from fldMaster's fldIsActive only in letter case. SQLite
	 * matches identifiers case-insensitively, so the two are the same name, in different tables.
	 */
	public static String makeModelIsActive = "fldisactive";
	public static String makeModelSubclassDescription = "subclassdescription";
	public static String makeModelCategoryCode = "categorycode";
	public static String makeModelCategoryDescription = "categorydescription";
	
	public static String vehicleCategoryTable = "tablevehiclecategory";
	public static String vehicleCategoryId = "categoryid";
	/**
	 * productcode belongs to tablevehiclecategory even though its field name has no table prefix,
	 * as vehicleCategoryTableSql shows.
	 */
	public static String productCode = "productcode";
	/**
	 * Same column text as makeModelCategoryCode, so tablevehiclecategory and tablemakemodeldata
	 * both have a categorycode column.
	 */
	public static String vehicleCategoryCode = "categorycode";
	public static String vehicleCategory = "category";
	public static String vehicleCategoryLastUpdatedAt = "lastupdatedat";
	public static String vehicleSubclassDesc = "subclassdesc";
	
	public static String masterFieldDataAttributeTable = "masterfielddataattribute";
	/**
	 * masterfielddataattribute declares neither a primary key nor a foreign key, so nothing ties
	 * its fieldid to fldMaster and repeated rows are all kept.
	 */
	public static String masterFieldDataAttributeFieldId = "fieldid";
	public static String masterFieldDataHeaderName = "headername";
	public static String masterFieldDataTimeout = "timeout";
	public static String masterFieldDataComments = "comments";
	public static String masterFieldDataLastUpdatedBy = "lastupdatedby";
	public static String masterFieldDataLastUpdatedDate = "lastupdateddate";
	
	/**
	 * Differs from fieldMasterIsHidden only in letter case. SQLite compares column names
	 * case-insensitively, so both address the same column of any table that has it.
	 */
	public static String fieldIsHidden = "isHidden";

    /**
     * The same name as makeModelClassCode's classcode under SQLite's case-insensitive identifier
     * matching.
     */
    public static String vehicleClassCode = "ClassCode";

	public static String caseResponseTable = "caseResponse";
	/**
	 * Declared integer primary key autoincrement, so ids never repeat, even after deletes.
	 */
	public static String caseResponseId = "id";
	public static String caseResponseFldId = "fldId";
	public static String caseResponseFldValue = "fldValue";
	public static String caseResponseSurveyId = "surveyId";
	public static String caseResponseWebReference = "webReference";
	public static String caseResponseTabReference = "tabReference";
	public static String caseResponseLastUpdatedBy = "lastUpdatedBy";
	/**
	 * lastUpdatedOn is declared text in caseResponse but long in case_Response and caseHistory, so
	 * the same column name holds different storage classes across those tables.
	 */
	public static String caseResponseLastUpdatedOn = "lastUpdatedOn";
	public static String caseResponseInvestigatedDate = "investigatedDate";
	public static String caseResponseInvestigatedPlace = "investigatedPlace";
	public static String caseResponseStatus = "status";
	public static String caseResponseTatStatus = "tatStatus";
	public static String caseResponseIsRejected = "isRejected";
	/**
	 * caseResponse stores rejectedVersionNo as text, while caseMaster's column for the same
	 * purpose is named rejectedVersion.
	 */
	public static String caseResponseRejectedVersionNo = "rejectedVersionNo";
	public static String caseResponseIsMediaDownloaded = "isMediaDownloadedForRejected";
	public static String caseResponseRejectionComment = "rejectionComment";
	
	/**
	 * These three names all hold the same column text actiontaken (of fielddatamaster,
	 * cascadingfieldmap and cascadingfield_valuemap; lookups leave out rows whose value is 3).
	 */
	public static String caseActionTaken = "actiontaken";
	public static String isActive = "IsActive";
	public static String fieldMasterModelPropertyName = "ModelPropertyName";
	public static String fieldMasterIsParentDependent = "IsparentDependent";
	public static String fieldMasterIsHidden = "IsHidden";
	public static String responseActionTaken = "actiontaken";
	public static String masterActionTaken = "actiontaken";


	/**
	 * A field initialiser, not a static-block local. Java initialises static fields and static
	 * blocks in textual order, so this string is built before the block below reads it. Built, it
	 * begins: CREATE TABLE tablevehiclecategory ( categoryid integer primary key , productcode
	 * integer , categorycode integer , and so on.
	 */
	public static String vehicleCategoryTableSql = "CREATE TABLE " + vehicleCategoryTable + " ( "
			+ vehicleCategoryId + " integer primary key , "
			+ productCode + " integer , "
			+ vehicleCategoryCode + " integer , "
			+ vehicleCategory + " text , "
			+ vehicleCategoryLastUpdatedAt + " text , "
			+ vehicleSubclassDesc + " text );";

	/**
	 * case_Response differs from caseResponse by its underscore. SQLite's case-insensitive
	 * matching alone would merge the two names, but the underscore keeps them separate tables.
	 */
	public static String caseResponseSnakeTable = "case_Response";
	public static String caseResponseSnakeFldId = "fldId";
	public static String caseResponseCaseTabReferenceNo = "caseTabReferenceNo";
	public static String caseResponseSnakeFldValue = "fldValue";
	public static String caseResponseSnakeLastUpdatedBy = "lastUpdatedBy";
	public static String caseResponseSnakeLastUpdatedOn = "lastUpdatedOn";
	public static String caseResponseSnakeInvestigatedDate = "investigatedDate";
	public static String caseResponseSnakeInvestigatedPlace = "investigatedPlace";

	/**
	 * Like vehicleCategoryTableSql, this initialiser has to stay above the static block, because
	 * the block reads it by simple name.
	 */
	public static String makeModelDataTableSql = "CREATE TABLE " + makeModelDataTable + " ( "
			+ makeModelDataId + " integer primary key , "
			+ makeModelMakeCode + " integer , "
			+ makeModelMakeName + " text , "
			+ makeModelClassCode + " integer , "
			+ makeModelClassDescription + " text , "
			+ makeModelModelCode + " integer , "
			+ makeModelModelName + " text , "
			+ makeModelVariant + " text , "
			+ makeModelFuelType + " text , "
			+ makeModelSeatingCapacity + " integer , "
			+ makeModelBodyTypeCode + " integer , "
			+ makeModelBodyTypeDesc + " text , "
			+ makeModelGvw + " integer , "
			+ makeModelCubicCapacity + " text , "
			+ makeModelSubclassCode + " integer , "
			+ makeModelIsActive + " boolean , "
			+ makeModelSubclassDescription + " text , "
			+ makeModelCategoryCode + " integer , "
			+ makeModelCategoryDescription + " text );";

	/**
	 * Every CREATE TABLE statement of the app database, kept for DatabaseHelper.
	 */
	public static String[] createTableStatements;

	// The remaining table statements are built here and kept with the two above.
	static {
		/**
		 * Table used to store all the cases.
		 */
		String caseMasterTableSql = "CREATE TABLE " + caseMasterTable
				+ " ( " + caseMasterTabReferenceNo + " TEXT PRIMARY KEY ,"
				+ caseMasterSurveyId + " INTEGER ,"
				+ caseMasterWebReferenceNo + " TEXT ,"
				+ caseMasterStatus + " INTEGER ,"
				+ caseMasterTatStatus + " INTEGER ,"
				+ caseMasterIsRejected + " INTEGER ,"
				+ caseMasterRejectedVersion + " TEXT ,"
				+ caseMasterRejectedComment + " TEXT ,"
				+ caseMasterIsMediaDownloaded + " BOOLEAN ,"
				+ caseMasterSecLastUpdatedOn + " LONG ,"
				+ caseMasterInvCode + " TEXT ,"
				+ caseMasterCaseType + " TEXT ,"
				+ caseMasterIsFtpCloud + " TEXT );";

		// case_Response has no primary key. With foreign keys enforced, deleting a caseMaster row
		// deletes all its rows here. The constraint is built as: FOREIGN KEY(caseTabReferenceNo)
		// REFERENCES caseMaster (tabReferenceNo) ON DELETE CASCADE.
		String caseResponseSnakeTableSql ="Create Table " + caseResponseSnakeTable + " ( "
				+ caseResponseSnakeFldId + " integer , "
				+ caseResponseCaseTabReferenceNo + " text , "
				+ caseResponseSnakeFldValue + " text , "
				+ caseResponseSnakeLastUpdatedBy + " text , "
				+ caseResponseSnakeLastUpdatedOn + " long , "
				+ caseResponseSnakeInvestigatedDate + " text , "
				+ caseResponseSnakeInvestigatedPlace + " text , "
				+ " FOREIGN KEY(" + caseResponseCaseTabReferenceNo  + ") REFERENCES"
				+ " " + caseMasterTable + " (" + caseMasterTabReferenceNo  + ") ON DELETE CASCADE );";

		// Concatenated, this becomes: Create Table caseHistory ( tabReference text primary key
		// ,sectionId integer ,lastUpdatedOn long); SQLite ignores the uneven spacing around the
		// commas.
		String caseHistoryTableSql = "Create Table " + caseHistoryTable + " ( "
				+ caseHistoryTabReference + " text primary key ,"
				+ caseHistorySectionId + " integer ,"
				+ caseHistoryLastUpdatedOn + " long);";

		// SQLite accepts the leading space and the mixed keyword case, because it skips whitespace
		// and reads keywords case-insensitively.
		String caseResponseTableSql =  " Create table " + caseResponseTable + " ( " 
				+ caseResponseId + " integer primary key autoincrement,"
				+ caseResponseFldId  + " integer , "
				+ caseResponseFldValue + " text ,"
				+ caseResponseSurveyId  + " integer , "
				+ caseResponseWebReference + " text ,"
				+ caseResponseTabReference + " text ,"
				+ caseResponseLastUpdatedBy + " text ,"
				+ caseResponseLastUpdatedOn + " text , "
				+ caseResponseInvestigatedDate + " text , "
				+ caseResponseInvestigatedPlace + " text , "
				+ caseResponseStatus + " integer , "
				+ caseResponseTatStatus + " integer, "
				+ caseResponseIsRejected + " integer, "
				+ caseResponseRejectedVersionNo + " text,"
				+ caseResponseIsMediaDownloaded + " integer,"
				+ caseResponseRejectionComment + " text );";

		
		// Seventeen columns, in the same order as FLD_MASTER_COL_0 to FLD_MASTER_COL_16 below.
		String fieldMasterTableSql = "Create Table " + fieldMasterTable 
				+ " ( " + fieldMasterFldId + " integer primary key , "
				+ fieldMasterLabel + " text , "
				+ fieldMasterType + " text , "
				+ fieldMasterIsMandatory + " boolean , "
				+ fieldMasterValidationMsg + " text ,"
				+ fieldMasterIsActive + " boolean ,"
				+ fieldMasterFormId + " integer ,"
				+ fieldMasterHint + " text ,"
				+ fieldMasterIsDependent + " integer ,"
				+ fieldMasterHasRemarks  + " boolean ,"
				+ fieldMasterHasValidation  + " boolean ,"
				+ fieldMasterLastUpdatedBy + " text ,"
				+ fieldMasterLastUpdatedOn + " text ,"
				+ fieldMasterIsHeader + " text ,"
				+ fieldMasterSortOrder  + " integer ,"
				+ fieldMasterShowHeader + " text ,"
				+ fieldMasterIsReadOnly + " boolean );";
		
		// Declares no key of any kind, so rows are not tied to fldMaster and duplicates are kept.
		String masterFieldDataAttributeTableSql = "CREATE TABLE " + masterFieldDataAttributeTable
				+ " ( " + masterFieldDataAttributeFieldId + " integer , "
				+ masterFieldDataHeaderName + " text , "
				+ masterFieldDataTimeout  + " integer , "
				+ masterFieldDataComments + " text , "
				+ masterFieldDataLastUpdatedBy + " text , "
				+ masterFieldDataLastUpdatedDate  + " text );";

		// Ten columns, in the order SECTION_MASTER_COL_0 to SECTION_MASTER_COL_9 below use.
		String sectionMasterTableSql = "Create Table " + sectionMasterTable
				+ " ( " + sectionMasterId + " integer primary key , "
				+ sectionMasterFormId + " integer , "
				+ sectionMasterType + " text , "
				+ sectionHead + " text , "
				+ sectionMasterIsSub + " integer , "
				+ sectionMasterDeclaration + " text , "
				+ sectionSort + " integer , "
				+ sectionLastUpdatedBy + " text ," 
				+ sectionLastUpdatedOn  + " text ," 
				+ sectionIsHeader + " text);";
		
		// The second constraint is built as: , FOREIGN KEY(fieldsec_fieldid) REFERENCES fldMaster
		// (master_fldId) ON DELETE CASCADE. Both keys cascade, so removing either the section or
		// the field deletes the mapping row when foreign keys are on.
		String fieldSectionMapTableSql = "Create Table " + fieldSectionMapTable
				+ " ( " + fieldSectionMapId + " integer primary key  , "
				+ fieldSectionSecId + " integer , "
				+ fieldSectionFieldId + " integer , "
				+ fieldSectionSort + " integer , "
				+ " FOREIGN KEY(" + fieldSectionSecId + ")"  + " REFERENCES " 
		+ sectionMasterTable+" (" + sectionMasterId + ") ON DELETE CASCADE "
		+ ", FOREIGN KEY(" + fieldSectionFieldId + ")"  + " REFERENCES " 
		+ fieldMasterTable+" (" + fieldMasterFldId + ") ON DELETE CASCADE );";
		
		// Both foreign keys point at sectionmaster(secId). A deleted section takes with it every
		// mapping row where it is either the subsection or the parent.
		String sectionSubsectionMapTableSql = "Create Table " + sectionSubsectionMapTable
				+ " ( " + sectionSubsectionMapId + " integer primary key  , "
				+ sectionSubsectionMapSubSecId + " integer , "
				+ sectionSubsectionMapParentSecId + " integer , "
				+ sectionSubsectionMapSortId + " integer , "
				+ " FOREIGN KEY(" + sectionSubsectionMapSubSecId + ")"  + " REFERENCES " 
		+ sectionMasterTable+" (" + sectionMasterId + ") ON DELETE CASCADE "
		+ ", FOREIGN KEY(" + sectionSubsectionMapParentSecId + ")"  + " REFERENCES " 
		+ sectionMasterTable+" (" + sectionMasterId + ") ON DELETE CASCADE );";
		
		// Adds the actiontaken column through caseActionTaken. Deleting a fldMaster row cascades
		// to its rows here, and those deletes cascade on into cascadingfieldmap and
		// cascadingfield_valuemap rows that reference them.
		String fieldDataMasterTableSql = "Create Table " + fieldDataMasterTable
				+ " ( " + fieldDataMasterId + " integer primary key , "
				+ fieldDataFieldId + " integer , "
				+ fieldDataOptionValues + " text , "
				+ fieldDataCodes + " integer, "
				+ caseActionTaken + " integer, "
				+ "FOREIGN KEY(" + fieldDataFieldId + ")"  + " REFERENCES " 
		+ fieldMasterTable + " (" + fieldMasterFldId + ") ON DELETE CASCADE );";
		
		String headerFieldSectionMapTableSql = "Create Table " + headerFieldSectionMapTable
				+ " ( " + headerFieldSectionMapId + " integer primary key  , "
				+ headerFieldSectionSecId + " integer , "
				+ headerFieldSectionFieldId + " integer , "
				+ headerFieldSectionSort + " integer , "
				+ " FOREIGN KEY(" + headerFieldSectionSecId + ")"  + " REFERENCES " 
		+ sectionMasterTable + " (" + sectionMasterId + ") ON DELETE CASCADE "
		+ ", FOREIGN KEY(" + headerFieldSectionFieldId + ")"  + " REFERENCES " 
		+ fieldMasterTable + " (" + fieldMasterFldId + ") ON DELETE CASCADE );";
		
		/**
		 * Table used for storing the form response 
		 */
		String responseMasterTableSql = "Create Table " + responseMasterTable
				+ " ( " + responseMasterId + " INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ responseMasterFormId + " integer , "
				+ responseMasterProposerId + " text , "
				+ responseMasterWebRefId + " text , "
				+ responseMasterFieldId + " integer , "
				+ responseMasterResponse + " text ,"
				+ responseMasterRemarks + " text ,"
				+ responseMasterListId  + " integer ,"
				+ responseMasterIsMarked  + " integer );";
		// ///////////////END SECTION AND FIELDS SCHEMA/////////////////
		
		/**
		 * Table used to store the master data attributes of Table type.
		 */
		String tableFieldMasterTableSql = "Create Table " + tableFieldMasterTable
				+ " ( " + tableFieldMasterId + " integer , "
				+ tableFieldMasterFieldId + " integer , "
				+ tableFieldMasterFormId + " integer , "
				+ tableFieldMasterRowHeaders + " integer , "
				+ tableFieldMasterColumnHeaders + " integer ,"
				+ tableFieldMasterIsRowHeader + " boolean , "
				+ tableFieldMasterIsColumnHeader + " boolean , "
				+ tableFieldMasterFixedRows + " integer , "
				+ tableFieldMasterFixedColumns + " integer );";

		/**
		 * Table used to store the header row or column names of Table type.
		 */
		String tableFieldAttributeTableSql = "Create Table " + tableFieldAttributeTable
				+ " ( " + tableFieldAttributeId + " integer primary key  , "
				+ tableFieldAttributeFormId + " integer , "
				+ tableFieldHeaderName + " text , "
				+ tableFieldAttributeColumnFieldId + " integer , "
				+ tableFieldAttributeFieldType + " text , "
				+ tableFieldAttributeRowIndex + " integer , "
				+ tableFieldAttributeColumnIndex + " integer , "
				+ tableFieldAttributeTableFieldId + " integer , "
				+ " FOREIGN KEY(" + tableFieldAttributeTableFieldId + ")"  + " REFERENCES " 
		+ tableFieldMasterTable + " (" + tableFieldMasterId + ") ON DELETE CASCADE );";
		
		/**
		 * Table used to store the table field responses.
		 */
		String tableResponseMasterTableSql = "Create Table " + tableResponseMasterTable
				+ " ( " + tableResponseMasterId + " INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ tableResponseMasterFormId + " integer , "
				+ tableResponseMasterProposerId + " integer , "
				+ tableResponseMasterFieldId + " integer , "
				+ tableResponseMasterResponse + " text ,"
				+ tableResponseMasterRemarks + " text ,"
				+ tableResponseMasterStatus + " text ,"
				+ tableResponseTableFieldAttributeId + " integer ,"
				+ tableResponseMasterRowIndex + " integer , "
				+ tableResponseMasterColumnIndex + " integer  );";

		/**
		 * Table used to store the dependency information of the fields
		 */
		String tableFieldDependencyTableSql = " Create Table " + tableFieldDependencyTable
				+ " ( " + tableFieldDependencyId + " integer primary key , "
				+ tableFieldDependencyFieldId + " integer ," 
				+ tableFieldDependencyDependentFieldId + " integer ,"
				+ tableFieldDependencyValuesId + " integer );";
		
		/**
		 * Table used to store the survey forms information
		 */
		String surveyTableSql = "Create table " + surveyTable
				+ "( " + surveyTableId + " integer primary key ,"
				+ surveyName + " text ,"  
				+ surveyLastUpdatedBy + " text ,"  
				+ surveyLastUpdatedOn + " long ,"
				+ surveyLastPublishedOn + " long,"
				+ surveyCode + " integer , "
				+ surveyIsSelected + " boolean , "
				+ surveyIsDownloaded + " boolean , "
				+ surveyLocalVersion + " integer ,"
				+ surveyServiceVersion + " integer );";
		
		// Mixes the declared types int, long and text: int gives INTEGER affinity and long gives
		// NUMERIC, so values in both stay numbers.
		String investigatorTableSql = "Create Table " + investigatorAttribute
				+ " ( " + investigatorId + " integer primary key autoincrement , "
				+ investigatorTurnAroundTime + " text, "
				+ investigatorFromDate + " long ,"
				+ investigatorToDate + " long ,"
				+ investigatorMaxCase + " int , "
				+ investigatorCode + " text ,"
				+ investigatorName + " text ,"
				+ investigatorContact + " long ,"
				+ investigatorIsActive + " int);";
		
		/**
		 * Table used to store the fields image names, which are attached to this fields
		 */
		String fieldImageNameMapTableSql = " Create Table " + fieldImageNameMapTable
				+ " ( " + fieldImageNameMapId + " integer primary key autoincrement , "
				+ fieldImageProposerId + " text ,"
				+ fieldImageFieldId + " integer ,"
				+ fieldImagePath + " text ,"
				+ fieldImageMarkedImagePath + " text ,"
				+ fieldImageTempMarkedImagePath + " text ,"
				+ fieldImageLatitude + " real ,"
				+ fieldImageLongitude + " real,"
				+ fieldImageCount + " integer,"
				+ fieldImageMediaExistsLocal + " boolean );";
		
		/**
		 * Table used to store the PDF attribute values.
		 */
		String pdfAttributeTableSql = " Create Table " + pdfAttributeTable
				+ "( " + pdfAttributeId + " integer primary key autoincrement ,"
				+ pdfAttributeWebReference + " text ,"
				+ pdfAttributeTabReference + " text ,"
				+ pdfAttributeIdentificationId + " integer ," 
				+ pdfAttributeSurveyId + " integer ,"
				+ pdfAttributeDateOfInspection + " text , "
				+ pdfAttributePlaceOfInspection + " text );";
		
		/**
		 * Table used to store the field validations values.
		 */
		String fieldValidationTableSql = " Create Table " + fieldValidationTable
				+ " ( " + fieldValidationId + " integer, "
				+ fieldValidationType + " text, "
				+ fieldValidationCondition + " text, "
				+ fieldValidationFieldId + " integer, "
				+ fieldValidationMessage + " text, "
				+ fieldValidationPriority + " integer, "
				+ fieldValidationLogicalOpType + " text, "
				+ fieldValidationRegularExpression + " text );";
		
		// The columns are listed cascadedfieldid then parentfieldid, the reverse of the field
		// declarations above. This matches CASCADED_FIELD_MAPPING_COL_1 and _2 below, so code that
		// reads by position must follow this order.
		String cascadingFieldMapTableSql = "Create Table " + cascadingFieldMapTable
				+ " ( " + cascadingFieldMapId + " integer primary key  , "
				+ cascadingFieldMapCascadedFieldId + " integer , "
				+ cascadingFieldMapParentFieldId + " integer , "
				+ cascadingFieldMapParentValueId + " integer , "
				+ cascadingFieldSort + " integer , "
				+ responseActionTaken + " integer , "
				+ " FOREIGN KEY(" + cascadingFieldMapCascadedFieldId + ")"  + " REFERENCES " 
		+ fieldMasterTable + " (" + fieldMasterFldId + ") ON DELETE CASCADE "
		+ ", FOREIGN KEY(" + cascadingFieldMapParentFieldId + ")"  + " REFERENCES " 
		+ fieldMasterTable + " (" + fieldMasterFldId + ") ON DELETE CASCADE "
		+ ", FOREIGN KEY(" + cascadingFieldMapParentValueId + ")"  + " REFERENCES " 
		+ fieldDataMasterTable + " (" + fieldDataMasterId + ") ON DELETE CASCADE );";
		
		// Its first foreign key points at cascadingfieldmap, whose own keys cascade from fldMaster
		// and fielddatamaster. So one delete in fldMaster can remove rows here, two steps away,
		// when foreign keys are enforced.
		String cascadingFieldValueMapTableSql = "Create Table " + cascadingFieldValueMapTable
				+ " ( " + cascadingFieldValueMapId + " integer primary key  AUTOINCREMENT, "
				+ cascadingFieldValueMapCascadedFieldMapId + " integer , "
				+ cascadingFieldValueMapCascadedValueId + " integer , "
				+ masterActionTaken + " integer , "
				+ " FOREIGN KEY(" + cascadingFieldValueMapCascadedFieldMapId + ")"  + " REFERENCES " 
		+ cascadingFieldMapTable + " (" + cascadingFieldMapId+ ") ON DELETE CASCADE "
		+ ", FOREIGN KEY(" + cascadingFieldValueMapCascadedValueId + ")"  + " REFERENCES " 
		+ fieldDataMasterTable + " (" + fieldDataMasterId + ") ON DELETE CASCADE );";

		// DatabaseHelper.onCreate runs these, in this order, when it first creates the database.
		createTableStatements = new String[]{caseMasterTableSql, caseResponseSnakeTableSql, caseHistoryTableSql,
				caseResponseTableSql, fieldMasterTableSql, masterFieldDataAttributeTableSql, sectionMasterTableSql,
				fieldSectionMapTableSql, sectionSubsectionMapTableSql, fieldDataMasterTableSql,
				headerFieldSectionMapTableSql, responseMasterTableSql, tableFieldMasterTableSql,
				tableFieldAttributeTableSql, tableResponseMasterTableSql, tableFieldDependencyTableSql, surveyTableSql,
				investigatorTableSql, fieldImageNameMapTableSql, pdfAttributeTableSql, fieldValidationTableSql,
				cascadingFieldMapTableSql, cascadingFieldValueMapTableSql, vehicleCategoryTableSql,
				makeModelDataTableSql};
	}

	/**
	 * The master data workbook's sheets, by SurveyMasterImporter's names: each sheet's table and its cells'
	 * columns, in the order the CREATE statements above list them.
	 */
	public static String FLD_MASTER_TABLE = fieldMasterTable, FLD_MASTER_COL_0 = fieldMasterFldId,
			FLD_MASTER_COL_1 = fieldMasterLabel, FLD_MASTER_COL_2 = fieldMasterType,
			FLD_MASTER_COL_3 = fieldMasterIsMandatory, FLD_MASTER_COL_4 = fieldMasterValidationMsg,
			FLD_MASTER_COL_5 = fieldMasterIsActive, FLD_MASTER_COL_6 = fieldMasterFormId,
			FLD_MASTER_COL_7 = fieldMasterHint, FLD_MASTER_COL_8 = fieldMasterIsDependent,
			FLD_MASTER_COL_9 = fieldMasterHasRemarks, FLD_MASTER_COL_10 = fieldMasterHasValidation,
			FLD_MASTER_COL_11 = fieldMasterLastUpdatedBy, FLD_MASTER_COL_12 = fieldMasterLastUpdatedOn,
			FLD_MASTER_COL_13 = fieldMasterIsHeader, FLD_MASTER_COL_14 = fieldMasterSortOrder,
			FLD_MASTER_COL_15 = fieldMasterShowHeader, FLD_MASTER_COL_16 = fieldMasterIsReadOnly;
	/**
	 * Each alias copies the string its right-hand side holds when the class is initialised and is
	 * not a live link: assigning sectionMasterTable later leaves SECTION_MASTER_TABLE unchanged.
	 */
	public static String SECTION_MASTER_TABLE = sectionMasterTable, SECTION_MASTER_COL_0 = sectionMasterId,
			SECTION_MASTER_COL_1 = sectionMasterFormId, SECTION_MASTER_COL_2 = sectionMasterType,
			SECTION_MASTER_COL_3 = sectionHead, SECTION_MASTER_COL_4 = sectionMasterIsSub,
			SECTION_MASTER_COL_5 = sectionMasterDeclaration, SECTION_MASTER_COL_6 = sectionSort,
			SECTION_MASTER_COL_7 = sectionLastUpdatedBy, SECTION_MASTER_COL_8 = sectionLastUpdatedOn,
			SECTION_MASTER_COL_9 = sectionIsHeader;
	/**
	 * Only the first four fielddatamaster columns have aliases; actiontaken, the fifth column in
	 * the CREATE statement, has none.
	 */
	public static String FLD_DATA_MASTER_TABLE = fieldDataMasterTable,
			FLD_DATA_MASTER_COL_0 = fieldDataMasterId, FLD_DATA_MASTER_COL_1 = fieldDataFieldId,
			FLD_DATA_MASTER_COL_2 = fieldDataOptionValues, FLD_DATA_MASTER_COL_3 = fieldDataCodes;
	public static String SECTION_MAP_TABLE = sectionSubsectionMapTable,
			SECTION_MAP_COL_0 = sectionSubsectionMapId, SECTION_MAP_COL_1 = sectionSubsectionMapSubSecId,
			SECTION_MAP_COL_2 = sectionSubsectionMapParentSecId, SECTION_MAP_COL_3 = sectionSubsectionMapSortId;
	/**
	 * The four fieldsectionmap columns, in CREATE order.
	 */
	public static String FLD_SEC_MAP_TABLE = fieldSectionMapTable, FLD_SEC_MAP_COL_0 = fieldSectionMapId,
			FLD_SEC_MAP_COL_1 = fieldSectionSecId, FLD_SEC_MAP_COL_2 = fieldSectionFieldId,
			FLD_SEC_MAP_COL_3 = fieldSectionSort;
	public static String FLD_DEPENDENCY_TABLE = tableFieldDependencyTable,
			FLD_DEPENDENCY_COL_0 = tableFieldDependencyId, FLD_DEPENDENCY_COL_1 = tableFieldDependencyFieldId,
			FLD_DEPENDENCY_COL_2 = tableFieldDependencyDependentFieldId,
			FLD_DEPENDENCY_COL_3 = tableFieldDependencyValuesId;
	/**
	 * COL_0 to COL_5 cover the first six survey columns, and SURVEY_MASTER_FLAG the seventh,
	 * isSelected. isDownloaded, localVersion and serviceVersion have no alias.
	 */
	public static String SURVEY_MASTER_TABLE = surveyTable, SURVEY_MASTER_COL_0 = surveyTableId,
			SURVEY_MASTER_COL_1 = surveyName, SURVEY_MASTER_COL_2 = surveyLastUpdatedBy,
			SURVEY_MASTER_COL_3 = surveyLastUpdatedOn, SURVEY_MASTER_COL_4 = surveyLastPublishedOn,
			SURVEY_MASTER_COL_5 = surveyCode, SURVEY_MASTER_FLAG = surveyIsSelected;
	public static String FLD_DATA_ATTRIBUTE_MASTER_TABLE = masterFieldDataAttributeTable,
			FLD_DATA_ATTRIBUTE_MASTER_COL_0 = masterFieldDataAttributeFieldId,
			FLD_DATA_ATTRIBUTE_MASTER_COL_1 = masterFieldDataHeaderName,
			FLD_DATA_ATTRIBUTE_MASTER_COL_2 = masterFieldDataTimeout,
			FLD_DATA_ATTRIBUTE_MASTER_COL_3 = masterFieldDataComments,
			FLD_DATA_ATTRIBUTE_MASTER_COL_4 = masterFieldDataLastUpdatedBy,
			FLD_DATA_ATTRIBUTE_MASTER_COL_5 = masterFieldDataLastUpdatedDate;
	public static String HEADER_FLD_SEC_MAP_TABLE = headerFieldSectionMapTable,
			HEADER_FLD_SEC_MAP_COL_0 = headerFieldSectionMapId, HEADER_FLD_SEC_MAP_COL_1 = headerFieldSectionSecId,
			HEADER_FLD_SEC_MAP_COL_2 = headerFieldSectionFieldId, HEADER_FLD_SEC_MAP_COL_3 = headerFieldSectionSort;
	/**
	 * Covers all nine tablefieldmaster columns, from COL_0 for id to COL_8, in CREATE order.
	 */
	public static String MAS_FIELD_TABLE = tableFieldMasterTable, MAS_FIELD_TABLE_COL_0 = tableFieldMasterId,
			MAS_FIELD_TABLE_COL_1 = tableFieldMasterFieldId, MAS_FIELD_TABLE_COL_2 = tableFieldMasterFormId,
			MAS_FIELD_TABLE_COL_3 = tableFieldMasterRowHeaders, MAS_FIELD_TABLE_COL_4 = tableFieldMasterColumnHeaders,
			MAS_FIELD_TABLE_COL_5 = tableFieldMasterIsRowHeader,
			MAS_FIELD_TABLE_COL_6 = tableFieldMasterIsColumnHeader, MAS_FIELD_TABLE_COL_7 = tableFieldMasterFixedRows,
			MAS_FIELD_TABLE_COL_8 = tableFieldMasterFixedColumns;
	/**
	 * Covers the eight tableFieldAttribute columns in CREATE order, from the primary key at COL_0
	 * to tablefieldid at COL_7.
	 */
	public static String FIELD_TABLE_ATTRIBUTES_TABLE = tableFieldAttributeTable,
			FIELD_TABLE_ATTRIBUTES_COL_0 = tableFieldAttributeId,
			FIELD_TABLE_ATTRIBUTES_COL_1 = tableFieldAttributeFormId,
			FIELD_TABLE_ATTRIBUTES_COL_2 = tableFieldHeaderName,
			FIELD_TABLE_ATTRIBUTES_COL_3 = tableFieldAttributeColumnFieldId,
			FIELD_TABLE_ATTRIBUTES_COL_4 = tableFieldAttributeFieldType,
			FIELD_TABLE_ATTRIBUTES_COL_5 = tableFieldAttributeRowIndex,
			FIELD_TABLE_ATTRIBUTES_COL_6 = tableFieldAttributeColumnIndex,
			FIELD_TABLE_ATTRIBUTES_COL_7 = tableFieldAttributeTableFieldId;
	/**
	 * FIELD_VALIDATION_COL_6 names the regular-expression column, which is eighth in the CREATE
	 * statement. field_validation_logicalOpType, seventh there, has no alias, so these indexes
	 * differ from table positions after COL_5.
	 */
	public static String FIELD_VALIDATION_TABLE = fieldValidationTable,
			FIELD_VALIDATION_COL_0 = fieldValidationId, FIELD_VALIDATION_COL_1 = fieldValidationType,
			FIELD_VALIDATION_COL_2 = fieldValidationCondition, FIELD_VALIDATION_COL_3 = fieldValidationFieldId,
			FIELD_VALIDATION_COL_4 = fieldValidationMessage, FIELD_VALIDATION_COL_5 = fieldValidationPriority,
			FIELD_VALIDATION_COL_6 = fieldValidationRegularExpression;
	/**
	 * Covers the first four cascadingfieldmap columns; cascadingfieldsort and actiontaken have no
	 * alias.
	 */
	public static String CASCADED_FIELD_MAPPING_TABLE = cascadingFieldMapTable,
			CASCADED_FIELD_MAPPING_COL_0 = cascadingFieldMapId,
			CASCADED_FIELD_MAPPING_COL_1 = cascadingFieldMapCascadedFieldId,
			CASCADED_FIELD_MAPPING_COL_2 = cascadingFieldMapParentFieldId,
			CASCADED_FIELD_MAPPING_COL_3 = cascadingFieldMapParentValueId;
	/**
	 * These aliases start at cascadedfieldmapid: COL_0 and COL_1 are the second and third CREATE
	 * columns. The AUTOINCREMENT key has no alias, so SQLite fills it on insert.
	 */
	public static String CASCADED_FIELD_VALUE_TABLE = cascadingFieldValueMapTable,
			CASCADED_FIELD_VALUE_COL_0 = cascadingFieldValueMapCascadedFieldMapId,
			CASCADED_FIELD_VALUE_COL_1 = cascadingFieldValueMapCascadedValueId;
}
