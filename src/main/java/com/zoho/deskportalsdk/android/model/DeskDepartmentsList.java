package com.zoho.deskportalsdk.android.model;

import java.util.List;

/**
 * The portal's departments list reply.
 */
public class DeskDepartmentsList {

    private List<DeskDepartment> data;

    public List<DeskDepartment> getData() {
        return data;
    }

    public void setData(List<DeskDepartment> data) {
        this.data = data;
    }
}
