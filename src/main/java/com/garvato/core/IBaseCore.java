package com.garvato.core;

/**
 * A core interface that the registry creates and holds.
 */
public interface IBaseCore extends CoreMarker {
}
