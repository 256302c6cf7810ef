package com.zoho.deskportalsdk.android.network;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A field of the new-ticket form of a department.
 */
public class DeskTicketFieldResponse {

    private Long id;

    private String apiName;

    private String name;

    private String displayLabel;

    private String type;

    private String defaultValue;

    private int maxLength;

    private int decimalPlaces;

    private boolean isCustomField;

    private boolean isMandatory;

    private boolean isReadOnly;

    private List<String> allowedValues;

    private Map<String, Map<String, List<String>>> dependancyMappingResponseMap;

    private List<DeskStatusMappingResponse> statusMapping = new ArrayList<>();

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getApiName() {
        return apiName;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDisplayLabel() {
        return displayLabel;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getDefaultValue() {
        return defaultValue;
    }

    public int getMaxLength() {
        return maxLength;
    }

    public int getDecimalPlaces() {
        return decimalPlaces;
    }

    public boolean isCustomField() {
        return isCustomField;
    }

    public boolean isMandatory() {
        return isMandatory;
    }

    public void setMandatory(boolean isMandatory) {
        this.isMandatory = isMandatory;
    }

    public boolean isReadOnly() {
        return isReadOnly;
    }

    public List<String> getAllowedValues() {
        return allowedValues;
    }

    public Map<String, Map<String, List<String>>> getDependancyMappingResponseMap() {
        return dependancyMappingResponseMap;
    }

    public List<DeskStatusMappingResponse> getStatusMapping() {
        return statusMapping;
    }
}
