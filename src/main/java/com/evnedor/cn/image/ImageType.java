/*
 * A single constant, Type_icon, which every caller here passes to ImageLoader.display.
 */
package com.evnedor.cn.image;

public enum ImageType {
    Type_icon
}
