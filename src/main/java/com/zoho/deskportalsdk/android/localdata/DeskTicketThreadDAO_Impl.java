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
import com.zoho.deskportalsdk.android.network.DeskTicketThreadResponse;
import java.lang.Long;
import java.lang.Override;
import java.lang.String;
import java.lang.SuppressWarnings;
import java.util.ArrayList;
import java.util.List;
import javax.annotation.processing.Generated;

@Generated("androidx.room.RoomProcessor")
@SuppressWarnings({"unchecked", "deprecation"})
public final class DeskTicketThreadDAO_Impl extends DeskTicketThreadDAO {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<DeskTicketThreadResponse> __insertionAdapterOfDeskTicketThreadResponse;

  private final EntityDeletionOrUpdateAdapter<DeskTicketThreadResponse> __updateAdapterOfDeskTicketThreadResponse;

  private final SharedSQLiteStatement __preparedStmtOfDeleteTicketThreads;

  private final SharedSQLiteStatement __preparedStmtOfDeleteTicketThreads_1;

  public DeskTicketThreadDAO_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfDeskTicketThreadResponse = new EntityInsertionAdapter<DeskTicketThreadResponse>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `DeskTicketThread` (`threadId`,`content`,`summary`,`direction`,`channel`,`fromEmailAddress`,`authorName`,`createdTime`,`attachmentCount`,`_id`,`ticketId`,`type`) VALUES (?,?,?,?,?,?,?,?,?,nullif(?, 0),?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DeskTicketThreadResponse value) {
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
        if (value.getSummary() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getSummary());
        }
        if (value.getDirection() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getDirection());
        }
        if (value.getChannel() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getChannel());
        }
        if (value.getFromEmailAddress() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getFromEmailAddress());
        }
        if (value.getAuthorName() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getAuthorName());
        }
        if (value.getCreatedTime() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getCreatedTime());
        }
        stmt.bindLong(9, value.getAttachmentCount());
        stmt.bindLong(10, value.getRowId());
        if (value.getTicketId() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindLong(11, value.getTicketId());
        }
        if (value.getType() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getType());
        }
      }
    };
    this.__updateAdapterOfDeskTicketThreadResponse = new EntityDeletionOrUpdateAdapter<DeskTicketThreadResponse>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR REPLACE `DeskTicketThread` SET `threadId` = ?,`content` = ?,`summary` = ?,`direction` = ?,`channel` = ?,`fromEmailAddress` = ?,`authorName` = ?,`createdTime` = ?,`attachmentCount` = ?,`_id` = ?,`ticketId` = ?,`type` = ? WHERE `_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DeskTicketThreadResponse value) {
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
        if (value.getSummary() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getSummary());
        }
        if (value.getDirection() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getDirection());
        }
        if (value.getChannel() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getChannel());
        }
        if (value.getFromEmailAddress() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getFromEmailAddress());
        }
        if (value.getAuthorName() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getAuthorName());
        }
        if (value.getCreatedTime() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getCreatedTime());
        }
        stmt.bindLong(9, value.getAttachmentCount());
        stmt.bindLong(10, value.getRowId());
        if (value.getTicketId() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindLong(11, value.getTicketId());
        }
        if (value.getType() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getType());
        }
        stmt.bindLong(13, value.getRowId());
      }
    };
    this.__preparedStmtOfDeleteTicketThreads = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM DeskTicketThread";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteTicketThreads_1 = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM DeskTicketThread WHERE ticketId = ?";
        return _query;
      }
    };
  }

  @Override
  public void insertTicketThread(final DeskTicketThreadResponse thread) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfDeskTicketThreadResponse.insert(thread);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertTicketThreads(final List<DeskTicketThreadResponse> threads) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfDeskTicketThreadResponse.insert(threads);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateTicketThread(final DeskTicketThreadResponse thread) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfDeskTicketThreadResponse.handle(thread);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void ticketThreadsSync(final long ticketId,
      final ArrayList<DeskTicketThreadResponse> threads) {
    __db.beginTransaction();
    try {
      DeskTicketThreadDAO_Impl.super.ticketThreadsSync(ticketId, threads);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteTicketThreads() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteTicketThreads.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteTicketThreads.release(_stmt);
    }
  }

  @Override
  public void deleteTicketThreads(final long ticketId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteTicketThreads_1.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, ticketId);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteTicketThreads_1.release(_stmt);
    }
  }

  @Override
  public DeskTicketThreadResponse getTicketThread(final Long threadId) {
    final String _sql = "SELECT * FROM DeskTicketThread WHERE threadId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (threadId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, threadId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "threadId");
      final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
      final int _cursorIndexOfSummary = CursorUtil.getColumnIndexOrThrow(_cursor, "summary");
      final int _cursorIndexOfDirection = CursorUtil.getColumnIndexOrThrow(_cursor, "direction");
      final int _cursorIndexOfChannel = CursorUtil.getColumnIndexOrThrow(_cursor, "channel");
      final int _cursorIndexOfFromEmailAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "fromEmailAddress");
      final int _cursorIndexOfAuthorName = CursorUtil.getColumnIndexOrThrow(_cursor, "authorName");
      final int _cursorIndexOfCreatedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "createdTime");
      final int _cursorIndexOfAttachmentCount = CursorUtil.getColumnIndexOrThrow(_cursor, "attachmentCount");
      final int _cursorIndexOfRowId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfTicketId = CursorUtil.getColumnIndexOrThrow(_cursor, "ticketId");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final DeskTicketThreadResponse _result;
      if(_cursor.moveToFirst()) {
        _result = new DeskTicketThreadResponse();
        final String _tmpId;
        _tmpId = _cursor.getString(_cursorIndexOfId);
        _result.setId(_tmpId);
        final String _tmpContent;
        _tmpContent = _cursor.getString(_cursorIndexOfContent);
        _result.setContent(_tmpContent);
        final String _tmpSummary;
        _tmpSummary = _cursor.getString(_cursorIndexOfSummary);
        _result.setSummary(_tmpSummary);
        final String _tmpDirection;
        _tmpDirection = _cursor.getString(_cursorIndexOfDirection);
        _result.setDirection(_tmpDirection);
        final String _tmpChannel;
        _tmpChannel = _cursor.getString(_cursorIndexOfChannel);
        _result.setChannel(_tmpChannel);
        final String _tmpFromEmailAddress;
        _tmpFromEmailAddress = _cursor.getString(_cursorIndexOfFromEmailAddress);
        _result.setFromEmailAddress(_tmpFromEmailAddress);
        final String _tmpAuthorName;
        _tmpAuthorName = _cursor.getString(_cursorIndexOfAuthorName);
        _result.setAuthorName(_tmpAuthorName);
        final String _tmpCreatedTime;
        _tmpCreatedTime = _cursor.getString(_cursorIndexOfCreatedTime);
        _result.setCreatedTime(_tmpCreatedTime);
        final int _tmpAttachmentCount;
        _tmpAttachmentCount = _cursor.getInt(_cursorIndexOfAttachmentCount);
        _result.setAttachmentCount(_tmpAttachmentCount);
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
  public List<DeskTicketThreadResponse> getTicketThreads(final long ticketId) {
    final String _sql = "SELECT * FROM DeskTicketThread WHERE ticketId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, ticketId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "threadId");
      final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
      final int _cursorIndexOfSummary = CursorUtil.getColumnIndexOrThrow(_cursor, "summary");
      final int _cursorIndexOfDirection = CursorUtil.getColumnIndexOrThrow(_cursor, "direction");
      final int _cursorIndexOfChannel = CursorUtil.getColumnIndexOrThrow(_cursor, "channel");
      final int _cursorIndexOfFromEmailAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "fromEmailAddress");
      final int _cursorIndexOfAuthorName = CursorUtil.getColumnIndexOrThrow(_cursor, "authorName");
      final int _cursorIndexOfCreatedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "createdTime");
      final int _cursorIndexOfAttachmentCount = CursorUtil.getColumnIndexOrThrow(_cursor, "attachmentCount");
      final int _cursorIndexOfRowId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfTicketId = CursorUtil.getColumnIndexOrThrow(_cursor, "ticketId");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final List<DeskTicketThreadResponse> _result = new ArrayList<DeskTicketThreadResponse>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final DeskTicketThreadResponse _item;
        _item = new DeskTicketThreadResponse();
        final String _tmpId;
        _tmpId = _cursor.getString(_cursorIndexOfId);
        _item.setId(_tmpId);
        final String _tmpContent;
        _tmpContent = _cursor.getString(_cursorIndexOfContent);
        _item.setContent(_tmpContent);
        final String _tmpSummary;
        _tmpSummary = _cursor.getString(_cursorIndexOfSummary);
        _item.setSummary(_tmpSummary);
        final String _tmpDirection;
        _tmpDirection = _cursor.getString(_cursorIndexOfDirection);
        _item.setDirection(_tmpDirection);
        final String _tmpChannel;
        _tmpChannel = _cursor.getString(_cursorIndexOfChannel);
        _item.setChannel(_tmpChannel);
        final String _tmpFromEmailAddress;
        _tmpFromEmailAddress = _cursor.getString(_cursorIndexOfFromEmailAddress);
        _item.setFromEmailAddress(_tmpFromEmailAddress);
        final String _tmpAuthorName;
        _tmpAuthorName = _cursor.getString(_cursorIndexOfAuthorName);
        _item.setAuthorName(_tmpAuthorName);
        final String _tmpCreatedTime;
        _tmpCreatedTime = _cursor.getString(_cursorIndexOfCreatedTime);
        _item.setCreatedTime(_tmpCreatedTime);
        final int _tmpAttachmentCount;
        _tmpAttachmentCount = _cursor.getInt(_cursorIndexOfAttachmentCount);
        _item.setAttachmentCount(_tmpAttachmentCount);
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
