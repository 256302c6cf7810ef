package com.zoho.deskportalsdk.android.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zoho.deskportalsdk.R;
import com.zoho.deskportalsdk.android.adapter.DeskLoadmoreAdapter;
import com.zoho.deskportalsdk.android.model.DeskModelWrapper;
import com.zoho.deskportalsdk.android.network.DeskTicketResponse;
import com.zoho.deskportalsdk.android.network.DeskTicketsResponse;
import com.zoho.deskportalsdk.android.repository.DeskBaseRepository;
import com.zoho.deskportalsdk.android.util.DeskConstants;
import com.zoho.deskportalsdk.android.util.DeskFragmentInteraction;
import com.zoho.deskportalsdk.android.viewmodel.DeskNewTicketViewModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's tickets ("#number subject"), a page of DeskConstants.TICKET_THRESHOLD at a time.
 * Tapping one opens its details; details that changed the ticket refresh this list when left.
 */
public class DeskTicketsListFragment extends DeskBaseFragment {

    private final List<DeskTicketResponse> tickets = new ArrayList<>();
    private ProgressBar progressBar;
    private TicketsAdapter adapter;
    private DeskNewTicketViewModel viewModel;
    private DeskFragmentInteraction interactionListener;
    private LiveData<DeskModelWrapper<DeskTicketsResponse>> ticketsLiveData;
    private int fromIndex = 1;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getActivity() instanceof DeskFragmentInteraction) {
            interactionListener = (DeskFragmentInteraction) getActivity();
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_desk_help_center, container, false);
        mErrorLayout = root.findViewById(R.id.desk_error_layout);
        progressBar = root.findViewById(R.id.deskLoader);
        RecyclerView list = root.findViewById(R.id.deskcategorylist);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new TicketsAdapter(list);
        list.setAdapter(adapter);
        return root;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        viewModel = ViewModelProviders.of(this).get(DeskNewTicketViewModel.class);
        viewModel.init(DeskBaseRepository.getInstance(getContext().getApplicationContext()));
        fetchTickets(1, false);
    }

    /**
     * Page 1 takes the stored tickets first and then the server's; a later page is added to them.
     */
    private void fetchTickets(int from, boolean isRefresh) {
        fromIndex = from;
        LiveData<DeskModelWrapper<DeskTicketsResponse>> liveData = viewModel.getTicketsList(from, isRefresh);
        if (liveData == ticketsLiveData) {
            return;
        }
        if (ticketsLiveData != null) {
            ticketsLiveData.removeObservers(this);
        }
        ticketsLiveData = liveData;
        liveData.observe(this, new Observer<DeskModelWrapper<DeskTicketsResponse>>() {
            @Override
            public void onChanged(@Nullable DeskModelWrapper<DeskTicketsResponse> result) {
                if (result == null || !isAdded()) {
                    return;
                }
                progressBar.setVisibility(View.GONE);
                adapter.setLoadMoreFinished();
                tickets.clear();
                if (result.getData() != null && result.getData().getData() != null) {
                    tickets.addAll(result.getData().getData());
                }
                adapter.setHasLoadMoreData(result.getErrorModel() == null && tickets.size() >= fromIndex - 1 + DeskConstants.TICKET_THRESHOLD);
                adapter.notifyDataSetChanged();
                if (result.getErrorModel() != null) {
                    handleError(result.getErrorModel(), !tickets.isEmpty());
                } else {
                    mErrorLayout.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    protected void retry() {
        mErrorLayout.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        fetchTickets(1, true);
    }

    /**
     * Ticket details that changed the ticket send RESULT_OK when left: the list is fetched again.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && viewModel != null) {
            fetchTickets(1, true);
        }
    }

    private class TicketsAdapter extends DeskLoadmoreAdapter {

        TicketsAdapter(RecyclerView recyclerView) {
            super(recyclerView, new OnLoadMoreListener() {
                @Override
                public void onLoadMore() {
                    fetchTickets(fromIndex + DeskConstants.TICKET_THRESHOLD, false);
                }
            });
        }

        @Override
        public int getItemCount() {
            return tickets.size();
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.deskcategoryholder, parent, false)) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            final DeskTicketResponse ticket = tickets.get(position);
            ((TextView) holder.itemView.findViewById(R.id.deskCategoryTitle)).setText("#" + ticket.getTicketNumber() + " " + ticket.getSubject());
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (interactionListener != null) {
                        interactionListener.onTicketItemSelected(ticket);
                    }
                }
            });
        }
    }
}
