package com.garvato.core;

/**
 * Another name of the one core registry (CoreManager3), used by many callers.
 */
public class CoreManager extends CoreManager3 {
}
