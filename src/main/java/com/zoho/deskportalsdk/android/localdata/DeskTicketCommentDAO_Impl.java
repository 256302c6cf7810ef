package com.zoho.deskportalsdk.android.localdata;

import android.database.Cursor;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;
import com.zoho.deskportalsdk.android.network.DeskTicketCommentResponse;
import java.lang.Long;
import java.lang.Override;
import java.lang.String;
import java.lang.SuppressWarnings;
import java.util.ArrayList;
import java.util.List;
import javax.annotation.processing.Generated;

@Generated("androidx.room.RoomProcessor")
@SuppressWarnings({"unchecked", "deprecation"})
public final class DeskTicketCommentDAO_Impl extends DeskTicketCommentDAO {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<DeskTicketCommentResponse> __insertionAdapterOfDeskTicketCommentResponse;

  private final EntityDeletionOrUpdateAdapter<DeskTicketCommentResponse> __updateAdapterOfDeskTicketCommentResponse;

  private final SharedSQLiteStatement __preparedStmtOfDeleteTicketComments;

  private final SharedSQLiteStatement __preparedStmtOfDeleteTicketComment;

  private final SharedSQLiteStatement __preparedStmtOfDeleteTicketComments_1;

  public DeskTicketCommentDAO_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfDeskTicketCommentResponse = new EntityInsertionAdapter<DeskTicketCommentResponse>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `DeskTicketComment` (`commentId`,`content`,`commenterName`,`commentedTime`,`modifiedTime`,`_id`,`ticketId`,`type`) VALUES (?,?,?,?,?,nullif(?, 0),?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DeskTicketCommentResponse value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
        if (value.getContent() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getContent());
        }
        if (value.getCommenterName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getCommenterName());
        }
        if (value.getCommentedTime() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getCommentedTime());
        }
        if (value.getModifiedTime() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getModifiedTime());
        }
        stmt.bindLong(6, value.getRowId());
        if (value.getTicketId() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindLong(7, value.getTicketId());
        }
        if (value.getType() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getType());
        }
      }
    };
    this.__updateAdapterOfDeskTicketCommentResponse = new EntityDeletionOrUpdateAdapter<DeskTicketCommentResponse>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR REPLACE `DeskTicketComment` SET `commentId` = ?,`content` = ?,`commenterName` = ?,`commentedTime` = ?,`modifiedTime` = ?,`_id` = ?,`ticketId` = ?,`type` = ? WHERE `_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DeskTicketCommentResponse value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
        if (value.getContent() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getContent());
        }
        if (value.getCommenterName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getCommenterName());
        }
        if (value.getCommentedTime() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getCommentedTime());
        }
        if (value.getModifiedTime() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getModifiedTime());
        }
        stmt.bindLong(6, value.getRowId());
        if (value.getTicketId() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindLong(7, value.getTicketId());
        }
        if (value.getType() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getType());
        }
        stmt.bindLong(9, value.getRowId());
      }
    };
    this.__preparedStmtOfDeleteTicketComments = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM DeskTicketComment";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteTicketComment = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM DeskTicketComment WHERE commentId= ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteTicketComments_1 = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM DeskTicketComment WHERE ticketId= ?";
        return _query;
      }
    };
  }

  @Override
  public void insertTicketComments(final List<DeskTicketCommentResponse> ticketComments) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfDeskTicketCommentResponse.insert(ticketComments);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertTicketComment(final DeskTicketCommentResponse ticketComment) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfDeskTicketCommentResponse.insert(ticketComment);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateTicketComment(final DeskTicketCommentResponse ticketComment) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfDeskTicketCommentResponse.handle(ticketComment);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void ticketCommentsSync(final long ticketId,
      final ArrayList<DeskTicketCommentResponse> ticketComments) {
    __db.beginTransaction();
    try {
      DeskTicketCommentDAO_Impl.super.ticketCommentsSync(ticketId, ticketComments);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteTicketComments() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteTicketComments.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteTicketComments.release(_stmt);
    }
  }

  @Override
  public void deleteTicketComment(final long commentId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteTicketComment.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, commentId);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteTicketComment.release(_stmt);
    }
  }

  @Override
  public void deleteTicketComments(final long ticketId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteTicketComments_1.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, ticketId);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteTicketComments_1.release(_stmt);
    }
  }

  @Override
  public DeskTicketCommentResponse getTicketComment(final long commentId) {
    final String _sql = "SELECT * FROM DeskTicketComment WHERE commentId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, commentId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "commentId");
      final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
      final int _cursorIndexOfCommenterName = CursorUtil.getColumnIndexOrThrow(_cursor, "commenterName");
      final int _cursorIndexOfCommentedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "commentedTime");
      final int _cursorIndexOfModifiedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "modifiedTime");
      final int _cursorIndexOfRowId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfTicketId = CursorUtil.getColumnIndexOrThrow(_cursor, "ticketId");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final DeskTicketCommentResponse _result;
      if(_cursor.moveToFirst()) {
        _result = new DeskTicketCommentResponse();
        final String _tmpId;
        _tmpId = _cursor.getString(_cursorIndexOfId);
        _result.setId(_tmpId);
        final String _tmpContent;
        _tmpContent = _cursor.getString(_cursorIndexOfContent);
        _result.setContent(_tmpContent);
        final String _tmpCommenterName;
        _tmpCommenterName = _cursor.getString(_cursorIndexOfCommenterName);
        _result.setCommenterName(_tmpCommenterName);
        final String _tmpCommentedTime;
        _tmpCommentedTime = _cursor.getString(_cursorIndexOfCommentedTime);
        _result.setCommentedTime(_tmpCommentedTime);
        final String _tmpModifiedTime;
        _tmpModifiedTime = _cursor.getString(_cursorIndexOfModifiedTime);
        _result.setModifiedTime(_tmpModifiedTime);
        final int _tmpRowId;
        _tmpRowId = _cursor.getInt(_cursorIndexOfRowId);
        _result.setRowId(_tmpRowId);
        final Long _tmpTicketId;
        if (_cursor.isNull(_cursorIndexOfTicketId)) {
          _tmpTicketId = null;
        } else {
          _tmpTicketId = _cursor.getLong(_cursorIndexOfTicketId);
        }
        _result.setTicketId(_tmpTicketId);
        final String _tmpType;
        _tmpType = _cursor.getString(_cursorIndexOfType);
        _result.setType(_tmpType);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<DeskTicketCommentResponse> getTicketComments(final long ticketId) {
    final String _sql = "SELECT * FROM DeskTicketComment WHERE ticketId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, ticketId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "commentId");
      final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
      final int _cursorIndexOfCommenterName = CursorUtil.getColumnIndexOrThrow(_cursor, "commenterName");
      final int _cursorIndexOfCommentedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "commentedTime");
      final int _cursorIndexOfModifiedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "modifiedTime");
      final int _cursorIndexOfRowId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfTicketId = CursorUtil.getColumnIndexOrThrow(_cursor, "ticketId");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final List<DeskTicketCommentResponse> _result = new ArrayList<DeskTicketCommentResponse>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final DeskTicketCommentResponse _item;
        _item = new DeskTicketCommentResponse();
        final String _tmpId;
        _tmpId = _cursor.getString(_cursorIndexOfId);
        _item.setId(_tmpId);
        final String _tmpContent;
        _tmpContent = _cursor.getString(_cursorIndexOfContent);
        _item.setContent(_tmpContent);
        final String _tmpCommenterName;
        _tmpCommenterName = _cursor.getString(_cursorIndexOfCommenterName);
        _item.setCommenterName(_tmpCommenterName);
        final String _tmpCommentedTime;
        _tmpCommentedTime = _cursor.getString(_cursorIndexOfCommentedTime);
        _item.setCommentedTime(_tmpCommentedTime);
        final String _tmpModifiedTime;
        _tmpModifiedTime = _cursor.getString(_cursorIndexOfModifiedTime);
        _item.setModifiedTime(_tmpModifiedTime);
        final int _tmpRowId;
        _tmpRowId = _cursor.getInt(_cursorIndexOfRowId);
        _item.setRowId(_tmpRowId);
        final Long _tmpTicketId;
        if (_cursor.isNull(_cursorIndexOfTicketId)) {
          _tmpTicketId = null;
        } else {
          _tmpTicketId = _cursor.getLong(_cursorIndexOfTicketId);
        }
        _item.setTicketId(_tmpTicketId);
        final String _tmpType;
        _tmpType = _cursor.getString(_cursorIndexOfType);
        _item.setType(_tmpType);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
