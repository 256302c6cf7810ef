package com.zoho.deskportalsdk.android.localdata;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Transaction;

import com.zoho.deskportalsdk.android.model.DeskDepartment;

import java.util.ArrayList;
import java.util.List;

@Dao
public abstract class DeskDepartmentDAO {

    @Query("SELECT * FROM Departments")
    public abstract List<DeskDepartment> getDepartments();

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    public abstract void insertDepartments(List<DeskDepartment> departments);

    @Query("DELETE FROM Departments")
    public abstract void deleteDepartments();

    /**
     * Replaces the stored departments in one transaction.
     */
    @Transaction
    public void departmentsSync(ArrayList<DeskDepartment> departments) {
        deleteDepartments();
        insertDepartments(departments);
    }
}
