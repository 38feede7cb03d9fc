package com.mia.view.completion;

/**
 * Marker interface for code completion configuration.
 */
public interface IDECodeCompletionConfiguration
{
}
