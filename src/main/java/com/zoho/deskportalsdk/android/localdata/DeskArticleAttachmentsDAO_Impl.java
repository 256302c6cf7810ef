package com.zoho.deskportalsdk.android.localdata;

import android.database.Cursor;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;
import com.zoho.deskportalsdk.android.network.DeskAttachmentResponse;
import java.lang.Override;
import java.lang.String;
import java.lang.SuppressWarnings;
import java.util.ArrayList;
import java.util.List;
import javax.annotation.processing.Generated;

@Generated("androidx.room.RoomProcessor")
@SuppressWarnings({"unchecked", "deprecation"})
public final class DeskArticleAttachmentsDAO_Impl extends DeskArticleAttachmentsDAO {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<DeskAttachmentResponse> __insertionAdapterOfDeskAttachmentResponse;

  private final SharedSQLiteStatement __preparedStmtOfDeleteArticleAttachments;

  private final SharedSQLiteStatement __preparedStmtOfDeleteArticleAttachments_1;

  public DeskArticleAttachmentsDAO_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfDeskAttachmentResponse = new EntityInsertionAdapter<DeskAttachmentResponse>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `ArticleAttachments` (`_id`,`articleId`,`attachmentId`,`size`,`name`) VALUES (nullif(?, 0),?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DeskAttachmentResponse value) {
        stmt.bindLong(1, value.getRowId());
        stmt.bindLong(2, value.getArticleId());
        if (value.getId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getId());
        }
        stmt.bindLong(4, value.getSize());
        if (value.getName() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getName());
        }
      }
    };
    this.__preparedStmtOfDeleteArticleAttachments = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM ArticleAttachments";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteArticleAttachments_1 = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM ArticleAttachments WHERE articleId = ?";
        return _query;
      }
    };
  }

  @Override
  public void insertArticleAttachments(final List<DeskAttachmentResponse> attachments) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfDeskAttachmentResponse.insert(attachments);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void articleAttachmentsSync(final long articleId,
      final ArrayList<DeskAttachmentResponse> attachments) {
    __db.beginTransaction();
    try {
      DeskArticleAttachmentsDAO_Impl.super.articleAttachmentsSync(articleId, attachments);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteArticleAttachments() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteArticleAttachments.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteArticleAttachments.release(_stmt);
    }
  }

  @Override
  public void deleteArticleAttachments(final long articleId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteArticleAttachments_1.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, articleId);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteArticleAttachments_1.release(_stmt);
    }
  }

  @Override
  public List<DeskAttachmentResponse> getArticleAttchments(final long articleId) {
    final String _sql = "SELECT * FROM ArticleAttachments WHERE articleId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, articleId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfRowId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfArticleId = CursorUtil.getColumnIndexOrThrow(_cursor, "articleId");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "attachmentId");
      final int _cursorIndexOfSize = CursorUtil.getColumnIndexOrThrow(_cursor, "size");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final List<DeskAttachmentResponse> _result = new ArrayList<DeskAttachmentResponse>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final DeskAttachmentResponse _item;
        _item = new DeskAttachmentResponse();
        final int _tmpRowId;
        _tmpRowId = _cursor.getInt(_cursorIndexOfRowId);
        _item.setRowId(_tmpRowId);
        final long _tmpArticleId;
        _tmpArticleId = _cursor.getLong(_cursorIndexOfArticleId);
        _item.setArticleId(_tmpArticleId);
        final String _tmpId;
        _tmpId = _cursor.getString(_cursorIndexOfId);
        _item.setId(_tmpId);
        final long _tmpSize;
        _tmpSize = _cursor.getLong(_cursorIndexOfSize);
        _item.setSize(_tmpSize);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        _item.setName(_tmpName);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
