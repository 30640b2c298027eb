/*
 * A plain stand-in for Matisse (com.zhihu.matisse), because no registry serves that library under
 * this package. Instead of its own gallery it opens the system image picker; it holds only the
 * members this app calls.
 */
package com.zhihu.matisse.engine;

/**
 * Draws images in the library's own gallery, which this stand-in does not have.
 */
public interface ImageEngine {
}
