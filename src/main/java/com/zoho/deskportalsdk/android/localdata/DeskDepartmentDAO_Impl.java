package com.zoho.deskportalsdk.android.localdata;

import android.database.Cursor;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;
import com.zoho.deskportalsdk.android.model.DeskDepartment;
import java.lang.Override;
import java.lang.String;
import java.lang.SuppressWarnings;
import java.util.ArrayList;
import java.util.List;
import javax.annotation.processing.Generated;

@Generated("androidx.room.RoomProcessor")
@SuppressWarnings({"unchecked", "deprecation"})
public final class DeskDepartmentDAO_Impl extends DeskDepartmentDAO {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<DeskDepartment> __insertionAdapterOfDeskDepartment;

  private final SharedSQLiteStatement __preparedStmtOfDeleteDepartments;

  public DeskDepartmentDAO_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfDeskDepartment = new EntityInsertionAdapter<DeskDepartment>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `Departments` (`_id`,`photoURL`,`portalName`,`name`,`description`,`departmentId`) VALUES (nullif(?, 0),?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DeskDepartment value) {
        stmt.bindLong(1, value.getRowId());
        if (value.getPhotoURL() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getPhotoURL());
        }
        if (value.getPortalName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getPortalName());
        }
        if (value.getName() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getName());
        }
        if (value.getDescription() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getDescription());
        }
        stmt.bindLong(6, value.getId());
      }
    };
    this.__preparedStmtOfDeleteDepartments = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM Departments";
        return _query;
      }
    };
  }

  @Override
  public void insertDepartments(final List<DeskDepartment> departments) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfDeskDepartment.insert(departments);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void departmentsSync(final ArrayList<DeskDepartment> departments) {
    __db.beginTransaction();
    try {
      DeskDepartmentDAO_Impl.super.departmentsSync(departments);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteDepartments() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteDepartments.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteDepartments.release(_stmt);
    }
  }

  @Override
  public List<DeskDepartment> getDepartments() {
    final String _sql = "SELECT * FROM Departments";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfRowId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfPhotoURL = CursorUtil.getColumnIndexOrThrow(_cursor, "photoURL");
      final int _cursorIndexOfPortalName = CursorUtil.getColumnIndexOrThrow(_cursor, "portalName");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "departmentId");
      final List<DeskDepartment> _result = new ArrayList<DeskDepartment>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final DeskDepartment _item;
        _item = new DeskDepartment();
        final int _tmpRowId;
        _tmpRowId = _cursor.getInt(_cursorIndexOfRowId);
        _item.setRowId(_tmpRowId);
        final String _tmpPhotoURL;
        _tmpPhotoURL = _cursor.getString(_cursorIndexOfPhotoURL);
        _item.setPhotoURL(_tmpPhotoURL);
        final String _tmpPortalName;
        _tmpPortalName = _cursor.getString(_cursorIndexOfPortalName);
        _item.setPortalName(_tmpPortalName);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        _item.setName(_tmpName);
        final String _tmpDescription;
        _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
        _item.setDescription(_tmpDescription);
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _item.setId(_tmpId);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
