package com.jalralin.collagemaker.activity;

import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.AppGlideModule;

/** Makes Glide's annotation processor generate GlideApp and GlideRequests in this package. */
@GlideModule
public class CollageGlideModule extends AppGlideModule {
}
