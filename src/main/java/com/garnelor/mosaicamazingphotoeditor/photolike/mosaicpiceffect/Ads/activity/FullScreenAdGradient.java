package com.garnelor.mosaicamazingphotoeditor.photolike.mosaicpiceffect.Ads.activity;

/**
 * Stand-in for an in-house full-screen ad, finishing at once like FullScreenAdBasic.
 */
public class FullScreenAdGradient extends FullScreenAdBasic {
}
