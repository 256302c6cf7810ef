package io.vallelin.persistence.model;

public interface IWorkReport {
    int getId();

    String getTag();

    long getTime();
}
