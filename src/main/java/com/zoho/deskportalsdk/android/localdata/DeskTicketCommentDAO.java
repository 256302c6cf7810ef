/*
 * Declares Room access to the DeskTicketComment table, looked up by commentId or by ticketId.
 * ticketCommentsSync swaps the comments stored for one ticket for a new set.
 */
package com.zoho.deskportalsdk.android.localdata;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Transaction;
import androidx.room.Update;

import com.zoho.deskportalsdk.android.network.DeskTicketCommentResponse;

import java.util.ArrayList;
import java.util.List;

@Dao

public abstract class DeskTicketCommentDAO {

    @Query("SELECT * FROM DeskTicketComment WHERE commentId = :commentId")
    public abstract DeskTicketCommentResponse getTicketComment(long commentId);

    @Query("SELECT * FROM DeskTicketComment WHERE ticketId = :ticketId")
    public abstract List<DeskTicketCommentResponse> getTicketComments(long ticketId);

    /**
     * REPLACE overwrites a stored comment that conflicts on a unique key instead of aborting the
     * insert.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    public abstract void insertTicketComments(List<DeskTicketCommentResponse> ticketComments);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    public abstract void insertTicketComment(DeskTicketCommentResponse ticketComment);

    @Update(onConflict = OnConflictStrategy.REPLACE)
    public abstract void updateTicketComment(DeskTicketCommentResponse ticketComment);

    @Query("DELETE FROM DeskTicketComment")
    public abstract void deleteTicketComments();

    @Query("DELETE FROM DeskTicketComment WHERE commentId= :commentId")
    public abstract void deleteTicketComment(long commentId);

    @Query("DELETE FROM DeskTicketComment WHERE ticketId= :ticketId")
    public abstract void deleteTicketComments(long ticketId);

    /**
     * Runs the delete and the insert in one transaction, so a failed insert rolls back the delete
     * as well. An empty list only clears the ticket's comments.
     */
    @Transaction
    public void ticketCommentsSync(long ticketId, ArrayList<DeskTicketCommentResponse> ticketComments) {
        deleteTicketComments(ticketId);
        insertTicketComments(ticketComments);
    }
}
