// Stand-in for xUtils 2 (com.lidroid.xutils), not served: display settings passed to a bitmap load callback.
package com.lidroid.xutils.bitmap;

public class BitmapDisplayConfig {
}
