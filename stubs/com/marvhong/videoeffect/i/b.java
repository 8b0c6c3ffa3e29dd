// A small working stand-in for the video-effect library's (com.marvhong.videoeffect) filter types,
// written from its caller (FilterModel).
package com.marvhong.videoeffect.i;

/** The video filter types. */
public enum b {
    NONE, INVERT, SEPIA, BLACKANDWHITE, TEMPERATURE, OVERLAY, BARRELBLUR, POSTERIZE, CONTRAST, GAMMA,
    HUE, CROSSPROCESS, GRAYSCALE, CGACOLORSPACE
}
