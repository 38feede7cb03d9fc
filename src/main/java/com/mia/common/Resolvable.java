package com.mia.common;

/**
 * Context in which a code completion model is calculated.
 */
public interface Resolvable {
}
