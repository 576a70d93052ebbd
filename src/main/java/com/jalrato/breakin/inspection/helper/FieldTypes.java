/*
 * Maps a form control's type name to its position in a fixed list, and maps that position to the
 * tag prefix its view carries. Callers append a field number to the prefix to find the view.
 * Lookups ignore case. A name that is not in the list, or is listed without a prefix, gives an
 * empty prefix.
 */
package com.jalrato.breakin.inspection.helper;

public class FieldTypes {
    /**
     * Positions are part of the contract: tagPrefix and the form populator switch on these
     * indexes, so inserting or reordering an entry shifts every type after it. The list has 38
     * entries, indexes 0 to 37.
     */
    static String[] controlTypes = new String[]{"TextBox", "RadioGroup", "Spinner","Switch","Signature",
            "Seekbar", "DatePicker", "TimePicker","Label","StaticTable",
            "DynamicTable","CheckBox", "GeoField", "FeedBack","MediaSwitch",
            "Media Control","ImageControl","TEXTAREA","VideoControl", "ActionSubmit",
            "ActionPreview","Name", "Numeric", "Contact", "Email",
            "ActionEmail", "Address", "ActionSave", "ImageMarker", "AudioControl",
            "ImageRemarks", "ImageRotator", "MapControl", "SwitchWithRemarks","Alpha Numeric",
            "RegistrationNo", "CascadingDropDown", "Declaration"

    };

    /**
     * Looks up the index and picks a prefix; for example "seekbar" matches index 5 and gives
     * "SB_". Label, DynamicTable, FeedBack, ActionPreview, ActionEmail, ActionSave, ImageRemarks
     * and unknown names fall to the default and return an empty string.
     */
    public static String tagPrefix(String fieldType){
        String tag;
        switch(indexOfType(fieldType)){
            case 0: //"TextBox"
                tag="ET_";
                break;
            case 1://"RadioGroup"
                tag="RG_";
                break;
            case 2://"Spinner"
                tag="SP_";
                break;
            case 3://"Switch"
                tag="Switch_";
                break;
            case 4://"Signature"
                tag="Signature_";
                break;
            case 5://"Seekbar"
                tag="SB_";
                break;
            case 6://"DatePicker"
                tag="DatePicker_";
                break;
            case 7://"TimePicker"
                tag="TimePicker_";
                break;
            case 9://"StaticTable"
                tag="STable_";
                break;
            case 11://"CheckBox"
                tag="CBG_";
                break;
            case 12://"GeoField"
                tag="GEO_";
                break;
            case 14://"MediaSwitch"
                tag="MediaSwitch_";
                break;
            case 15://"Media Control"
                tag="Media_";
                break;
            case 16://"ImageControl"
                tag="Image_";
                break;
            case 17://"TEXTAREA"
                tag="TA_";
                break;
            case 18://"VideoControl"
                tag="Video_";
                break;
            case 19://"ActionSubmit"
                tag="ActionSubmit_";
                break;
            case 21://"Name"
                tag="Name_";
                break;
            case 22:// "Numeric";
                tag="Numeric_";
                break;
            case 23:// "Contact";
                tag="Contact_";
                break;
            case 24:// "Email";
                 tag="EMAIL_";
                break;
            case 28:// "ImageMarker";
                tag="ImageMark_";
                break;
            case 29://"AudioControl"
                tag="Audio_";
                break;
            case 31://"ImageRotator"
                tag="ImageRotator_";
                break;
            case 32://"MapControl"
                tag="Map_";
                break;
            case 33://"SwitchWithRemarks"
                tag="SwitchWithRemarks_";
                break;
            // Address reuses the text area prefix, so an Address view is tagged like a TEXTAREA
            // view.
            case 26://"Address":
                tag="TA_";
                break;

            case 34://"Alpha Numeric":
                tag = "AlphaNumeric_";
                break;
            case 35://"RegistrationNo":
                tag = "Registration_";
                break;
            case 36://"CascadingDropDown":
                tag = "CascadingSpinner_";
                break;
            case 37://"Declaration":
                tag = "Declaration_";
                break;

            // Unknown names reach here because indexOfType returns 38, which no case covers.
            default:
                tag="";
        }

        return tag;
    }

    // Returns the number of known types when nothing matches
    public static int indexOfType(String type){
        // Starting at the list length, one past the last index, makes a miss return 38; the first
        // case-insensitive match wins. compareToIgnoreCase throws NullPointerException when the
        // type is null.
        int index=controlTypes.length;
        for(int i=0; i<controlTypes.length; i++){
            if(controlTypes[i].compareToIgnoreCase(type)==0){
                index=i;
                break;
            }
        }
        return index;
    }
}
