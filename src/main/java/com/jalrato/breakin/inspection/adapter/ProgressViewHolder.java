/*
 * Holds a row's progress bar, looked up once by its submitted_progress id when the holder is
 * created.
 */
package com.jalrato.breakin.inspection.adapter;

import android.view.View;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import com.jalrato.breakin.inspection.R;

public class ProgressViewHolder extends RecyclerView.ViewHolder    {
    ProgressBar progressBar;
    public ProgressViewHolder(View itemView)    {
        super(itemView);
        progressBar = (ProgressBar)itemView.findViewById(R.id.submitted_progress);
    }
}
