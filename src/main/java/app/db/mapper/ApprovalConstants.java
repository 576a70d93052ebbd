package app.db.mapper;

/**
 * Labels, plus the sentinels the cursor mappers store when a column is absent from a result.
 */
public class ApprovalConstants {
    public static String APPROVAL_TWO = "Approvaltwo";
    public static String GCCV = "GCCV";
    public static String PCCV_ABOVE_6 = "PCCV_Above_6";
    public static  String PCCV_ABOVE_6_LIABILITY = "PCCV_Above_ 6 Liability";
    public static String PRIVATE_CARRIER_APPROVAL = "Private Carrier approval";
    public static String IMPRINT_OR_BATTERY_NO = "Chassis Imprint(or) Battery No";

    /**
     * String marker for an absent column, kept apart from the empty text that a NULL value
     * becomes.
     */
    public static String NOT_APPLICABLE = "(N.A.)";
    /**
     * Equals the -1 that Cursor.getColumnIndex returns for a column name not in the result.
     */
    public static int NO_COLUMN = -1;
    /**
     * Overwritten before every column read, so it holds only the latest lookup.
     */
    public static int columnIndex = -1;
    /**
     * Numeric marker for an absent column; a NULL value becomes 0 instead.
     */
    public static int DEFAULT_INT = -9999;
    public static double DEFAULT_DOUBLE = -9999.9999;
    public static boolean DEFAULT_FLAG = false;
    public static String IDV_DEVIATION = "IDV Deviation";
    public static String BOTH = "Both";
    public static String NO_CLAIM_BONUS = "No Claim Bonus – NCB";
    public static String TWO_WHEELER = "Two-Wheeler";
    public static String PRIVATE_CAR = "Private car";
    public static String MISC_D = "MISC D";
    public static String PCCV= "PCCV";
    public static String E_RICKSHAW = "E- Rickshaw";
    public static  String SCHOOL_BUS_APPROVAL = "School Bus Approval";
    public static  String STAFF_BUS_APPROVAL = "Staff Bus Approval";
    public static  String SCHOOL_BUS_APPROVAL_DTD = "School Bus Approval with DTD";
    public static  String STAFF_BUS_APPROVAL_DTD = "Staff Bus Approval with DTD";
    public static String GCCV_PRIVATE_CARRIER = "GCCV Private Carrier";
    public static String GCCV_LIABILITY = "GCCV Liability";
    public static String CASE_TYPE_KEY  = "caseType";
    public static String DTD = "DTD";
    public static String QUADRICYCLE = "Quadricycle";
    public static String QUADRICYCLE_DTD = "Quadricycle with DTD";
    public static String HIGH_VALUE_VEHICLES = "High Values Vehicles";
    public static String APPROVAL_ONE = "Approvalone";
    // Sub-branch (field 174757) and approval-type (field 174806) answers, and the case types
    // NavigationDrawer.openDraftCase opens a draft as.
    public static String APPROVAL_THREE = "Approvalthree";
    public static String APPROVAL_FOUR = "Approvalfour";
    public static String APPROVAL_FIVE = "Approvalfive";
    public static String APPROVAL_SIX = "Approvalsix";
    public static String APPROVAL_SEVEN = "Approvalseven";
    public static String MAGNUM_CASE_TYPE = "Magnum";
    public static String DRAFT_CASE = "Draft";
    public static String APPROVAL_CASE_TYPE = "Approval";
    public static String ONE_DAY_CASE_TYPE = "One Day";
    public static String VALUE_APP_ONEYDAY = "One Day Approval";
    public static String VALUE_APP_ONEYDAY_SPMC = "One Day SPMC";
    public static String VALUE_APP_INTANGIBAL = "Intangible";
    public static String VALUE_APP_TCR = "TCR";
    public static String APPROVAL_TYPE_CRM = "CRM";
    public static String APPROVAL_TYPE_RE = "RE";
    public static String VALUE_CRM_TYPE = "CRM Deviation";
    public static String CRM_TYPE = "CRM Approval";
    public static String BREAKIN_TYPE = "Breakin";
    public static String CONFLICT = "Conflict";
    public static String DMD = "DMD";
    public static String CAPACITY_BUILDING = "Capacity Building";
    public static String COMMON_APPROVAL_TYPE = "Common Approval";
    // The vehicle category (field 174757) and approval type (field 174806) answers that
    // ImageControlView tells apart, numbered in the order that file first names them. The first
    // commit declares none of them and their text is not in the code, so each points at the
    // declared answer of its kind that fits its use: Two-Wheeler, Private car and MISC D first, as
    // CaseListAdapter groups them; the private-carrier approval that ImageControlView pairs with
    // "GCCV Private Carrier"; the four bus approvals that BigEditTextField groups, last.
    public static String DOC_TYPE_FIRST = TWO_WHEELER, DOC_TYPE_SECOND = PRIVATE_CAR, DOC_TYPE_THIRD = MISC_D,
            DOC_TYPE_FOURTH = GCCV, DOC_TYPE_FIFTH = PCCV, DOC_TYPE_SIXTH = PCCV_ABOVE_6,
            DOC_TYPE_SEVENTH = PCCV_ABOVE_6_LIABILITY, DOC_TYPE_EIGHTH = GCCV_LIABILITY;
    public static String MODEL_TYPE_FIRST = BOTH, MODEL_TYPE_SECOND = DTD, MODEL_TYPE_THIRD = PRIVATE_CARRIER_APPROVAL,
            MODEL_TYPE_FOURTH = IDV_DEVIATION, MODEL_TYPE_FIFTH = HIGH_VALUE_VEHICLES, MODEL_TYPE_SIXTH = NO_CLAIM_BONUS,
            MODEL_TYPE_SEVENTH = GCCV_PRIVATE_CARRIER, MODEL_TYPE_EIGHTH = QUADRICYCLE_DTD,
            MODEL_TYPE_NINTH = SCHOOL_BUS_APPROVAL, MODEL_TYPE_TENTH = STAFF_BUS_APPROVAL,
            MODEL_TYPE_ELEVENTH = SCHOOL_BUS_APPROVAL_DTD, MODEL_TYPE_TWELFTH = STAFF_BUS_APPROVAL_DTD;
}
