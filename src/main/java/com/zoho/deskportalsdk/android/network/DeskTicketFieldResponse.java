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

    private Map<String, List<String>> dependancyMappingResponseMap;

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

    public void setApiName(String apiName) {
        this.apiName = apiName;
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

    public void setDisplayLabel(String displayLabel) {
        this.displayLabel = displayLabel;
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

    public void setDefaultValue(String defaultValue) {
        this.defaultValue = defaultValue;
    }

    public int getMaxLength() {
        return maxLength;
    }

    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
    }

    public int getDecimalPlaces() {
        return decimalPlaces;
    }

    public void setDecimalPlaces(int decimalPlaces) {
        this.decimalPlaces = decimalPlaces;
    }

    public boolean isCustomField() {
        return isCustomField;
    }

    public void setIsCustomField(boolean isCustomField) {
        this.isCustomField = isCustomField;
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

    public void setIsReadOnly(boolean isReadOnly) {
        this.isReadOnly = isReadOnly;
    }

    public List<String> getAllowedValues() {
        return allowedValues;
    }

    public void setAllowedValues(List<String> allowedValues) {
        this.allowedValues = allowedValues;
    }

    public Map<String, List<String>> getDependancyMappingResponseMap() {
        return dependancyMappingResponseMap;
    }

    public void setDependancyMappingResponseMap(Map<String, List<String>> dependancyMappingResponseMap) {
        this.dependancyMappingResponseMap = dependancyMappingResponseMap;
    }

    public List<DeskStatusMappingResponse> getStatusMapping() {
        return statusMapping;
    }

    public void setStatusMapping(List<DeskStatusMappingResponse> statusMapping) {
        this.statusMapping = statusMapping;
    }
}
