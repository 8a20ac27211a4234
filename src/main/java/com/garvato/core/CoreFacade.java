package com.garvato.core;

/**
 * Another name of the one core registry (CoreManager), used by some callers.
 */
public class CoreFacade extends CoreManager {
}
