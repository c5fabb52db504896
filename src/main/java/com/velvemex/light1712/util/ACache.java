package com.velvemex.light1712.util;

/**
 * A file cache; UserInfoActivity only declares a field of this type.
 */
public class ACache {
}
