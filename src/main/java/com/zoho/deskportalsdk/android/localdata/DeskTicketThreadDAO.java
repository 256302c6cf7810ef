package com.zoho.deskportalsdk.android.localdata;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Transaction;
import androidx.room.Update;

import com.zoho.deskportalsdk.android.network.DeskTicketThreadResponse;

import java.util.ArrayList;
import java.util.List;

@Dao
public abstract class DeskTicketThreadDAO {

    /**
     * Returns null when no thread has this id.
     */
    @Query("SELECT * FROM DeskTicketThread WHERE threadId = :threadId")
    public abstract DeskTicketThreadResponse getTicketThread(Long threadId);

    @Query("SELECT * FROM DeskTicketThread WHERE ticketId = :ticketId")
    public abstract List<DeskTicketThreadResponse> getTicketThreads(long ticketId);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    public abstract void insertTicketThread(DeskTicketThreadResponse thread);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    public abstract void insertTicketThreads(List<DeskTicketThreadResponse> threads);

    @Update(onConflict = OnConflictStrategy.REPLACE)
    public abstract void updateTicketThread(DeskTicketThreadResponse thread);

    @Query("DELETE FROM DeskTicketThread")
    public abstract void deleteTicketThreads();

    @Query("DELETE FROM DeskTicketThread WHERE ticketId = :ticketId")
    public abstract void deleteTicketThreads(long ticketId);

    /**
     * Replaces a ticket's stored threads in one transaction.
     */
    @Transaction
    public void ticketThreadsSync(long ticketId, ArrayList<DeskTicketThreadResponse> threads) {
        deleteTicketThreads(ticketId);
        insertTicketThreads(threads);
    }
}
