package com.beldetec.resources.icons;

/**
 * Anchor of the images beside it: the code loads them with IconResources.class.getResource(name).
 */
public final class IconResources
{
}
