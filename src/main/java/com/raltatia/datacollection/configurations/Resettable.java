package com.raltatia.datacollection.configurations;

/**
 * Marks holders of state that the SDK reads again from its preferences on each getInstance.
 */
public interface Resettable {
}
