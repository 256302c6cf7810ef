/*
 * Lists solution titles and reports a tapped row's solution id through
 * DeskHelpContract.Category.openSolution. setSolutionList replaces the backing list and redraws
 * all rows; until it is called the list is empty and no rows show.
 */
package com.zoho.deskportalsdk.android.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zoho.deskportalsdk.R;
import com.zoho.deskportalsdk.android.contract.DeskHelpContract;
import com.zoho.deskportalsdk.android.network.DeskSolutionResponse;

import java.util.ArrayList;

class DeskSolutionAdapter extends RecyclerView.Adapter<DeskSolutionAdapter.SolutionViewHolder> {

    private ArrayList<DeskSolutionResponse> solutionList = new ArrayList<>();
    private DeskHelpContract.Category sInterface;

    public DeskSolutionAdapter(DeskHelpContract.Category sInterface) {
        this.sInterface = sInterface;
    }

    @Override
    public int getItemCount() {
        return solutionList.size();
    }

    @Override
    public void onBindViewHolder(SolutionViewHolder holder, int position) {
        final DeskSolutionResponse solutionObj = solutionList.get(position);
        holder.title.setText(solutionObj.getTitle());

        // The listener captures this row's solution object, and each bind installs a fresh one, so
        // a recycled view always opens the item it currently shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                long solutionId = solutionObj.getId();
                sInterface.openSolution(solutionId);
            }
        });
    }

    @Override
    public SolutionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        View view = inflater.inflate(R.layout.deskcategoryholder, parent, false);

        return new SolutionViewHolder(view);
    }

    /**
     * Keeps the caller's list itself, not a copy, then rebinds every row.
     */
    public void setSolutionList(ArrayList<DeskSolutionResponse> solutionList) {
        this.solutionList = solutionList;
        notifyDataSetChanged();
    }

    /**
     * Caches the title view of deskcategoryholder so binding skips repeated view lookups.
     */
    class SolutionViewHolder extends RecyclerView.ViewHolder {

        public TextView title;

        SolutionViewHolder(View itemView) {
            super(itemView);

            title = itemView.findViewById(R.id.deskCategoryTitle);
        }


    }

}
