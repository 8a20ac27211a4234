package com.garvato.core;

/**
 * Another name of the one core registry (CoreManager3), used by some callers.
 */
public class CoreClientRegistry extends CoreManager {
}
