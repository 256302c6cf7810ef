package com.zoho.deskportalsdk.android.localdata;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Transaction;
import androidx.room.Update;

import com.zoho.deskportalsdk.android.network.DeskTicketResponse;

import java.util.List;

@Dao
public abstract class DeskTicketDAO {

    @Query("SELECT * FROM Tickets")
    public abstract List<DeskTicketResponse> getTickets();

    /**
     * Returns null when no ticket has this id.
     */
    @Query("SELECT * FROM Tickets WHERE ticketId = :ticketId")
    public abstract DeskTicketResponse getTicket(Long ticketId);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    public abstract void insertTicketsList(List<DeskTicketResponse> tickets);

    @Update
    public abstract void updateTicket(DeskTicketResponse ticket);

    @Query("DELETE FROM Tickets")
    public abstract void deleteTicketsList();

    /**
     * Replaces the stored tickets (the first page) in one transaction.
     */
    @Transaction
    public void ticketsSync(List<DeskTicketResponse> tickets) {
        deleteTicketsList();
        insertTicketsList(tickets);
    }
}
