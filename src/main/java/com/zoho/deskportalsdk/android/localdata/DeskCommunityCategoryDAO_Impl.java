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
import com.zoho.deskportalsdk.android.network.DeskCommunityResponse;
import java.lang.Long;
import java.lang.Override;
import java.lang.String;
import java.lang.SuppressWarnings;
import java.util.ArrayList;
import java.util.List;
import javax.annotation.processing.Generated;

@Generated("androidx.room.RoomProcessor")
@SuppressWarnings({"unchecked", "deprecation"})
public final class DeskCommunityCategoryDAO_Impl extends DeskCommunityCategoryDAO {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<DeskCommunityResponse> __insertionAdapterOfDeskCommunityResponse;

  private final EntityDeletionOrUpdateAdapter<DeskCommunityResponse> __updateAdapterOfDeskCommunityResponse;

  private final SharedSQLiteStatement __preparedStmtOfDeleteCommunityCategories;

  public DeskCommunityCategoryDAO_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfDeskCommunityResponse = new EntityInsertionAdapter<DeskCommunityResponse>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `DeskCommunityCategory` (`_id`,`isFollowing`,`photoUrl`,`lock`,`name`,`desc`,`postCount`,`parentId`,`categoryId`,`commentCount`,`forumCount`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DeskCommunityResponse value) {
        stmt.bindLong(1, value.getRowId());
        final int _tmp;
        _tmp = value.getIsFollowing() ? 1 : 0;
        stmt.bindLong(2, _tmp);
        if (value.getPhotoUrl() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getPhotoUrl());
        }
        final int _tmp_1;
        _tmp_1 = value.isCommunityLocked() ? 1 : 0;
        stmt.bindLong(4, _tmp_1);
        if (value.getName() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getName());
        }
        if (value.getDescription() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getDescription());
        }
        stmt.bindLong(7, value.getPostCount());
        stmt.bindLong(8, value.getParentCategoryId());
        stmt.bindLong(9, value.getId());
        stmt.bindLong(10, value.getCommentCount());
        stmt.bindLong(11, value.getSubForumCount());
      }
    };
    this.__updateAdapterOfDeskCommunityResponse = new EntityDeletionOrUpdateAdapter<DeskCommunityResponse>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `DeskCommunityCategory` SET `_id` = ?,`isFollowing` = ?,`photoUrl` = ?,`lock` = ?,`name` = ?,`desc` = ?,`postCount` = ?,`parentId` = ?,`categoryId` = ?,`commentCount` = ?,`forumCount` = ? WHERE `_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DeskCommunityResponse value) {
        stmt.bindLong(1, value.getRowId());
        final int _tmp;
        _tmp = value.getIsFollowing() ? 1 : 0;
        stmt.bindLong(2, _tmp);
        if (value.getPhotoUrl() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getPhotoUrl());
        }
        final int _tmp_1;
        _tmp_1 = value.isCommunityLocked() ? 1 : 0;
        stmt.bindLong(4, _tmp_1);
        if (value.getName() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getName());
        }
        if (value.getDescription() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getDescription());
        }
        stmt.bindLong(7, value.getPostCount());
        stmt.bindLong(8, value.getParentCategoryId());
        stmt.bindLong(9, value.getId());
        stmt.bindLong(10, value.getCommentCount());
        stmt.bindLong(11, value.getSubForumCount());
        stmt.bindLong(12, value.getRowId());
      }
    };
    this.__preparedStmtOfDeleteCommunityCategories = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM DeskCommunityCategory";
        return _query;
      }
    };
  }

  @Override
  public void insertCommunityCategories(final List<DeskCommunityResponse> categories) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfDeskCommunityResponse.insert(categories);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateCategory(final DeskCommunityResponse category) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfDeskCommunityResponse.handle(category);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void communityCategorySync(final ArrayList<DeskCommunityResponse> categories) {
    __db.beginTransaction();
    try {
      DeskCommunityCategoryDAO_Impl.super.communityCategorySync(categories);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteCommunityCategories() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteCommunityCategories.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteCommunityCategories.release(_stmt);
    }
  }

  @Override
  public List<DeskCommunityResponse> getCommunityCategories(final long parentId) {
    final String _sql = "SELECT * FROM DeskCommunityCategory WHERE parentId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, parentId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfRowId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfIsFollowing = CursorUtil.getColumnIndexOrThrow(_cursor, "isFollowing");
      final int _cursorIndexOfPhotoUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "photoUrl");
      final int _cursorIndexOfIsCommunityLocked = CursorUtil.getColumnIndexOrThrow(_cursor, "lock");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "desc");
      final int _cursorIndexOfPostCount = CursorUtil.getColumnIndexOrThrow(_cursor, "postCount");
      final int _cursorIndexOfParentCategoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "parentId");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "categoryId");
      final int _cursorIndexOfCommentCount = CursorUtil.getColumnIndexOrThrow(_cursor, "commentCount");
      final int _cursorIndexOfSubForumCount = CursorUtil.getColumnIndexOrThrow(_cursor, "forumCount");
      final List<DeskCommunityResponse> _result = new ArrayList<DeskCommunityResponse>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final DeskCommunityResponse _item;
        _item = new DeskCommunityResponse();
        final int _tmpRowId;
        _tmpRowId = _cursor.getInt(_cursorIndexOfRowId);
        _item.setRowId(_tmpRowId);
        final boolean _tmpIsFollowing;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsFollowing);
        _tmpIsFollowing = _tmp != 0;
        _item.setIsFollowing(_tmpIsFollowing);
        final String _tmpPhotoUrl;
        _tmpPhotoUrl = _cursor.getString(_cursorIndexOfPhotoUrl);
        _item.setPhotoUrl(_tmpPhotoUrl);
        final boolean _tmpIsCommunityLocked;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsCommunityLocked);
        _tmpIsCommunityLocked = _tmp_1 != 0;
        _item.setCommunityLocked(_tmpIsCommunityLocked);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        _item.setName(_tmpName);
        final String _tmpDescription;
        _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
        _item.setDescription(_tmpDescription);
        final int _tmpPostCount;
        _tmpPostCount = _cursor.getInt(_cursorIndexOfPostCount);
        _item.setPostCount(_tmpPostCount);
        final long _tmpParentCategoryId;
        _tmpParentCategoryId = _cursor.getLong(_cursorIndexOfParentCategoryId);
        _item.setParentCategoryId(_tmpParentCategoryId);
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _item.setId(_tmpId);
        final int _tmpCommentCount;
        _tmpCommentCount = _cursor.getInt(_cursorIndexOfCommentCount);
        _item.setCommentCount(_tmpCommentCount);
        final int _tmpSubForumCount;
        _tmpSubForumCount = _cursor.getInt(_cursorIndexOfSubForumCount);
        _item.setSubForumCount(_tmpSubForumCount);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public DeskCommunityResponse getCommunityCategory(final long categoryId) {
    final String _sql = "SELECT * FROM DeskCommunityCategory WHERE categoryId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, categoryId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfRowId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfIsFollowing = CursorUtil.getColumnIndexOrThrow(_cursor, "isFollowing");
      final int _cursorIndexOfPhotoUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "photoUrl");
      final int _cursorIndexOfIsCommunityLocked = CursorUtil.getColumnIndexOrThrow(_cursor, "lock");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "desc");
      final int _cursorIndexOfPostCount = CursorUtil.getColumnIndexOrThrow(_cursor, "postCount");
      final int _cursorIndexOfParentCategoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "parentId");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "categoryId");
      final int _cursorIndexOfCommentCount = CursorUtil.getColumnIndexOrThrow(_cursor, "commentCount");
      final int _cursorIndexOfSubForumCount = CursorUtil.getColumnIndexOrThrow(_cursor, "forumCount");
      final DeskCommunityResponse _result;
      if(_cursor.moveToFirst()) {
        _result = new DeskCommunityResponse();
        final int _tmpRowId;
        _tmpRowId = _cursor.getInt(_cursorIndexOfRowId);
        _result.setRowId(_tmpRowId);
        final boolean _tmpIsFollowing;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsFollowing);
        _tmpIsFollowing = _tmp != 0;
        _result.setIsFollowing(_tmpIsFollowing);
        final String _tmpPhotoUrl;
        _tmpPhotoUrl = _cursor.getString(_cursorIndexOfPhotoUrl);
        _result.setPhotoUrl(_tmpPhotoUrl);
        final boolean _tmpIsCommunityLocked;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsCommunityLocked);
        _tmpIsCommunityLocked = _tmp_1 != 0;
        _result.setCommunityLocked(_tmpIsCommunityLocked);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        _result.setName(_tmpName);
        final String _tmpDescription;
        _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
        _result.setDescription(_tmpDescription);
        final int _tmpPostCount;
        _tmpPostCount = _cursor.getInt(_cursorIndexOfPostCount);
        _result.setPostCount(_tmpPostCount);
        final long _tmpParentCategoryId;
        _tmpParentCategoryId = _cursor.getLong(_cursorIndexOfParentCategoryId);
        _result.setParentCategoryId(_tmpParentCategoryId);
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _result.setId(_tmpId);
        final int _tmpCommentCount;
        _tmpCommentCount = _cursor.getInt(_cursorIndexOfCommentCount);
        _result.setCommentCount(_tmpCommentCount);
        final int _tmpSubForumCount;
        _tmpSubForumCount = _cursor.getInt(_cursorIndexOfSubForumCount);
        _result.setSubForumCount(_tmpSubForumCount);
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
  public int getCountOfCategory(final long parentId) {
    final String _sql = "SELECT COUNT(*) FROM DeskCommunityCategory WHERE parentId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, parentId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      if(_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public int getCountOfPublicCategory(final long parentId) {
    final String _sql = "SELECT COUNT(*) FROM DeskCommunityCategory WHERE parentId = ? AND lock = 0";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, parentId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      if(_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<Long> getFollowingCommunityCategories() {
    final String _sql = "SELECT categoryId FROM DeskCommunityCategory WHERE isFollowing = 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<Long> _result = new ArrayList<Long>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Long _item;
        if (_cursor.isNull(0)) {
          _item = null;
        } else {
          _item = _cursor.getLong(0);
        }
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
