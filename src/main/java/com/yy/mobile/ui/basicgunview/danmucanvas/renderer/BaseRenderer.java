/*
 * Abstract base for renderers; AndroidRenderer extends it, and it adds nothing to DanmuRenderer.
 */
package com.yy.mobile.ui.basicgunview.danmucanvas.renderer;

public abstract class BaseRenderer implements DanmuRenderer {
}
