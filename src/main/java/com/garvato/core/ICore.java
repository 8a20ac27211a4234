package com.garvato.core;

/**
 * Another name of IBaseCore, used by some core interfaces.
 */
public interface ICore extends IBaseCore {
}
