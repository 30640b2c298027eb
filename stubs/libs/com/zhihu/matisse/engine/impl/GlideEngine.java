/*
 * A plain stand-in for Matisse (com.zhihu.matisse), because no registry serves that library under
 * this package. Instead of its own gallery it opens the system image picker; it holds only the
 * members this app calls.
 */
package com.zhihu.matisse.engine.impl;

import com.zhihu.matisse.engine.ImageEngine;

public class GlideEngine implements ImageEngine {
}
