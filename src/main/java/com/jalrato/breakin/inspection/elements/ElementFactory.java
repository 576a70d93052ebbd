/*
 * Turns a ChoiceRecord into a section view by matching its value string. Five labels (Simple,
 * Approval, Approvalone, Approvaltwo, Customer) build a RenewalSection that also receives
 * recordCode, while Dynamic builds a DetailSection and Collapsible a SummarySection. Any other
 * value returns null, and a null value throws NullPointerException from the string switch.
 */
package com.jalrato.breakin.inspection.elements;

import android.content.Context;

import app.model.ChoiceRecord;
import app.section2.BaseSection;
import app.section2.DetailSection;
import app.section2.RenewalSection;
import app.section2.SummarySection;

public class ElementFactory {
    Context context;

    public ElementFactory(Context context) {
        this.context = context;
    }

    /**
     * Matching is exact and case-sensitive, so a value of "simple" returns null.
     */
    public BaseSection create(ChoiceRecord record, String recordCode) {
        BaseSection element = null;
        switch (record.getValue()) {
            case "Simple":
                element = new RenewalSection(context, record, recordCode);
                break;

            case "Dynamic":
                element = new DetailSection(context, record);
                break;

            case "Collapsible":
                element = new SummarySection(context, record);
                break;

            case "Approval":
                element = new RenewalSection(context, record, recordCode);
                break;

            case "Approvalone":
                element = new RenewalSection(context, record, recordCode);
                break;

            case "Approvaltwo":
                element = new RenewalSection(context, record, recordCode);
                break;

            case "Customer":
                element = new RenewalSection(context, record, recordCode);
                break;
        }
        return element;
    }
}
