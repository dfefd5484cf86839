package com.garrilor.android.test;
public class ImagePagerActivity extends android.app.Activity {}
