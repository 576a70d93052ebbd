/*
 * Fills one submitted case card from a map of cases keyed by case name. bindSubmittedItem rebuilds
 * the header rows, puts the case name in a reference row and each chosen field's first recorded
 * value in its own row. It then sets the toolbar, status text and resend button by unit, and wires
 * resend to re-upload the case's responses through CaseUploader. The case is picked by its
 * position in the map's insertion order, so that order must match the adapter's positions, and any
 * exception is printed, leaving the card as far as it got.
 */
package com.jalrato.breakin.inspection.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.jalrato.breakin.inspection.EvidensApplication;
import com.jalrato.breakin.inspection.R;
import com.jalrato.breakin.inspection.drawing.SurveyRecord;
import com.jalrato.breakin.inspection.helper.CaseUploader;

import app.evidence.dto.SurveyResponse;
import app.model.CaseData;
import app.model.ImageInfo;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class SubmittedViewHolder extends RecyclerView.ViewHolder {

    LinearLayout headerLayout;
    LayoutInflater inflater;
    Toolbar toolbar;
    Button resendButton;
    TextView statusText;

    public SubmittedViewHolder(View itemView) {
        super(itemView);
        inflater = (LayoutInflater) itemView.getContext()
                .getSystemService(
                        Context.LAYOUT_INFLATER_SERVICE);

        headerLayout = (LinearLayout) itemView.findViewById(R.id.submitted_header_layout);
        toolbar = (Toolbar) itemView.findViewById(R.id.submitted_card_view_toolbar);

        statusText = (TextView) itemView.findViewById(R.id.tv_status);
        resendButton = (Button) itemView.findViewById(R.id.btn_resend);

    }

    /**
     * holder is expected to be this same holder: its headerLayout is filled, but the toolbar,
     * status text and resend button set below belong to this instance.
     */
    void bindSubmittedItem(Context context, LinkedHashMap<String, CaseData> mainMap, int position, List<ImageInfo> selSecHeaderList, SubmittedViewHolder holder, String unitId) {
        try {

            // Clearing first is needed because holders are recycled; without it, rows from an
            // earlier case would remain. The reference row is added first so it sits at the top.
            holder.headerLayout.removeAllViews();
            LinearLayout fieldContainer = (LinearLayout) inflater.inflate(
                    R.layout.template_inbox_item, null);
            fieldContainer.setTag("headerFieldIRN");
            holder.headerLayout.addView(fieldContainer);


            for (int si = 0; si < selSecHeaderList.size(); si++) {


                // Unit OTHER gets a row for every field, Customer gets one for every field except
                // the four listed sequences, and any other unit gets none. Each row is tagged with
                // headerField plus its sequence so the second loop can find it.
                if (unitId.equalsIgnoreCase("OTHER") || (unitId.equalsIgnoreCase("Customer")
                        && (selSecHeaderList.get(si).getSequence() != 173072
                        && selSecHeaderList.get(si).getSequence() != 162725
                        && selSecHeaderList.get(si).getSequence() != 162730
                        && selSecHeaderList.get(si).getSequence() != 162731))) {
                    LinearLayout fieldContainer1 = (LinearLayout) inflater.inflate(
                            R.layout.template_inbox_item, null);
                    fieldContainer1.setTag("headerField" + selSecHeaderList.get(si).getSequence());
                    holder.headerLayout.addView(fieldContainer1);
                }
            }

            LinearLayout fieldContainer2 = (LinearLayout) holder.headerLayout
                    .findViewWithTag("headerFieldIRN");

            TextView fieldLbl2 = (TextView) fieldContainer2.findViewById(R.id.fldLable);
            fieldLbl2.setTextColor(context.getResources().getColor(R.color.black));
            fieldLbl2.setText(EvidensApplication.getContext().getString(R.string.reference_text_view));

            TextView fieldValue2 = (TextView) fieldContainer2.findViewById(R.id.fldValue);
            fieldValue2.setTextColor(context.getResources().getColor(R.color.black));
            // The map's values are copied to an array on each call and indexed by position,
            // relying on LinkedHashMap insertion order.
            CaseData cd = (CaseData) mainMap.values().toArray()[position];
            fieldValue2.setText(cd.getCaseName());


            for (int si = 0; si < selSecHeaderList.size(); si++) {
                TextView fieldLbl;
                LinearLayout fieldContainer1 = (LinearLayout) holder.headerLayout
                        .findViewWithTag("headerField"
                                + selSecHeaderList.get(si).getSequence());

                // Uses the same condition as the row-building loop, so each tag lookup here finds
                // a row that was added above.
                if (unitId.equalsIgnoreCase("OTHER") || (unitId.equalsIgnoreCase("Customer")
                        && (selSecHeaderList.get(si).getSequence() != 173072
                        && selSecHeaderList.get(si).getSequence() != 162725
                        && selSecHeaderList.get(si).getSequence() != 162730
                        && selSecHeaderList.get(si).getSequence() != 162731))) {

                    fieldLbl = (TextView) fieldContainer1.findViewById(R.id.fldLable);
                    fieldLbl.setText(selSecHeaderList.get(si).getPath());


                    TextView fieldValue = (TextView) fieldContainer1.findViewById(R.id.fldValue);
                    fieldValue.setText(" ");

                    // Looks the case up again with its case name as key; if no entry is under that
                    // key, every value stays a single space.
                    CaseData caseData = mainMap.get(cd.getCaseName());
                    if (caseData != null) {
                        List<SurveyRecord> list = caseData.valuesByField.get(selSecHeaderList.get(si).getSequence());

                        // Only the first record's survey id is shown. With no records, a field
                        // labeled Approval Type shows DTD, and other fields stay blank.
                        if (list != null && list.size() > 0) {
                            SurveyRecord record = list.get(0);
                            if (record != null && record.getSurveyId() != null) {
                                fieldValue.setText(record.getSurveyId());
                            }
                        } else {
                            String path = selSecHeaderList.get(si).getPath();
                            if (path.equals("Approval Type")) {
                                fieldValue.setText("DTD");
                            }
                        }
                    }
                }
            }
            // The case count serves as the status. For Customer the resend button shows only when
            // it equals 2, while for other units the button's visibility is left as it was.
            int status = cd.getCount();
            TextView tvsubmit = (TextView) toolbar.findViewById(R.id.submitted_text_grade);
            if (!unitId.equalsIgnoreCase("Customer")) {
                tvsubmit.setVisibility(View.VISIBLE);
                toolbar.setVisibility(View.VISIBLE);
                tvsubmit.setText(cd.getCaseCode());
            } else {
                toolbar.setVisibility(View.GONE);
                tvsubmit.setVisibility(View.GONE);
                statusText.setText(cd.getCaseCode());
                if (status != 2) {
                    resendButton.setVisibility(View.GONE);
                } else {
                    resendButton.setVisibility(View.VISIBLE);
                }
            }
            String loginid = (String) EvidensApplication.prefs.getValue(context.getString(R.string.loggedInInvCode), 3);
            // Responses are gathered for every header field, not only the ones shown, and only
            // where the first record has a non-null survey id; each carries its field sequence as
            // field id.
            ArrayList<SurveyResponse> responses = new ArrayList<>();
            for (int si = 0; si < selSecHeaderList.size(); si++) {
                SurveyResponse r = new SurveyResponse();
                CaseData caseData = mainMap.get(cd.getCaseName());
                if (caseData != null) {
                    List<SurveyRecord> list = caseData.valuesByField.get(selSecHeaderList.get(si).getSequence());

                    if (list != null && list.size() > 0) {
                        SurveyRecord record = list.get(0);
                        if (record != null && record.getSurveyId() != null) {
                            r.setResponse(record.getSurveyId());
                            r.setFieldId(selSecHeaderList.get(si).getSequence());
                            responses.add(r);
                        }
                    }
                }
            }
            String id = ((CaseData) mainMap.values().toArray()[position])
                    .getCaseName();
            // The timestamp is cast to int before it is handed to the uploader.
            final int time = (int) ((CaseData) mainMap.values().toArray()[position])
                    .getTimestamp();

            // The listener captures the responses, login id, case name and timestamp as they were
            // at bind time, so a tap re-sends that snapshot.
            resendButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new CaseUploader(context, responses, loginid, id, time, 1).submitCases();
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
