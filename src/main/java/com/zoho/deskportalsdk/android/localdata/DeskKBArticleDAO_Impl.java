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
import com.zoho.deskportalsdk.android.network.DeskSolutionResponse;
import java.lang.Override;
import java.lang.String;
import java.lang.SuppressWarnings;
import java.util.ArrayList;
import java.util.List;
import javax.annotation.processing.Generated;

@Generated("androidx.room.RoomProcessor")
@SuppressWarnings({"unchecked", "deprecation"})
public final class DeskKBArticleDAO_Impl extends DeskKBArticleDAO {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<DeskSolutionResponse> __insertionAdapterOfDeskSolutionResponse;

  private final EntityDeletionOrUpdateAdapter<DeskSolutionResponse> __updateAdapterOfDeskSolutionResponse;

  private final SharedSQLiteStatement __preparedStmtOfDeleteKBArticles;

  private final SharedSQLiteStatement __preparedStmtOfDeleteKBArticles_1;

  public DeskKBArticleDAO_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfDeskSolutionResponse = new EntityInsertionAdapter<DeskSolutionResponse>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `KBArticles` (`_id`,`articleId`,`categoryId`,`title`,`summary`,`answer`,`permalink`,`createdTime`,`modifiedTime`,`likeCount`,`dislikeCount`,`likeOrDislike`,`isVoted`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DeskSolutionResponse value) {
        stmt.bindLong(1, value.getRowId());
        stmt.bindLong(2, value.getId());
        stmt.bindLong(3, value.getCategoryId());
        if (value.getTitle() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getTitle());
        }
        if (value.getSummary() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getSummary());
        }
        if (value.getAnswer() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getAnswer());
        }
        if (value.getPermalink() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getPermalink());
        }
        if (value.getCreatedTime() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getCreatedTime());
        }
        if (value.getModifiedTime() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getModifiedTime());
        }
        stmt.bindLong(10, value.getLikeCount());
        stmt.bindLong(11, value.getDislikeCount());
        stmt.bindLong(12, value.getLikeOrDislike());
        final int _tmp;
        _tmp = value.isVoted() ? 1 : 0;
        stmt.bindLong(13, _tmp);
      }
    };
    this.__updateAdapterOfDeskSolutionResponse = new EntityDeletionOrUpdateAdapter<DeskSolutionResponse>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `KBArticles` SET `_id` = ?,`articleId` = ?,`categoryId` = ?,`title` = ?,`summary` = ?,`answer` = ?,`permalink` = ?,`createdTime` = ?,`modifiedTime` = ?,`likeCount` = ?,`dislikeCount` = ?,`likeOrDislike` = ?,`isVoted` = ? WHERE `_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DeskSolutionResponse value) {
        stmt.bindLong(1, value.getRowId());
        stmt.bindLong(2, value.getId());
        stmt.bindLong(3, value.getCategoryId());
        if (value.getTitle() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getTitle());
        }
        if (value.getSummary() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getSummary());
        }
        if (value.getAnswer() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getAnswer());
        }
        if (value.getPermalink() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getPermalink());
        }
        if (value.getCreatedTime() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getCreatedTime());
        }
        if (value.getModifiedTime() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getModifiedTime());
        }
        stmt.bindLong(10, value.getLikeCount());
        stmt.bindLong(11, value.getDislikeCount());
        stmt.bindLong(12, value.getLikeOrDislike());
        final int _tmp;
        _tmp = value.isVoted() ? 1 : 0;
        stmt.bindLong(13, _tmp);
        stmt.bindLong(14, value.getRowId());
      }
    };
    this.__preparedStmtOfDeleteKBArticles = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM KBArticles";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteKBArticles_1 = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM KBArticles WHERE categoryId = ?";
        return _query;
      }
    };
  }

  @Override
  public void insertKBArticle(final DeskSolutionResponse article) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfDeskSolutionResponse.insert(article);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertKBArticles(final List<DeskSolutionResponse> articles) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfDeskSolutionResponse.insert(articles);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int updateKBArticle(final DeskSolutionResponse article) {
    __db.assertNotSuspendingTransaction();
    int _total = 0;
    __db.beginTransaction();
    try {
      _total +=__updateAdapterOfDeskSolutionResponse.handle(article);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void articlesSync(final long categoryId, final ArrayList<DeskSolutionResponse> articles) {
    __db.beginTransaction();
    try {
      DeskKBArticleDAO_Impl.super.articlesSync(categoryId, articles);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteKBArticles() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteKBArticles.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteKBArticles.release(_stmt);
    }
  }

  @Override
  public void deleteKBArticles(final long categoryId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteKBArticles_1.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, categoryId);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteKBArticles_1.release(_stmt);
    }
  }

  @Override
  public DeskSolutionResponse getKBArticle(final long articleId) {
    final String _sql = "SELECT * FROM KBArticles WHERE articleId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, articleId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfRowId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "articleId");
      final int _cursorIndexOfCategoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "categoryId");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfSummary = CursorUtil.getColumnIndexOrThrow(_cursor, "summary");
      final int _cursorIndexOfAnswer = CursorUtil.getColumnIndexOrThrow(_cursor, "answer");
      final int _cursorIndexOfPermalink = CursorUtil.getColumnIndexOrThrow(_cursor, "permalink");
      final int _cursorIndexOfCreatedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "createdTime");
      final int _cursorIndexOfModifiedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "modifiedTime");
      final int _cursorIndexOfLikeCount = CursorUtil.getColumnIndexOrThrow(_cursor, "likeCount");
      final int _cursorIndexOfDislikeCount = CursorUtil.getColumnIndexOrThrow(_cursor, "dislikeCount");
      final int _cursorIndexOfLikeOrDislike = CursorUtil.getColumnIndexOrThrow(_cursor, "likeOrDislike");
      final int _cursorIndexOfIsVoted = CursorUtil.getColumnIndexOrThrow(_cursor, "isVoted");
      final DeskSolutionResponse _result;
      if(_cursor.moveToFirst()) {
        _result = new DeskSolutionResponse();
        final int _tmpRowId;
        _tmpRowId = _cursor.getInt(_cursorIndexOfRowId);
        _result.setRowId(_tmpRowId);
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _result.setId(_tmpId);
        final long _tmpCategoryId;
        _tmpCategoryId = _cursor.getLong(_cursorIndexOfCategoryId);
        _result.setCategoryId(_tmpCategoryId);
        final String _tmpTitle;
        _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        _result.setTitle(_tmpTitle);
        final String _tmpSummary;
        _tmpSummary = _cursor.getString(_cursorIndexOfSummary);
        _result.setSummary(_tmpSummary);
        final String _tmpAnswer;
        _tmpAnswer = _cursor.getString(_cursorIndexOfAnswer);
        _result.setAnswer(_tmpAnswer);
        final String _tmpPermalink;
        _tmpPermalink = _cursor.getString(_cursorIndexOfPermalink);
        _result.setPermalink(_tmpPermalink);
        final String _tmpCreatedTime;
        _tmpCreatedTime = _cursor.getString(_cursorIndexOfCreatedTime);
        _result.setCreatedTime(_tmpCreatedTime);
        final String _tmpModifiedTime;
        _tmpModifiedTime = _cursor.getString(_cursorIndexOfModifiedTime);
        _result.setModifiedTime(_tmpModifiedTime);
        final int _tmpLikeCount;
        _tmpLikeCount = _cursor.getInt(_cursorIndexOfLikeCount);
        _result.setLikeCount(_tmpLikeCount);
        final int _tmpDislikeCount;
        _tmpDislikeCount = _cursor.getInt(_cursorIndexOfDislikeCount);
        _result.setDislikeCount(_tmpDislikeCount);
        final int _tmpLikeOrDislike;
        _tmpLikeOrDislike = _cursor.getInt(_cursorIndexOfLikeOrDislike);
        _result.setLikeOrDislike(_tmpLikeOrDislike);
        final boolean _tmpIsVoted;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsVoted);
        _tmpIsVoted = _tmp != 0;
        _result.setIsVoted(_tmpIsVoted);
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
  public List<DeskSolutionResponse> getKBArticles(final long categoryId) {
    final String _sql = "SELECT * FROM KBArticles WHERE categoryId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, categoryId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfRowId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "articleId");
      final int _cursorIndexOfCategoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "categoryId");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfSummary = CursorUtil.getColumnIndexOrThrow(_cursor, "summary");
      final int _cursorIndexOfAnswer = CursorUtil.getColumnIndexOrThrow(_cursor, "answer");
      final int _cursorIndexOfPermalink = CursorUtil.getColumnIndexOrThrow(_cursor, "permalink");
      final int _cursorIndexOfCreatedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "createdTime");
      final int _cursorIndexOfModifiedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "modifiedTime");
      final int _cursorIndexOfLikeCount = CursorUtil.getColumnIndexOrThrow(_cursor, "likeCount");
      final int _cursorIndexOfDislikeCount = CursorUtil.getColumnIndexOrThrow(_cursor, "dislikeCount");
      final int _cursorIndexOfLikeOrDislike = CursorUtil.getColumnIndexOrThrow(_cursor, "likeOrDislike");
      final int _cursorIndexOfIsVoted = CursorUtil.getColumnIndexOrThrow(_cursor, "isVoted");
      final List<DeskSolutionResponse> _result = new ArrayList<DeskSolutionResponse>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final DeskSolutionResponse _item;
        _item = new DeskSolutionResponse();
        final int _tmpRowId;
        _tmpRowId = _cursor.getInt(_cursorIndexOfRowId);
        _item.setRowId(_tmpRowId);
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _item.setId(_tmpId);
        final long _tmpCategoryId;
        _tmpCategoryId = _cursor.getLong(_cursorIndexOfCategoryId);
        _item.setCategoryId(_tmpCategoryId);
        final String _tmpTitle;
        _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        _item.setTitle(_tmpTitle);
        final String _tmpSummary;
        _tmpSummary = _cursor.getString(_cursorIndexOfSummary);
        _item.setSummary(_tmpSummary);
        final String _tmpAnswer;
        _tmpAnswer = _cursor.getString(_cursorIndexOfAnswer);
        _item.setAnswer(_tmpAnswer);
        final String _tmpPermalink;
        _tmpPermalink = _cursor.getString(_cursorIndexOfPermalink);
        _item.setPermalink(_tmpPermalink);
        final String _tmpCreatedTime;
        _tmpCreatedTime = _cursor.getString(_cursorIndexOfCreatedTime);
        _item.setCreatedTime(_tmpCreatedTime);
        final String _tmpModifiedTime;
        _tmpModifiedTime = _cursor.getString(_cursorIndexOfModifiedTime);
        _item.setModifiedTime(_tmpModifiedTime);
        final int _tmpLikeCount;
        _tmpLikeCount = _cursor.getInt(_cursorIndexOfLikeCount);
        _item.setLikeCount(_tmpLikeCount);
        final int _tmpDislikeCount;
        _tmpDislikeCount = _cursor.getInt(_cursorIndexOfDislikeCount);
        _item.setDislikeCount(_tmpDislikeCount);
        final int _tmpLikeOrDislike;
        _tmpLikeOrDislike = _cursor.getInt(_cursorIndexOfLikeOrDislike);
        _item.setLikeOrDislike(_tmpLikeOrDislike);
        final boolean _tmpIsVoted;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsVoted);
        _tmpIsVoted = _tmp != 0;
        _item.setIsVoted(_tmpIsVoted);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<DeskSolutionResponse> searchArticles(final String searchKey) {
    final String _sql = "SELECT * FROM KBArticles WHERE title LIKE ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (searchKey == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, searchKey);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfRowId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "articleId");
      final int _cursorIndexOfCategoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "categoryId");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfSummary = CursorUtil.getColumnIndexOrThrow(_cursor, "summary");
      final int _cursorIndexOfAnswer = CursorUtil.getColumnIndexOrThrow(_cursor, "answer");
      final int _cursorIndexOfPermalink = CursorUtil.getColumnIndexOrThrow(_cursor, "permalink");
      final int _cursorIndexOfCreatedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "createdTime");
      final int _cursorIndexOfModifiedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "modifiedTime");
      final int _cursorIndexOfLikeCount = CursorUtil.getColumnIndexOrThrow(_cursor, "likeCount");
      final int _cursorIndexOfDislikeCount = CursorUtil.getColumnIndexOrThrow(_cursor, "dislikeCount");
      final int _cursorIndexOfLikeOrDislike = CursorUtil.getColumnIndexOrThrow(_cursor, "likeOrDislike");
      final int _cursorIndexOfIsVoted = CursorUtil.getColumnIndexOrThrow(_cursor, "isVoted");
      final List<DeskSolutionResponse> _result = new ArrayList<DeskSolutionResponse>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final DeskSolutionResponse _item;
        _item = new DeskSolutionResponse();
        final int _tmpRowId;
        _tmpRowId = _cursor.getInt(_cursorIndexOfRowId);
        _item.setRowId(_tmpRowId);
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _item.setId(_tmpId);
        final long _tmpCategoryId;
        _tmpCategoryId = _cursor.getLong(_cursorIndexOfCategoryId);
        _item.setCategoryId(_tmpCategoryId);
        final String _tmpTitle;
        _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        _item.setTitle(_tmpTitle);
        final String _tmpSummary;
        _tmpSummary = _cursor.getString(_cursorIndexOfSummary);
        _item.setSummary(_tmpSummary);
        final String _tmpAnswer;
        _tmpAnswer = _cursor.getString(_cursorIndexOfAnswer);
        _item.setAnswer(_tmpAnswer);
        final String _tmpPermalink;
        _tmpPermalink = _cursor.getString(_cursorIndexOfPermalink);
        _item.setPermalink(_tmpPermalink);
        final String _tmpCreatedTime;
        _tmpCreatedTime = _cursor.getString(_cursorIndexOfCreatedTime);
        _item.setCreatedTime(_tmpCreatedTime);
        final String _tmpModifiedTime;
        _tmpModifiedTime = _cursor.getString(_cursorIndexOfModifiedTime);
        _item.setModifiedTime(_tmpModifiedTime);
        final int _tmpLikeCount;
        _tmpLikeCount = _cursor.getInt(_cursorIndexOfLikeCount);
        _item.setLikeCount(_tmpLikeCount);
        final int _tmpDislikeCount;
        _tmpDislikeCount = _cursor.getInt(_cursorIndexOfDislikeCount);
        _item.setDislikeCount(_tmpDislikeCount);
        final int _tmpLikeOrDislike;
        _tmpLikeOrDislike = _cursor.getInt(_cursorIndexOfLikeOrDislike);
        _item.setLikeOrDislike(_tmpLikeOrDislike);
        final boolean _tmpIsVoted;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsVoted);
        _tmpIsVoted = _tmp != 0;
        _item.setIsVoted(_tmpIsVoted);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<DeskSolutionResponse> getRelatedArticles(final long categoryId, final String k1) {
    final String _sql = "SELECT * FROM KBArticles WHERE categoryId != ? AND title LIKE ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, categoryId);
    _argIndex = 2;
    if (k1 == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, k1);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfRowId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "articleId");
      final int _cursorIndexOfCategoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "categoryId");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfSummary = CursorUtil.getColumnIndexOrThrow(_cursor, "summary");
      final int _cursorIndexOfAnswer = CursorUtil.getColumnIndexOrThrow(_cursor, "answer");
      final int _cursorIndexOfPermalink = CursorUtil.getColumnIndexOrThrow(_cursor, "permalink");
      final int _cursorIndexOfCreatedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "createdTime");
      final int _cursorIndexOfModifiedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "modifiedTime");
      final int _cursorIndexOfLikeCount = CursorUtil.getColumnIndexOrThrow(_cursor, "likeCount");
      final int _cursorIndexOfDislikeCount = CursorUtil.getColumnIndexOrThrow(_cursor, "dislikeCount");
      final int _cursorIndexOfLikeOrDislike = CursorUtil.getColumnIndexOrThrow(_cursor, "likeOrDislike");
      final int _cursorIndexOfIsVoted = CursorUtil.getColumnIndexOrThrow(_cursor, "isVoted");
      final List<DeskSolutionResponse> _result = new ArrayList<DeskSolutionResponse>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final DeskSolutionResponse _item;
        _item = new DeskSolutionResponse();
        final int _tmpRowId;
        _tmpRowId = _cursor.getInt(_cursorIndexOfRowId);
        _item.setRowId(_tmpRowId);
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _item.setId(_tmpId);
        final long _tmpCategoryId;
        _tmpCategoryId = _cursor.getLong(_cursorIndexOfCategoryId);
        _item.setCategoryId(_tmpCategoryId);
        final String _tmpTitle;
        _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        _item.setTitle(_tmpTitle);
        final String _tmpSummary;
        _tmpSummary = _cursor.getString(_cursorIndexOfSummary);
        _item.setSummary(_tmpSummary);
        final String _tmpAnswer;
        _tmpAnswer = _cursor.getString(_cursorIndexOfAnswer);
        _item.setAnswer(_tmpAnswer);
        final String _tmpPermalink;
        _tmpPermalink = _cursor.getString(_cursorIndexOfPermalink);
        _item.setPermalink(_tmpPermalink);
        final String _tmpCreatedTime;
        _tmpCreatedTime = _cursor.getString(_cursorIndexOfCreatedTime);
        _item.setCreatedTime(_tmpCreatedTime);
        final String _tmpModifiedTime;
        _tmpModifiedTime = _cursor.getString(_cursorIndexOfModifiedTime);
        _item.setModifiedTime(_tmpModifiedTime);
        final int _tmpLikeCount;
        _tmpLikeCount = _cursor.getInt(_cursorIndexOfLikeCount);
        _item.setLikeCount(_tmpLikeCount);
        final int _tmpDislikeCount;
        _tmpDislikeCount = _cursor.getInt(_cursorIndexOfDislikeCount);
        _item.setDislikeCount(_tmpDislikeCount);
        final int _tmpLikeOrDislike;
        _tmpLikeOrDislike = _cursor.getInt(_cursorIndexOfLikeOrDislike);
        _item.setLikeOrDislike(_tmpLikeOrDislike);
        final boolean _tmpIsVoted;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsVoted);
        _tmpIsVoted = _tmp != 0;
        _item.setIsVoted(_tmpIsVoted);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<DeskSolutionResponse> getRelatedArticles(final long categoryId, final String k1,
      final String k2) {
    final String _sql = "SELECT * FROM KBArticles WHERE categoryId != ? AND (title LIKE ? OR title LIKE ?)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, categoryId);
    _argIndex = 2;
    if (k1 == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, k1);
    }
    _argIndex = 3;
    if (k2 == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, k2);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfRowId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "articleId");
      final int _cursorIndexOfCategoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "categoryId");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfSummary = CursorUtil.getColumnIndexOrThrow(_cursor, "summary");
      final int _cursorIndexOfAnswer = CursorUtil.getColumnIndexOrThrow(_cursor, "answer");
      final int _cursorIndexOfPermalink = CursorUtil.getColumnIndexOrThrow(_cursor, "permalink");
      final int _cursorIndexOfCreatedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "createdTime");
      final int _cursorIndexOfModifiedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "modifiedTime");
      final int _cursorIndexOfLikeCount = CursorUtil.getColumnIndexOrThrow(_cursor, "likeCount");
      final int _cursorIndexOfDislikeCount = CursorUtil.getColumnIndexOrThrow(_cursor, "dislikeCount");
      final int _cursorIndexOfLikeOrDislike = CursorUtil.getColumnIndexOrThrow(_cursor, "likeOrDislike");
      final int _cursorIndexOfIsVoted = CursorUtil.getColumnIndexOrThrow(_cursor, "isVoted");
      final List<DeskSolutionResponse> _result = new ArrayList<DeskSolutionResponse>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final DeskSolutionResponse _item;
        _item = new DeskSolutionResponse();
        final int _tmpRowId;
        _tmpRowId = _cursor.getInt(_cursorIndexOfRowId);
        _item.setRowId(_tmpRowId);
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _item.setId(_tmpId);
        final long _tmpCategoryId;
        _tmpCategoryId = _cursor.getLong(_cursorIndexOfCategoryId);
        _item.setCategoryId(_tmpCategoryId);
        final String _tmpTitle;
        _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        _item.setTitle(_tmpTitle);
        final String _tmpSummary;
        _tmpSummary = _cursor.getString(_cursorIndexOfSummary);
        _item.setSummary(_tmpSummary);
        final String _tmpAnswer;
        _tmpAnswer = _cursor.getString(_cursorIndexOfAnswer);
        _item.setAnswer(_tmpAnswer);
        final String _tmpPermalink;
        _tmpPermalink = _cursor.getString(_cursorIndexOfPermalink);
        _item.setPermalink(_tmpPermalink);
        final String _tmpCreatedTime;
        _tmpCreatedTime = _cursor.getString(_cursorIndexOfCreatedTime);
        _item.setCreatedTime(_tmpCreatedTime);
        final String _tmpModifiedTime;
        _tmpModifiedTime = _cursor.getString(_cursorIndexOfModifiedTime);
        _item.setModifiedTime(_tmpModifiedTime);
        final int _tmpLikeCount;
        _tmpLikeCount = _cursor.getInt(_cursorIndexOfLikeCount);
        _item.setLikeCount(_tmpLikeCount);
        final int _tmpDislikeCount;
        _tmpDislikeCount = _cursor.getInt(_cursorIndexOfDislikeCount);
        _item.setDislikeCount(_tmpDislikeCount);
        final int _tmpLikeOrDislike;
        _tmpLikeOrDislike = _cursor.getInt(_cursorIndexOfLikeOrDislike);
        _item.setLikeOrDislike(_tmpLikeOrDislike);
        final boolean _tmpIsVoted;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsVoted);
        _tmpIsVoted = _tmp != 0;
        _item.setIsVoted(_tmpIsVoted);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<DeskSolutionResponse> getRelatedArticles(final long categoryId, final String k1,
      final String k2, final String k3) {
    final String _sql = "SELECT * FROM KBArticles WHERE categoryId != ? AND (title LIKE ? OR title LIKE ? OR title LIKE ?)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 4);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, categoryId);
    _argIndex = 2;
    if (k1 == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, k1);
    }
    _argIndex = 3;
    if (k2 == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, k2);
    }
    _argIndex = 4;
    if (k3 == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, k3);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfRowId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "articleId");
      final int _cursorIndexOfCategoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "categoryId");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfSummary = CursorUtil.getColumnIndexOrThrow(_cursor, "summary");
      final int _cursorIndexOfAnswer = CursorUtil.getColumnIndexOrThrow(_cursor, "answer");
      final int _cursorIndexOfPermalink = CursorUtil.getColumnIndexOrThrow(_cursor, "permalink");
      final int _cursorIndexOfCreatedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "createdTime");
      final int _cursorIndexOfModifiedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "modifiedTime");
      final int _cursorIndexOfLikeCount = CursorUtil.getColumnIndexOrThrow(_cursor, "likeCount");
      final int _cursorIndexOfDislikeCount = CursorUtil.getColumnIndexOrThrow(_cursor, "dislikeCount");
      final int _cursorIndexOfLikeOrDislike = CursorUtil.getColumnIndexOrThrow(_cursor, "likeOrDislike");
      final int _cursorIndexOfIsVoted = CursorUtil.getColumnIndexOrThrow(_cursor, "isVoted");
      final List<DeskSolutionResponse> _result = new ArrayList<DeskSolutionResponse>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final DeskSolutionResponse _item;
        _item = new DeskSolutionResponse();
        final int _tmpRowId;
        _tmpRowId = _cursor.getInt(_cursorIndexOfRowId);
        _item.setRowId(_tmpRowId);
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _item.setId(_tmpId);
        final long _tmpCategoryId;
        _tmpCategoryId = _cursor.getLong(_cursorIndexOfCategoryId);
        _item.setCategoryId(_tmpCategoryId);
        final String _tmpTitle;
        _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        _item.setTitle(_tmpTitle);
        final String _tmpSummary;
        _tmpSummary = _cursor.getString(_cursorIndexOfSummary);
        _item.setSummary(_tmpSummary);
        final String _tmpAnswer;
        _tmpAnswer = _cursor.getString(_cursorIndexOfAnswer);
        _item.setAnswer(_tmpAnswer);
        final String _tmpPermalink;
        _tmpPermalink = _cursor.getString(_cursorIndexOfPermalink);
        _item.setPermalink(_tmpPermalink);
        final String _tmpCreatedTime;
        _tmpCreatedTime = _cursor.getString(_cursorIndexOfCreatedTime);
        _item.setCreatedTime(_tmpCreatedTime);
        final String _tmpModifiedTime;
        _tmpModifiedTime = _cursor.getString(_cursorIndexOfModifiedTime);
        _item.setModifiedTime(_tmpModifiedTime);
        final int _tmpLikeCount;
        _tmpLikeCount = _cursor.getInt(_cursorIndexOfLikeCount);
        _item.setLikeCount(_tmpLikeCount);
        final int _tmpDislikeCount;
        _tmpDislikeCount = _cursor.getInt(_cursorIndexOfDislikeCount);
        _item.setDislikeCount(_tmpDislikeCount);
        final int _tmpLikeOrDislike;
        _tmpLikeOrDislike = _cursor.getInt(_cursorIndexOfLikeOrDislike);
        _item.setLikeOrDislike(_tmpLikeOrDislike);
        final boolean _tmpIsVoted;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsVoted);
        _tmpIsVoted = _tmp != 0;
        _item.setIsVoted(_tmpIsVoted);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<DeskSolutionResponse> getRelatedArticles(final long categoryId, final String k1,
      final String k2, final String k3, final String k4) {
    final String _sql = "SELECT * FROM KBArticles WHERE categoryId != ? AND (title LIKE ? OR title LIKE ? OR title LIKE ? OR title LIKE ?)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 5);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, categoryId);
    _argIndex = 2;
    if (k1 == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, k1);
    }
    _argIndex = 3;
    if (k2 == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, k2);
    }
    _argIndex = 4;
    if (k3 == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, k3);
    }
    _argIndex = 5;
    if (k4 == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, k4);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfRowId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "articleId");
      final int _cursorIndexOfCategoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "categoryId");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfSummary = CursorUtil.getColumnIndexOrThrow(_cursor, "summary");
      final int _cursorIndexOfAnswer = CursorUtil.getColumnIndexOrThrow(_cursor, "answer");
      final int _cursorIndexOfPermalink = CursorUtil.getColumnIndexOrThrow(_cursor, "permalink");
      final int _cursorIndexOfCreatedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "createdTime");
      final int _cursorIndexOfModifiedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "modifiedTime");
      final int _cursorIndexOfLikeCount = CursorUtil.getColumnIndexOrThrow(_cursor, "likeCount");
      final int _cursorIndexOfDislikeCount = CursorUtil.getColumnIndexOrThrow(_cursor, "dislikeCount");
      final int _cursorIndexOfLikeOrDislike = CursorUtil.getColumnIndexOrThrow(_cursor, "likeOrDislike");
      final int _cursorIndexOfIsVoted = CursorUtil.getColumnIndexOrThrow(_cursor, "isVoted");
      final List<DeskSolutionResponse> _result = new ArrayList<DeskSolutionResponse>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final DeskSolutionResponse _item;
        _item = new DeskSolutionResponse();
        final int _tmpRowId;
        _tmpRowId = _cursor.getInt(_cursorIndexOfRowId);
        _item.setRowId(_tmpRowId);
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _item.setId(_tmpId);
        final long _tmpCategoryId;
        _tmpCategoryId = _cursor.getLong(_cursorIndexOfCategoryId);
        _item.setCategoryId(_tmpCategoryId);
        final String _tmpTitle;
        _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        _item.setTitle(_tmpTitle);
        final String _tmpSummary;
        _tmpSummary = _cursor.getString(_cursorIndexOfSummary);
        _item.setSummary(_tmpSummary);
        final String _tmpAnswer;
        _tmpAnswer = _cursor.getString(_cursorIndexOfAnswer);
        _item.setAnswer(_tmpAnswer);
        final String _tmpPermalink;
        _tmpPermalink = _cursor.getString(_cursorIndexOfPermalink);
        _item.setPermalink(_tmpPermalink);
        final String _tmpCreatedTime;
        _tmpCreatedTime = _cursor.getString(_cursorIndexOfCreatedTime);
        _item.setCreatedTime(_tmpCreatedTime);
        final String _tmpModifiedTime;
        _tmpModifiedTime = _cursor.getString(_cursorIndexOfModifiedTime);
        _item.setModifiedTime(_tmpModifiedTime);
        final int _tmpLikeCount;
        _tmpLikeCount = _cursor.getInt(_cursorIndexOfLikeCount);
        _item.setLikeCount(_tmpLikeCount);
        final int _tmpDislikeCount;
        _tmpDislikeCount = _cursor.getInt(_cursorIndexOfDislikeCount);
        _item.setDislikeCount(_tmpDislikeCount);
        final int _tmpLikeOrDislike;
        _tmpLikeOrDislike = _cursor.getInt(_cursorIndexOfLikeOrDislike);
        _item.setLikeOrDislike(_tmpLikeOrDislike);
        final boolean _tmpIsVoted;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsVoted);
        _tmpIsVoted = _tmp != 0;
        _item.setIsVoted(_tmpIsVoted);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<DeskSolutionResponse> getRelatedArticles(final long categoryId, final String k1,
      final String k2, final String k3, final String k4, final String k5) {
    final String _sql = "SELECT * FROM KBArticles WHERE categoryId != ? AND (title LIKE ? OR title LIKE ? OR title LIKE ? OR title LIKE ? OR title LIKE ?)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 6);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, categoryId);
    _argIndex = 2;
    if (k1 == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, k1);
    }
    _argIndex = 3;
    if (k2 == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, k2);
    }
    _argIndex = 4;
    if (k3 == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, k3);
    }
    _argIndex = 5;
    if (k4 == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, k4);
    }
    _argIndex = 6;
    if (k5 == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, k5);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfRowId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "articleId");
      final int _cursorIndexOfCategoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "categoryId");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfSummary = CursorUtil.getColumnIndexOrThrow(_cursor, "summary");
      final int _cursorIndexOfAnswer = CursorUtil.getColumnIndexOrThrow(_cursor, "answer");
      final int _cursorIndexOfPermalink = CursorUtil.getColumnIndexOrThrow(_cursor, "permalink");
      final int _cursorIndexOfCreatedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "createdTime");
      final int _cursorIndexOfModifiedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "modifiedTime");
      final int _cursorIndexOfLikeCount = CursorUtil.getColumnIndexOrThrow(_cursor, "likeCount");
      final int _cursorIndexOfDislikeCount = CursorUtil.getColumnIndexOrThrow(_cursor, "dislikeCount");
      final int _cursorIndexOfLikeOrDislike = CursorUtil.getColumnIndexOrThrow(_cursor, "likeOrDislike");
      final int _cursorIndexOfIsVoted = CursorUtil.getColumnIndexOrThrow(_cursor, "isVoted");
      final List<DeskSolutionResponse> _result = new ArrayList<DeskSolutionResponse>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final DeskSolutionResponse _item;
        _item = new DeskSolutionResponse();
        final int _tmpRowId;
        _tmpRowId = _cursor.getInt(_cursorIndexOfRowId);
        _item.setRowId(_tmpRowId);
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _item.setId(_tmpId);
        final long _tmpCategoryId;
        _tmpCategoryId = _cursor.getLong(_cursorIndexOfCategoryId);
        _item.setCategoryId(_tmpCategoryId);
        final String _tmpTitle;
        _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        _item.setTitle(_tmpTitle);
        final String _tmpSummary;
        _tmpSummary = _cursor.getString(_cursorIndexOfSummary);
        _item.setSummary(_tmpSummary);
        final String _tmpAnswer;
        _tmpAnswer = _cursor.getString(_cursorIndexOfAnswer);
        _item.setAnswer(_tmpAnswer);
        final String _tmpPermalink;
        _tmpPermalink = _cursor.getString(_cursorIndexOfPermalink);
        _item.setPermalink(_tmpPermalink);
        final String _tmpCreatedTime;
        _tmpCreatedTime = _cursor.getString(_cursorIndexOfCreatedTime);
        _item.setCreatedTime(_tmpCreatedTime);
        final String _tmpModifiedTime;
        _tmpModifiedTime = _cursor.getString(_cursorIndexOfModifiedTime);
        _item.setModifiedTime(_tmpModifiedTime);
        final int _tmpLikeCount;
        _tmpLikeCount = _cursor.getInt(_cursorIndexOfLikeCount);
        _item.setLikeCount(_tmpLikeCount);
        final int _tmpDislikeCount;
        _tmpDislikeCount = _cursor.getInt(_cursorIndexOfDislikeCount);
        _item.setDislikeCount(_tmpDislikeCount);
        final int _tmpLikeOrDislike;
        _tmpLikeOrDislike = _cursor.getInt(_cursorIndexOfLikeOrDislike);
        _item.setLikeOrDislike(_tmpLikeOrDislike);
        final boolean _tmpIsVoted;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsVoted);
        _tmpIsVoted = _tmp != 0;
        _item.setIsVoted(_tmpIsVoted);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
